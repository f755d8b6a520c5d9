package me.alvavex.the_banisher.mutelist;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import me.alvavex.the_banisher.EventsListener;

/**
 * Rewrites mute_list.txt from EventsListener.mutedPlayers, one name per line. FileWriter truncates
 * the file, so names no longer muted disappear.
 */
public class MuteListWriter {
    @SuppressWarnings("unused")
    public MuteListWriter() {
        // Initialize the file & path
        File path = new File("./plugins/TheBanisher/");
        // Creates only missing folders and does nothing if they already exist.
        path.mkdirs();
        File file = new File("./plugins/TheBanisher/mute_list.txt");

        try {
            // Initialize a buffered writer
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));

            for (String name : EventsListener.mutedPlayers) {
                // Write the name, then go to the next line
                writer.write(name);
                writer.newLine();
            }

            // Close the writer
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
