/*
 * Plugin entry point. On enable it builds class loaders for two external libraries, reads the
 * config and the mute list, and registers the listener and the /banisher executor. It also sets up
 * tab completion through the syntax library by reflection. On disable it writes the config and the
 * mute list back, and other classes read the shared state from its public static fields.
 */
package me.alvavex.the_banisher;

import java.lang.reflect.InvocationTargetException;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import me.alvavex.the_banisher.config.ConfigFile;
import me.alvavex.the_banisher.config.ConfigFileReader;
import me.alvavex.the_banisher.config.ConfigFileWriter;
import me.alvavex.the_banisher.library.LibraryLoader;
import me.alvavex.the_banisher.mutelist.MuteListReader;
import me.alvavex.the_banisher.mutelist.MuteListWriter;

import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class TheBanisher extends JavaPlugin
{
    
    /**
     * RESET at the end stops the prefix's bold and colors from carrying into the message text
     * after it.
     */
    public static final String CHAT_PREFIX = ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "[" + ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "The Banisher" + ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "] " + ChatColor.RESET;
    public static final String PERMISSION = "banisher.admin";
    /**
     * This path is relative, so it resolves against the server's working directory.
     */
    public static final String SAVE_PATH = "./plugins/TheBanisher/";
    
    public static ConfigFile CONFIG_FILE;
    
    public static Plugin PLUGIN_INSTANCE;
    public static URLClassLoader highlightLibraryLoader;
    public static URLClassLoader syntaxLibraryLoader;
    
    @Override
    public void onEnable()
    {
        // The loaders come first because the CommandsExecutor constructor and
        // configureTabCompletion both load classes through syntaxLibraryLoader.
        highlightLibraryLoader = new LibraryLoader( "HighlightLibrary", getLogger(), getClassLoader() ).getLibraryLoader();
        syntaxLibraryLoader = new LibraryLoader( "SyntaxHelper", getLogger(), getClassLoader() ).getLibraryLoader();
        PLUGIN_INSTANCE = this;
        // Must be set before any command arrives, because checkPermission dereferences it.
        CONFIG_FILE = new ConfigFileReader().getConfigFile();
        new MuteListReader();
        CommandsExecutor executor = new CommandsExecutor();
        getServer().getPluginManager().registerEvents( new EventsListener(), this );
        PluginCommand command = this.getCommand( "banisher" );
        command.setExecutor( executor );
        this.configureTabCompletion( command );
    }
    
    private void configureTabCompletion( PluginCommand command )
    {
        try
        {
            Class<?> tabCompletionClass = Class.forName( "me.alvavex.syntaxhelper.tabcompletion.TabCompletion", false, syntaxLibraryLoader );
            Class<?> tabCompletionFieldClass = Class.forName( "me.alvavex.syntaxhelper.tabcompletion.Field", false, syntaxLibraryLoader );
            Object tabCompletion = tabCompletionClass.getConstructor( String.class ).newInstance( command.getName() );
            // The cast holds only if the library's TabCompletion class implements Bukkit's
            // TabCompleter.
            command.setTabCompleter( ( TabCompleter ) tabCompletion );
            Object DEFINED_VALUE_FIELD = tabCompletionFieldClass.getField( "DEFINED_VALUE" ).get( null );
            Object PLAYER_FIELD = tabCompletionFieldClass.getField( "PLAYER" ).get( null );
            Map<Integer, Integer> indexes = new HashMap<>();
            // The gui subcommand completes one player argument, and vanish takes none.
            tabCompletionClass.getMethod( "registerSubCommand", String.class, Object[].class ).invoke( tabCompletion, "gui", new Object[] { PLAYER_FIELD } );
            tabCompletionClass.getMethod( "registerSubCommand", String.class, Object[].class ).invoke( tabCompletion, "vanish", new Object[] {} );
            indexes.put( 0, 0 );
            // The config subcommand completes one argument from a defined value list, load or
            // reset. The indexes map pairs position 0 with entry 0 and is passed along with that
            // list.
            tabCompletionClass.getMethod( "registerSubCommand", String.class, Object[].class, String[][].class, Map.class ).invoke( tabCompletion, "config", new Object[] { DEFINED_VALUE_FIELD }, new String[][] { { "load", "reset" } }, indexes );
        }
        catch ( ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NoSuchFieldException e )
        {
            // After a failure the command has no completer from the library, but the executor set
            // earlier is unaffected.
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDisable()
    {
        // Both constructors are called for their side effects, and neither instance is kept.
        new ConfigFileWriter( TheBanisher.CONFIG_FILE );
        new MuteListWriter();
    }
}
