// Stand-in for the SyntaxHelper library, which can't be had here: only what TheBanisher calls.
package me.alvavex.syntaxhelper.error;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * One red line telling the sender what is wrong with a command.
 */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static void sendMissingArgError(CommandSender sender, String command, String[] missing) {
        sender.sendMessage(ChatColor.RED + "Missing argument for " + command + " : " + String.join(", ", missing));
    }

    public static void sendMustBePlayerError(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "You must be a player to perform this command !");
    }

    public static void sendCustomError(CommandSender sender, String error) {
        sender.sendMessage(ChatColor.RED + error);
    }

    public static void sendWrongArgError(CommandSender sender, String argName, String command, String[] accepted, String[] args, int index) {
        sender.sendMessage(ChatColor.RED + "Wrong " + argName + " " + ChatColor.DARK_RED + args[index] + ChatColor.RED + " for /" + command + ", expected : " + String.join(", ", accepted));
    }
}
