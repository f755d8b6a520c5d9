/*
 * Handles the /banisher command. After a permission gate, it dispatches on the first argument to
 * open the Banisher GUI, toggle vanish for the sender, or reload or reset the config, and it reads
 * any other first argument as a target player's name. Error feedback goes through static methods
 * of a helper class loaded reflectively from the syntax library's class loader, so that loader
 * must exist before construction. Vanish state is kept as player names in a shared static list
 * that the events listener reads on join. Hiding uses reflection to pick the Bukkit call for the
 * running server version and to push a tab-list removal packet.
 */
package me.alvavex.the_banisher;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import me.alvavex.the_banisher.config.ConfigFile;
import me.alvavex.the_banisher.config.ConfigFileReader;
import me.alvavex.the_banisher.config.ConfigFileWriter;
import me.alvavex.the_banisher.gui.BanisherGUI;
import me.alvavex.the_banisher.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class CommandsExecutor implements CommandExecutor
{
    
    /**
     * Holds names, not Player objects, so an entry survives a disconnect and rejoin. Membership
     * alone decides which way the next /banisher vanish toggles.
     */
    public static List<String> invisiblePlayers = new ArrayList<>();
    
    /**
     * Loaded with initialize set to false, so the helper's static initializers run only at its
     * first reflective call. Its methods are always invoked with a null receiver, so they are
     * static methods.
     */
    private Class<?> errorUtilsClass;
    
    /**
     * Resolves the helper class once. A ClassNotFoundException is only printed, which leaves
     * errorUtilsClass null.
     */
    public CommandsExecutor()
    {
        try
        {
            errorUtilsClass = Class.forName( "me.alvavex.syntaxhelper.error.ErrorUtils", false, TheBanisher.syntaxLibraryLoader );
        }
        catch ( ClassNotFoundException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever the command was handled, including every error already reported to the
     * sender. False comes back for an unknown command name or a reflective failure, and in Bukkit
     * that makes the server print the command's usage.
     */
    public boolean onCommand( CommandSender sender, Command command, String label, String[] args )
    {
        
        // A failed check has already messaged the sender, so returning true suppresses Bukkit's
        // usage text.
        if ( !checkPermission( sender ) )
            return true;
        
        try
        {
            
            Player operator, target;
            switch ( command.getName() )
            {
                case "banisher":
                    if ( args.length < 1 )
                    {
                        
                        errorUtilsClass.getMethod( "sendMissingArgError", CommandSender.class, String.class, String[].class ).invoke( null, sender, "/banisher", new String[] { "subcommand" } );
                        return true;
                    }
                    
                    String configAction;
                    switch ( args[0] )
                    {
                        case "gui":
                            
                            // The sender must be a player because the sender is the operator who
                            // views the GUI.
                            if ( !( sender instanceof Player ) )
                            {
                                
                                errorUtilsClass.getMethod( "sendMustBePlayerError", CommandSender.class ).invoke( null, sender );
                                return true;
                            }
                            
                            operator = ( Player ) sender;
                            
                            // /banisher gui opens the GUI with no target; /banisher gui Steve
                            // looks up Steve and opens it with him as the target.
                            if ( args.length == 1 )
                            {
                                new BanisherGUI( operator );
                                operator.sendMessage( TheBanisher.CHAT_PREFIX + ChatColor.GOLD + "Successfully opened Banisher GUI !" );
                                return true;
                            }
                            
                            target = Utils.getPlayerFromName( args[1] );
                            
                            // A null result from the lookup is treated as player not found.
                            if ( target == null )
                            {
                                
                                errorUtilsClass.getMethod( "sendCustomError", CommandSender.class, String.class ).invoke( null, sender, "Player " + ChatColor.DARK_RED + args[1] + ChatColor.RED + " not found !" );
                                
                                return true;
                            }
                            
                            new BanisherGUI( operator, target );
                            operator.sendMessage( TheBanisher.CHAT_PREFIX + ChatColor.GOLD + "Successfully opened Banisher GUI with target " + ChatColor.DARK_PURPLE + args[1] + ChatColor.GOLD + " !" );
                            return true;
                        case "vanish":
                            
                            if ( !( sender instanceof Player ) )
                            {
                                
                                errorUtilsClass.getMethod( "sendMustBePlayerError", CommandSender.class ).invoke( null, sender );
                                return true;
                            }
                            
                            Player player = ( Player ) sender;
                            String playerName = player.getName();
                            ConfigFile configFile = TheBanisher.CONFIG_FILE;
                            
                            // Toggle: a name that is not in the list enters vanish, and a listed
                            // name leaves it.
                            if ( !invisiblePlayers.contains( playerName ) )
                            {
                                invisiblePlayers.add( playerName );
                                for ( Player viewer : Bukkit.getOnlinePlayers() )
                                {
                                    // Viewers with the plugin permission, or ops when
                                    // OPERATORS_ALLOWED is set, keep seeing the player. Example: a
                                    // non-op without banisher.admin loses sight of them, while an
                                    // op loses sight only when OPERATORS_ALLOWED is false.
                                    boolean isAllowed = viewer.hasPermission( TheBanisher.PERMISSION ) || ( viewer.isOp() && configFile.OPERATORS_ALLOWED );
                                    if ( !isAllowed )
                                    {
                                        // Acts only on viewers online at this moment.
                                        hidePlayer( player, viewer );
                                    }
                                }
                                
                                player.sendMessage( TheBanisher.CHAT_PREFIX + ChatColor.GOLD + "You entered " + ChatColor.GREEN + "vanish" + ChatColor.GOLD + " mode !" );
                                player.setPlayerListName( null );
                                return true;
                            }
                            // Leaving vanish applies the same viewer rule again, so the viewers
                            // shown are the ones that fail the rule now.
                            invisiblePlayers.remove( playerName );
                            for ( Player viewer : Bukkit.getOnlinePlayers() )
                            {
                                boolean isAllowed = viewer.hasPermission( TheBanisher.PERMISSION ) || ( viewer.isOp() && configFile.OPERATORS_ALLOWED );
                                if ( !isAllowed )
                                {
                                    showPlayer( player, viewer );
                                }
                            }
                            
                            player.sendMessage( TheBanisher.CHAT_PREFIX + ChatColor.GOLD + "You got out of " + ChatColor.GREEN + "vanish" + ChatColor.GOLD + " mode !" );
                            return true;
                        case "config":
                            
                            if ( args.length < 2 )
                            {
                                
                                errorUtilsClass.getMethod( "sendMissingArgError", CommandSender.class, String.class, String[].class ).invoke( null, sender, "/banisher config", new String[] { "action" } );
                                
                                return true;
                            }
                            
                            configAction = args[1];
                            // Only load and reset are accepted. Anything else, e.g. /banisher
                            // config save, gets the wrong-argument error with the allowed values,
                            // the raw args and 1, the position of the action in args.
                            if ( !configAction.equals( "load" ) && !configAction.equals( "reset" ) )
                            {
                                
                                errorUtilsClass.getMethod( "sendWrongArgError", CommandSender.class, String.class, String.class, String[].class, String[].class, int.class ).invoke( null, sender, "action", "banisher", new String[] { "load", "reset" }, args, 1 );
                                return true;
                            }
                            
                            if ( configAction.equals( "load" ) )
                            {
                                // Replaces the static reference, so later reads by checkPermission
                                // and the vanish branch see the reloaded values.
                                TheBanisher.CONFIG_FILE = new ConfigFileReader().getConfigFile();
                                sender.sendMessage( TheBanisher.CHAT_PREFIX + ChatColor.GREEN + "Successfully loaded config file !" );
                                return true;
                            }
                            
                            // Reset swaps in the defaults, then constructs a ConfigFileWriter with
                            // them just for its constructor's effect, as onDisable also does; the
                            // instance is discarded.
                            TheBanisher.CONFIG_FILE = Utils.getDefaultConfigFile();
                            new ConfigFileWriter( TheBanisher.CONFIG_FILE );
                            sender.sendMessage( TheBanisher.CHAT_PREFIX + ChatColor.GREEN + "Default config file loaded and saved !" );
                            
                            return true;
                        default:
                            // Any other first argument is read as a player name, so /banisher
                            // Steve behaves like /banisher gui Steve.
                            if ( !( sender instanceof Player ) )
                            {
                                
                                errorUtilsClass.getMethod( "sendMustBePlayerError", CommandSender.class ).invoke( null, sender );
                                return true;
                            }
                            
                            operator = ( Player ) sender;
                            target = Utils.getPlayerFromName( args[0] );
                            
                            if ( target == null )
                            {
                                errorUtilsClass.getMethod( "sendCustomError", CommandSender.class, String.class ).invoke( null, sender, "Player " + ChatColor.DARK_RED + args[0] + ChatColor.RED + " not found !" );
                                return true;
                            }
                            new BanisherGUI( operator, target );
                            operator.sendMessage( TheBanisher.CHAT_PREFIX + ChatColor.GOLD + "Successfully opened Banisher GUI with target " + ChatColor.DARK_PURPLE + args[0] + ChatColor.GOLD + " !" );
                            return true;
                    }
                    
                default:
                    return false;
            }
        }
        catch ( IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e )
        {
            // Any reflective failure, whether in resolving a helper method or inside it, is
            // printed and returned as false, so the sender sees the usage text instead of the
            // intended message.
            e.printStackTrace();
            return false;
        }
    }
    
	/**
	 * Hides player from the viewer, then sends the viewer a packet that also drops player from
	 * their tab list.
	 */
	private void hidePlayer( Player player, Player viewer )
    {
    	try
		{
	        String version = Bukkit.getServer().getBukkitVersion();
	        // Chooses by prefix of the Bukkit version string: a string starting "1.12" takes the
	        // one-argument hidePlayer. Any other version calls the overload that takes the plugin,
	        // through reflection.
	        if ( version.startsWith( "1.8" ) || version.startsWith( "1.9" ) || version.startsWith( "1.10" ) || version.startsWith( "1.11" ) || version.startsWith( "1.12" ) )
	        {
	            viewer.hidePlayer( player );
	        }
	        else
	        {
	            Player.class.getMethod( "hidePlayer", Plugin.class, Player.class ).invoke( viewer, TheBanisher.PLUGIN_INSTANCE, player );
	        }
	        
	        // Send a REMOVE_PLAYER info packet so the player also leaves the viewer's tab list
	        // The package revision, such as v1_16_R3, is the one of the running server's player class,
	        // org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer.
	        String packageVersion = player.getClass().getPackage().getName().split( "\\." )[3];
	        // Splitting org.bukkit.craftbukkit.v1_16_R3.entity on dots gives org, bukkit,
	        // craftbukkit, v1_16_R3, entity. Index 3 is therefore the revision used to build both
	        // package names.
	        String serverPackageName = "net.minecraft.server." + packageVersion;
	        String craftBukkitPackageName = "org.bukkit.craftbukkit." + packageVersion;
	        Class<?> craftPlayerClass = Class.forName( craftBukkitPackageName + ".entity.CraftPlayer" );
	        Class<?> entityPlayerClass = Class.forName( serverPackageName + ".EntityPlayer" );
	        Class<?> packetPlayOutPlayerInfoClass = Class.forName( serverPackageName + ".PacketPlayOutPlayerInfo" );
	        Class<?> enumPlayerInfoActionClass = null;
	        // Searches the packet class's public nested classes for the action enum by name
	        // suffix. If none matches, enumPlayerInfoActionClass stays null.
	        for ( Class<?> c : packetPlayOutPlayerInfoClass.getClasses() )
	        {
	            if ( c.getName().endsWith( "EnumPlayerInfoAction" ) )
	            {
	                enumPlayerInfoActionClass = c;
	                break;
	            }
	        }
	        Class<?> playerConnectionClass = Class.forName( serverPackageName + ".PlayerConnection" );
	        Class<?> packetClass = Class.forName( serverPackageName + ".Packet" );
	        Object craftPlayer = craftPlayerClass.cast( player );
	        Object entityPlayer = entityPlayerClass.cast( craftPlayerClass.getMethod( "getHandle" ).invoke( craftPlayer ) );
	        // A typed EntityPlayer array of length 1, rather than an Object[], makes
	        // playerArray.getClass() equal EntityPlayer[], which matches the packet constructor's
	        // array parameter.
	        Object[] playerArray = ( Object[] ) Array.newInstance( entityPlayerClass, 1 );
	        playerArray[0] = entityPlayer;
	        // REMOVE_PLAYER is a static enum constant, so the object passed to get is ignored.
	        Object packet = packetPlayOutPlayerInfoClass.getConstructor( enumPlayerInfoActionClass, playerArray.getClass() ).newInstance( enumPlayerInfoActionClass.getField( "REMOVE_PLAYER" ).get( this ), playerArray );
	        Object craftViewer = craftPlayerClass.cast( viewer );
	        Object entityViewer = craftPlayerClass.getMethod( "getHandle" ).invoke( craftViewer );
	        // The packet goes to the viewer's own connection, so only that viewer's tab list drops
	        // the player.
	        Object playerConnection = entityPlayerClass.getField( "playerConnection" ).get( entityViewer );
	        playerConnectionClass.getMethod( "sendPacket", packetClass ).invoke( playerConnection, packet );
		}
		catch ( ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NoSuchFieldException e )
		{
			// When the failure happens in the packet steps, the visibility change above has
			// already taken effect.
			e.printStackTrace();
		}
    }
    
    /**
     * Reverses hidePlayer's visibility change using the same version split; it sends no packet of
     * its own.
     */
    private void showPlayer( Player player, Player viewer )
    {
        String version = Bukkit.getServer().getBukkitVersion();
        if ( version.startsWith( "1.8" ) || version.startsWith( "1.9" ) || version.startsWith( "1.10" ) || version.startsWith( "1.11" ) || version.startsWith( "1.12" ) )
        {
            viewer.showPlayer( player );
        }
        else
        {
			try
			{
				Player.class.getMethod( "showPlayer", Plugin.class, Player.class ).invoke( viewer, TheBanisher.PLUGIN_INSTANCE, player );
			}
			catch ( IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e )
			{
				e.printStackTrace();
			}
        }
        
    }
    
    /**
     * Allows senders with banisher.admin, ops when OPERATORS_ALLOWED is true, the console, and
     * command blocks; anyone else gets a refusal in chat and false. Example: an op without the
     * node is refused while OPERATORS_ALLOWED is false.
     */
    private boolean checkPermission( CommandSender sender )
    {
        ConfigFile configFile = TheBanisher.CONFIG_FILE;
        
        if ( !sender.hasPermission( TheBanisher.PERMISSION ) && ( !sender.isOp() || !configFile.OPERATORS_ALLOWED ) && !( sender instanceof ConsoleCommandSender ) && !( sender instanceof BlockCommandSender ) )
        {
            sender.sendMessage( TheBanisher.CHAT_PREFIX + ChatColor.RED + "You do not have permission to perform this command !" );
            return false;
        }
        return true;
    }
}
