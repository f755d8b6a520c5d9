/*
 * Base class for the plug-in's tests. setUp starts one HTTPS library server per JVM, writes its
 * URLs into the system properties the plug-in reads, wipes the plug-in's files and starts a fresh
 * server with the plug-in loaded; tearDown stops that server. Subclasses then drive it with
 * console lines through run, and with helpers that press menu items by name, walk the offence
 * menus, and read or write files. restart replaces the server field, so subclasses should always
 * go through it rather than keep an older reference.
 */
package me.alvavex.the_banisher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;
import libraryserver.LibraryServer;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import com.sun.net.httpserver.HttpsServer;

/**
 * Starts TheBanisher on the server stand-in, in the tests' working folder, with the library server stand-in serving
 * copies of the library jars from ../libraries and update notes from ../updates.
 */
public abstract class ServerTestCase extends TestCase
{
    /**
     * These folders sit beside the working folder, so the per-test deletes inside it never reach
     * them.
     */
    protected static final File LIBRARIES = new File( "../libraries" ), UPDATES = new File( "../updates" );
    /**
     * Static, so it is started once and shared by every test in the JVM. Nothing here ever stops
     * it.
     */
    private static HttpsServer libraryServer;
    protected Server server;
    
    protected ServerTestCase()
    {
    }
    
    protected ServerTestCase( String testName )
    {
        super( testName );
    }
    
    @Override
    protected void setUp() throws Exception
    {
        if ( libraryServer == null )
        {
            List<File> jars = new ArrayList<>();
            LIBRARIES.mkdirs();
            UPDATES.mkdirs();
            // banisher.libraries is a comma-separated list of jar paths. Each jar is copied into
            // LIBRARIES under its own file name, so tests edit the copies rather than the
            // originals.
            for ( String jar : System.getProperty( "banisher.libraries" ).split( "," ) )
            {
                jars.add( new File( LIBRARIES, new File( jar ).getName() ) );
                Files.copy( Paths.get( jar ), jars.get( jars.size() - 1 ).toPath(), StandardCopyOption.REPLACE_EXISTING );
            }
            // Port 0 lets the system pick a free port, and the actual port is read back on the
            // next line.
            libraryServer = LibraryServer.start( 0, new File( System.getProperty( "library.keystore" ) ), UPDATES, jars );
            String address = "https://localhost:" + libraryServer.getAddress().getPort();
            System.setProperty( "libraries.versions_url", address + "/versions" );
            System.setProperty( "libraries.links_url", address + "/links" );
            System.setProperty( "highlight.update_url", address + "/update" );
        }
        // Removing the plug-in folder, the ban file and any update note gives each test a fresh
        // start. plugins/shared_libs is kept, so the libraries are not downloaded again every
        // time.
        delete( "plugins/TheBanisher" );
        delete( "banned-players.json" );
        delete( UPDATES + "/TheBanisher.txt" );
        server = start();
    }
    
    @Override
    protected void tearDown()
    {
        server.stop();
    }
    
    protected static Server start()
    {
        Server server = new Server();
        // banisher.plugin names the plug-in's jar or classes folder.
        server.load( new File( System.getProperty( "banisher.plugin" ) ) );
        return server;
    }
    
    /**
     * The plug-in is disabled and loaded anew; its files stay.
     */
    protected void restart()
    {
        server.stop();
        server = start();
    }
    
    protected String run( String... lines )
    {
        return server.run( lines );
    }
    
    /**
     * Clicks the item of that name in the inventory the player has open.
     */
    protected String click( String playerName, String itemName )
    {
        for ( Player player : server.getOnlinePlayers() )
        {
            // Players other than the one named, and any with no open inventory, are skipped.
            if ( !player.getName().equals( playerName ) || ( ( CraftPlayer ) player ).getOpenInventory() == null )
                continue;
            Inventory inventory = ( ( CraftPlayer ) player ).getOpenInventory().getTopInventory();
            // Colour codes, a section sign plus one character, are stripped before comparing. The
            // lowest matching slot wins, so of two items with the same name the first is always
            // pressed.
            for ( int slot = 0; slot < inventory.getSize(); slot++ )
                if ( inventory.getItem( slot ) != null && inventory.getItem( slot ).getItemMeta().getDisplayName().replaceAll( "\u00A7.", "" ).equals( itemName ) )
                    return run( "click " + playerName + " " + slot );
        }
        // Throwing an assertion error makes a missing item fail the test with the player and item
        // named, rather than letting it run on.
        throw new AssertionFailedError( playerName + " has no " + itemName + " in sight" );
    }
    
    /**
     * Op takes the target from the target menu through New Offence, the reasons' menu, a reason and a scope to the
     * sanction.
     */
    protected String punish( String target, String reasons, String reason, String scope, String sanction )
    {
        // Needs an operator named Op to be online, as every caller joins one first.
        run( "cmd Op banisher " + target );
        click( "Op", "New Offence" );
        click( "Op", reasons );
        click( "Op", reason );
        click( "Op", scope );
        return click( "Op", sanction );
    }
    
    protected static void assertHas( String output, String... texts )
    {
        for ( String text : texts )
            assertTrue( "No \"" + text + "\" in:\n" + output, output.contains( text ) );
    }
    
    /**
     * Today as the menus write it.
     */
    protected static String today()
    {
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence the +1. Nothing is zero-padded, so day 5 with month
        // index 2 gives 5/3/<year>.
        return calendar.get( Calendar.DAY_OF_MONTH ) + "/" + ( calendar.get( Calendar.MONTH ) + 1 ) + "/" + calendar.get( Calendar.YEAR );
    }
    
    protected static String read( String file ) throws IOException
    {
        // ISO-8859-1 maps every byte to one character, so any file content reads without a
        // decoding error.
        return new String( Files.readAllBytes( Paths.get( file ) ), StandardCharsets.ISO_8859_1 );
    }
    
    protected static void write( String file, String text ) throws IOException
    {
        Files.write( Paths.get( file ), text.getBytes( StandardCharsets.UTF_8 ) );
    }
    
    protected static void delete( String file ) throws IOException
    {
        // Sorting in reverse puts each folder's contents before the folder itself, so folders are
        // empty by the time they are deleted. A path that does not exist is left as is.
        if ( new File( file ).exists() )
            Files.walk( Paths.get( file ) ).sorted( Comparator.reverseOrder() ).map( Path::toFile ).forEach( File::delete );
    }
}
