/*
 * Integration tests that drive a test server with text commands such as join, cmd and quit, then
 * check the captured output lines and plugin files. The server field and the run, read, write,
 * delete, start, restart and assertHas helpers come from ServerTestCase. Files written to disk
 * only take effect after a start or a console config load, so each test orders its writes before
 * those steps.
 */
package me.alvavex.the_banisher;

import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Start, stop, the permission gate, config load and reset, the GUI commands and vanish.
 */
public class AppTest 
    extends ServerTestCase
{
    private static final String CONFIG = "plugins/TheBanisher/config.yml";
    /**
     * Tests prefix this with the sender's tag, as in "[Plain] ".
     */
    private static final String REFUSED = "[The Banisher] You do not have permission to perform this command !";
    
    /**
     * Create the test case
     *
     * @param testName name of the test case
     */
    public AppTest( String testName )
    {
        super( testName );
    }

    /**
     * @return the suite of tests being tested
     */
    public static Test suite()
    {
        // Builds the suite from every public method whose name starts with test, so new test
        // methods are picked up without editing this.
        return new TestSuite( AppTest.class );
    }

    public void testStartCreatesTheConfigAndRegistersBanisher() throws IOException
    {
        // A fresh start already wrote the default config, with operators allowed.
        assertEquals( "operators_allowed: true", read( CONFIG ) );
        assertHas( run( "cmd console banisher config load" ), "[console] [The Banisher] Successfully loaded config file !" );
    }
    
    public void testStopWritesTheConfigInMemoryAndTheMuteList() throws IOException
    {
        // The files are written while stopped, read at start, then deleted from disk; the
        // restart's stop must write them back from memory for both reads to pass.
        server.stop();
        write( "plugins/TheBanisher/mute_list.txt", "Bob\nCarl\n" );
        write( CONFIG, "operators_allowed: false" );
        server = start();
        delete( "plugins/TheBanisher" );
        restart();
        assertEquals( "operators_allowed: false", read( CONFIG ) );
        assertEquals( "Bob\nCarl\n", read( "plugins/TheBanisher/mute_list.txt" ) );
    }
    
    public void testPermissionGateFollowsTheConfig() throws IOException
    {
        // Plain joins with no flag, Op with the op flag and Admin with perm; only Plain is refused
        // below.
        run( "join Plain", "join Op op", "join Admin perm" );
        String out = run( "cmd Plain banisher gui", "cmd Op banisher gui", "cmd Admin banisher gui", "cmd console banisher config load" );
        assertHas( out, "[Plain] " + REFUSED, "[Op] [The Banisher] Successfully opened Banisher GUI !", "[Admin] [The Banisher] Successfully opened Banisher GUI !", "[console] [The Banisher] Successfully loaded config file !" );
        // The edited file only applies after the console's config load on the next line; then Op
        // is refused while Admin keeps access.
        write( CONFIG, "operators_allowed: false" );
        out = run( "cmd console banisher config load", "cmd Op banisher gui", "cmd Admin banisher gui" );
        assertHas( out, "[Op] " + REFUSED, "[Admin] [The Banisher] Successfully opened Banisher GUI !" );
        // Reset restores operator access in memory and on disk, as the read below checks.
        assertHas( run( "cmd Admin banisher config reset", "cmd Op banisher gui" ), "[Admin] [The Banisher] Default config file loaded and saved !", "[Op] [The Banisher] Successfully opened Banisher GUI !" );
        assertEquals( "operators_allowed: true", read( CONFIG ) );
    }
    
    public void testGuiCommandsOpenTheMainOrTargetMenu()
    {
        run( "join Op op", "join Target" );
        // Menu lines read as slot, material, then item name.
        assertHas( run( "cmd Op banisher gui" ), "Op opened Banisher GUI - Main Menu", "  3: PLAYER_HEAD Select Player", "  5: IRON_BARS Punished Players" );
        assertHas( run( "cmd Op banisher gui Target" ), "Op opened Banisher GUI - Target Menu", "  1: DIAMOND_SWORD New Offence [Ban Target]", "  7: RED_BANNER Mute [Mute Target]" );
        // A player name as the only argument opens the same target menu as gui Target.
        assertHas( run( "cmd Op banisher Target" ), "Op opened Banisher GUI - Target Menu", "Successfully opened Banisher GUI with target Target !" );
    }
    
    public void testVanishHidesFromPlayersWithoutTheRight()
    {
        run( "join Ghost perm", "join Viewer", "join Mod op" );
        String out = run( "cmd Ghost banisher vanish" );
        assertHas( out, "Viewer can no longer see Ghost", "Ghost left Viewer's tab list", "[Ghost] [The Banisher] You entered vanish mode !" );
        // Mod, the op-flagged player, keeps sight of Ghost.
        assertFalse( out, out.contains( "Mod can no longer see Ghost" ) );
        assertHas( run( "cmd Ghost banisher vanish" ), "Viewer can see Ghost again", "You got out of vanish mode !" );
        // The third toggle re-enters vanish, and the state survives a quit and rejoin.
        assertHas( run( "cmd Ghost banisher vanish", "quit Ghost", "join Ghost perm" ), "[Ghost] [The Banisher] You are currently in vanish mode !" );
    }
}
