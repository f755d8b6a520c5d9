// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
