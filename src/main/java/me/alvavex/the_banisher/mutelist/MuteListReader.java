package me.alvavex.the_banisher.mutelist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import me.alvavex.the_banisher.EventsListener;

/**
 * Fills EventsListener.mutedPlayers from mute_list.txt, one name per line, as MuteListWriter wrote
 * it. Without the file nobody is muted.
 */
public class MuteListReader {
    public MuteListReader() {
        // Initialize the file
        File file = new File("./plugins/TheBanisher/mute_list.txt");

        if (!file.exists())
            return;

        try {
            // Initialize a buffered reader
            BufferedReader reader = new BufferedReader(new FileReader(file));

            String name;
            while ((name = reader.readLine()) != null) {
                // Every line holds one name
                EventsListener.mutedPlayers.add(name);
            }

            // Close the reader
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
