/*
 * Drives the plug-in's chest menus end to end through the ServerTestCase harness. Each test joins
 * players with run, opens a menu by command, then presses items by their shown name with click or
 * the punish shortcut, so a menu must be open before each click. Checks are made against the lines
 * the server printed. Answers to chat prompts, the mute and history files after a restart, the
 * paged ban list and each Back arrow are covered. setUp deletes the plug-in folder and the ban
 * file first, so no state passes from one test to the next.
 */
package me.alvavex.the_banisher;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.BanList;
import org.bukkit.Bukkit;

/**
 * The chest menus, as an operator named Op clicks through them.
 */
public class GuiTest extends ServerTestCase
{
    
    /**
     * restart reloads the plug-in but keeps its files, so the second half passes only if the muted
     * name was written to plugins/TheBanisher/mute_list.txt and read back on enable.
     */
    public void testMuteAndUnmuteSurviveARestart()
    {
        run( "join Op op", "join Target", "cmd Op banisher Target" );
        assertHas( click( "Op", "Mute" ), "[Target] [The Banisher] You were muted by an operator !", "[Op] [The Banisher] Target is now muted !" );
        String out = run( "chat Target hello" );
        assertHas( out, "[Target] [The Banisher] You are muted !" );
        // The server broadcasts a chat line only when the event is not cancelled, so a missing
        // "<Target> hello" proves the mute cancelled it.
        assertFalse( out, out.contains( "<Target> hello" ) );
        restart();
        assertHas( run( "join Op op", "join Target", "chat Target hello" ), "[Target] [The Banisher] You are muted !" );
        // After the restart, slot 7 of the target menu must show the Unmute banner, which shows
        // the menu reads the reloaded mute state.
        assertHas( run( "cmd Op banisher Target" ), "  7: GREEN_BANNER Unmute [Unmute Target]" );
        assertHas( click( "Op", "Unmute" ), "[Target] [The Banisher] You are no longer muted !", "[Op] [The Banisher] Target is no longer muted !" );
        // With the mute lifted, the event stays uncancelled and Op receives the broadcast.
        assertHas( run( "chat Target hello" ), "[Op] <Target> hello" );
    }
    
    public void testSelectPlayerOpensTheTypedTarget()
    {
        run( "join Op op", "join Target", "cmd Op banisher gui" );
        assertHas( click( "Op", "Select Player" ), "[Op] [The Banisher] Please input target name :" );
        String out = run( "chat Op Target" );
        assertHas( out, "Op opened Banisher GUI - Target Menu", "[Op] [The Banisher] Successfully opened Banisher GUI with target Target !" );
        // The chat line was taken as the prompt's answer, so it must not also be broadcast.
        assertFalse( out, out.contains( "<Op> Target" ) );
        run( "cmd Op banisher gui" );
        click( "Op", "Select Player" );
        // A second prompt answered with a name nobody joined as gets the not-found reply instead
        // of a menu.
        assertHas( run( "chat Op Nobody" ), "[Op] [The Banisher] Player Nobody not found !" );
    }
    
    public void testPunishedPlayersShowEachBanWithItsReasonOnPages()
    {
        run( "join Op op", "join First", "join Second" );
        punish( "First", "Malicious Hacks", "Tp Hack", "Private sanction", "Ban First for 1 day" );
        punish( "Second", "Other Reasons", "Bot", "Private sanction", "Ban Second for life" );
        // The 51 console bans plus the two menu bans make 53 heads. Page one holds slots 0 to 51,
        // which is 52 heads: First, Second, then Player0 to Player49. Next Page takes slot 52 and
        // Back takes 53, so Player50 alone is left for page two.
        for ( int i = 0; i < 51; i++ )
            Bukkit.getBanList( BanList.Type.NAME ).addBan( "Player" + i, "Spamming", null, "Console" );
        run( "cmd Op banisher gui" );
        String out = click( "Op", "Punished Players" );
        // The heads follow the ban list's insertion order. Second's life ban shows its end as
        // Never.
        assertHas( out, "Op opened Banisher GUI - Banned Menu", "  0: PLAYER_HEAD First [Reason : Tp Hack, Start : ", "  1: PLAYER_HEAD Second [Reason : Bot, Start : ", "End : Never, Banisher : Op]", "  2: PLAYER_HEAD Player0 [Reason : Spamming, ", "  51: PLAYER_HEAD Player49 ", "  52: PAPER Next Page", "  53: ARROW Back" );
        assertHas( click( "Op", "Next Page" ), "  0: PLAYER_HEAD Player50 [Reason : Spamming, ", "  8: ARROW Back [Return to Main Menu]" );
        assertHas( click( "Op", "Back" ), "Op opened Banisher GUI - Main Menu" );
    }
    
    public void testWarnKillAndKickTellTheTargetAndEnterTheHistory()
    {
        run( "join Op op", "join Target", "join Bystander" );
        String out = punish( "Target", "Malicious Hacks", "Tp Hack", "Private sanction", "Warn Target" );
        assertHas( out, "[Target] [The Banisher] You received a warning for Tp Hack !" );
        // A private sanction reaches only the target, so the bystander must get no line.
        assertFalse( out, out.contains( "[Bystander]" ) );
        out = punish( "Target", "Other Reasons", "Bot", "Public sanction", "Kill Target" );
        // A public sanction also tells every other online player.
        assertHas( out, "Target died", "[Target] [The Banisher] You were killed for Bot !", "[Bystander] [The Banisher] Target was killed for Bot !" );
        assertHas( punish( "Target", "Malicious Hacks", "Fast Eat", "Private sanction", "Kick Target" ), "Target was kicked: You were kicked for Fast Eat !" );
        run( "join Target", "cmd Op banisher Target" );
        // History lists the newest first: the kick, then the kill, then the warning. Each carries
        // today's date in the form today() builds.
        assertHas( click( "Op", "History" ), "  0: COOKED_BEEF Fast Eat [Type : Kick, Date : " + today() + "]\n  1: COMMAND_BLOCK Bot [Type : Kill, Date : " + today() + "]\n  2: ENDER_PEARL Tp Hack [Type : Warn, " );
    }
    
    public void testBansLastTheirDuration() throws IOException, ParseException
    {
        run( "join Op op", "join Target", "join Bystander" );
        String out = punish( "Target", "Malicious Hacks", "Tp Hack", "Public sanction", "Ban Target for 3 weeks" );
        assertHas( out, "Target was kicked: You were banned 3 weeks for Tp Hack !", "[Bystander] [The Banisher] Target was banned 3 weeks for Tp Hack !" );
        Matcher until = Pattern.compile( "Target was banned by Op until (.+?): " ).matcher( out );
        assertTrue( out, until.find() );
        long expires = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss Z" ).parse( until.group( 1 ) ).getTime();
        // 3 weeks is 21 × 86400000 = 1814400000 ms after now. The parsed expiry may be off by up
        // to 60000 ms to cover the run time and the format's whole seconds.
        assertEquals( System.currentTimeMillis() + 21 * 86400000L, expires, 60000 );
        // History files are read as ISO-8859-1, and the ban entry records its duration in
        // brackets.
        assertHas( read( "plugins/TheBanisher/history/Target.history" ), "Ban (3 weeks)" );
        run( "join Target" );
        // A life ban passes a null expiry, which the ban list writes as forever.
        assertHas( punish( "Target", "Malicious Hacks", "Tp Hack", "Private sanction", "Ban Target for life" ), "Target was banned by Op until forever" );
    }
    
    public void testCustomOffenceTakesTheTypedReason()
    {
        run( "join Op op", "join Target", "cmd Op banisher Target" );
        click( "Op", "New Offence" );
        click( "Op", "Other Reasons" );
        assertHas( click( "Op", "Custom Offence" ), "[Op] [The Banisher] Please input reason :" );
        // The typed reason, non-ASCII letters included, must move the menus straight on to the
        // scope step.
        assertHas( run( "chat Op Griefing près du spawn" ), "Op opened Banisher GUI - Scope Menu" );
        click( "Op", "Private sanction" );
        assertHas( click( "Op", "Warn Target" ), "[Target] [The Banisher] You received a warning for Griefing près du spawn !" );
        run( "cmd Op banisher Target" );
        // A custom reason appears in History under a WRITABLE_BOOK icon, with its text unchanged.
        assertHas( click( "Op", "History" ), "  0: WRITABLE_BOOK Griefing près du spawn [Type : Warn, " );
    }
    
    public void testWrittenCommentIsRead()
    {
        // The prompt of a GUI that a later one replaced takes no answer
        run( "join Op op", "join Target", "cmd Op banisher gui" );
        click( "Op", "Select Player" );
        run( "cmd Op banisher Target" );
        click( "Op", "Comments" );
        assertHas( click( "Op", "Write Comment" ), "[Op] [The Banisher] Please input comment :" );
        String out = run( "chat Op Often seen near the café" );
        assertHas( out, "[Op] [The Banisher] Comment successfully written !" );
        // Had the replaced Select Player prompt taken this line as a name, a not-found reply would
        // show up here.
        assertFalse( out, out.contains( "not found" ) );
        run( "cmd Op banisher Target" );
        click( "Op", "Comments" );
        assertHas( click( "Op", "Read Comments" ), "Op opened Banisher GUI - Read Menu", "  0: BOOK " + today() + " [Often seen near the café]" );
    }
    
    public void testBackArrowReturnsToTheMenuItNames()
    {
        run( "join Op op", "join Target", "cmd Op banisher Target" );
        click( "Op", "New Offence" );
        assertHas( click( "Op", "Back" ), "Op opened Banisher GUI - Target Menu" );
        click( "Op", "New Offence" );
        click( "Op", "Malicious Hacks" );
        assertHas( click( "Op", "Back" ), "Op opened Banisher GUI - Offence Menu" );
        click( "Op", "Other Reasons" );
        click( "Op", "Bot" );
        // The Reason Menu reopened by Back must still be the Other Reasons list, which the Lag
        // Making entry shows.
        assertHas( click( "Op", "Back" ), "Op opened Banisher GUI - Reason Menu", " Lag Making" );
        click( "Op", "Bot" );
        click( "Op", "Public sanction" );
        assertHas( click( "Op", "Back" ), "Op opened Banisher GUI - Scope Menu" );
        run( "cmd Op banisher Target" );
        click( "Op", "Comments" );
        click( "Op", "Read Comments" );
        // From Read Comments, each Back climbs one level: Comments, then Target, then Main.
        assertHas( click( "Op", "Back" ), "Op opened Banisher GUI - Comments Menu" );
        assertHas( click( "Op", "Back" ), "Op opened Banisher GUI - Target Menu" );
        assertHas( click( "Op", "Back" ), "Op opened Banisher GUI - Main Menu" );
    }
    
    public void testSanctionItemsWorkBefore1_14()
    {
        System.setProperty( "bukkit.version", "1.13.2-R0.1-SNAPSHOT" );
        try
        {
            run( "join Op op", "join Target" );
            assertHas( punish( "Target", "Malicious Hacks", "Jesus", "Private sanction", "Warn Target" ), "[Target] [The Banisher] You received a warning for Jesus !" );
            assertHas( punish( "Target", "Malicious Hacks", "Jesus", "Private sanction", "Ban Target for 1 hour" ), "Target was banned by Op" );
        }
        finally
        {
            // Cleared in finally, so later tests see the default version again even when an
            // assertion fails.
            System.clearProperty( "bukkit.version" );
        }
    }
}
