/*
 * Checks the plug-in's two shared libraries in plugins/shared_libs against the HTTPS library
 * server that ServerTestCase starts. The first test covers a fresh download, no download while
 * versions match, and a download of only the jar whose served version rose. The second covers
 * installed jars staying put when the server cannot be reached. The remaining tests check the
 * library's error replies, tab completion and the update note shown to operators, all driven by
 * console lines passed to run.
 */
package me.alvavex.the_banisher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * SyntaxHelper and HighlightLibrary, which reach the plug-in only through LibraryLoader: downloads, error replies,
 * tab completion and the update notice.
 */
public class LibrariesTest extends ServerTestCase
{
    /**
     * Records each installed library as Name="version". The tests read it to see which version
     * ended up installed.
     */
    private static final String VERSIONS = "plugins/shared_libs/versions.txt";
    
    public void testLibrariesAreDownloadedWhenMissingOrOutdated() throws IOException
    {
        File syntaxHelper = new File( "plugins/shared_libs/SyntaxHelper.jar" ), highlightLibrary = new File( "plugins/shared_libs/HighlightLibrary.jar" );
        server.stop();
        delete( "plugins/shared_libs" );
        server = start();
        assertTrue( syntaxHelper.isFile() && highlightLibrary.isFile() );
        assertHas( read( VERSIONS ), "HighlightLibrary=\"1.0\"", "SyntaxHelper=\"1.0\"" );
        // A last-modified time of 0 marks both jars, so any later download shows as a newer time.
        syntaxHelper.setLastModified( 0 );
        highlightLibrary.setLastModified( 0 );
        restart();
        // Served versions still match the recorded ones, so both marks survive the restart and
        // neither jar was fetched again.
        assertEquals( 0, syntaxHelper.lastModified() + highlightLibrary.lastModified() );
        // The library server reads the version from the jar it serves
        try ( FileSystem jar = FileSystems.newFileSystem( new File( LIBRARIES, "SyntaxHelper.jar" ).toPath(), ( ClassLoader ) null ) )
        {
            Path manifest = jar.getPath( "META-INF/MANIFEST.MF" );
            // Rewriting the manifest inside the served copy raises SyntaxHelper's served version
            // from 1.0 to 1.1. The original jar named by banisher.libraries is left alone.
            Files.write( manifest, new String( Files.readAllBytes( manifest ), StandardCharsets.UTF_8 ).replace( "Implementation-Version: 1.0", "Implementation-Version: 1.1" ).getBytes( StandardCharsets.UTF_8 ) );
        }
        restart();
        assertTrue( syntaxHelper.lastModified() > 0 );
        // Only the jar whose version changed is downloaded again; HighlightLibrary keeps its mark.
        assertEquals( 0, highlightLibrary.lastModified() );
        assertHas( read( VERSIONS ), "HighlightLibrary=\"1.0\"", "SyntaxHelper=\"1.1\"" );
        assertHas( run( "cmd console banisher" ), "[console] Missing argument" );
    }
    
    public void testInstalledLibrariesStayWhenTheLibraryServerCannotBeReached()
    {
        String versions = System.getProperty( "libraries.versions_url" ), links = System.getProperty( "libraries.links_url" );
        // Appending /missing points both URLs at paths the server does not serve, so the restart
        // can fetch neither versions nor links.
        System.setProperty( "libraries.versions_url", versions + "/missing" );
        System.setProperty( "libraries.links_url", links + "/missing" );
        try
        {
            restart();
        }
        finally
        {
            // Restored in finally, so later restarts reach the library server again even if this
            // one throws.
            System.setProperty( "libraries.versions_url", versions );
            System.setProperty( "libraries.links_url", links );
        }
        assertTrue( new File( "plugins/shared_libs/SyntaxHelper.jar" ).isFile() && new File( "plugins/shared_libs/HighlightLibrary.jar" ).isFile() );
        // The command still answers, so the jars already installed were loaded.
        assertHas( run( "cmd console banisher" ), "[console] Missing argument" );
    }
    
    public void testArgumentErrorsAreAnsweredByTheLibrary()
    {
        run( "join Op op" );
        String out = run( "cmd console banisher", "cmd console banisher config", "cmd console banisher config save", "cmd console banisher gui", "cmd console banisher vanish", "cmd console banisher Op", "cmd Op banisher gui Nobody", "cmd Op banisher Nobody" );
        assertHas( out, "[console] Missing argument for /banisher : subcommand", "[console] Missing argument for /banisher config : action", "[console] Wrong action save for /banisher, expected : load, reset" );
        // split with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of matches. The gui, vanish and player-name subcommands must each refuse the
        // console, giving 3.
        assertEquals( out, 3, out.split( "\\[console\\] You must be a player to perform this command !", -1 ).length - 1 );
        // Both gui Nobody and the bare name Nobody must give the not-found reply.
        assertEquals( out, 2, out.split( "\\[Op\\] Player Nobody not found !", -1 ).length - 1 );
        assertFalse( out, out.contains( "internal error" ) );
    }
    
    public void testTabCompletion()
    {
        run( "join Alexander", "join Bob" );
        assertHas( run( "tab console banisher co" ), "Completions for CONSOLE: [config]" );
        assertHas( run( "tab Bob banisher config r" ), "Completions for Bob: [reset]" );
        assertHas( run( "tab Bob banisher gui Al" ), "Completions for Bob: [Alexander]" );
    }
    
    public void testOpsAreToldOfAnUpdateWithItsNote() throws IOException
    {
        String note = UPDATES + "/TheBanisher.txt";
        // The note's first line is the offered version. The first character of each later line
        // does not appear in what players are shown.
        write( note, "1.2\n6First line\naSecond line\n" );
        String out = run( "join Op op", "join Player" );
        assertHas( out, "[Op] [The Banisher] New update available : 1.2 !", "[Op] First line", "[Op] Second line" );
        assertFalse( out, out.contains( "[Player]" ) );
        // Once the note offers 1.0, it no longer counts as an update, so a newly joining operator
        // gets no notice.
        write( note, "1.0\n6First line\n" );
        out = run( "join Other op" );
        assertFalse( out, out.contains( "New update" ) );
    }
}
