// Stand-in for the HighlightLibrary library, which can't be had here: only what TheBanisher calls.
package me.alvavex.highlight_library.update;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the update server, whose address is the highlight.update_url setting, for a plug-in's latest version and its
 * update notes.
 */
public class UpdateChecker {
    private final UpdateCheckerListener listener;
    private final String pluginName;

    public UpdateChecker(UpdateCheckerListener listener, String pluginName) {
        this.listener = listener;
        this.pluginName = pluginName;
    }

    public void checkVersion() {
        List<String> version;
        try {
            version = read("");
        } catch (FileNotFoundException e) {
            listener.onVersionNotFound();
            return;
        } catch (IOException e) {
            listener.onUpdateServerConnectionFailure();
            return;
        }
        if (version.isEmpty())
            listener.onVersionNotFound();
        else
            listener.onVersionFound(version.get(0));
    }

    /**
     * The lines of that version's update note, none when there is no note.
     */
    public List<String> readUpdateNote(String version) {
        try {
            return read("/" + version);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private List<String> read(String path) throws IOException {
        URL url = new URL(System.getProperty("highlight.update_url", "https://localhost:8443/update") + "/" + pluginName + path);
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null;)
                lines.add(line);
        }
        return lines;
    }
}
