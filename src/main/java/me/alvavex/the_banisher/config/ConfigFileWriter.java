/*
 * Writes a ConfigFile to plugins/TheBanisher/config.yml, creating the folder first and replacing
 * any existing file.
 */
package me.alvavex.the_banisher.config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ConfigFileWriter {

	public ConfigFileWriter(ConfigFile configFile) {
		File path = new File("./plugins/TheBanisher/");
		path.mkdirs();
		File file = new File("./plugins/TheBanisher/config.yml");
		BufferedWriter writer;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			// Writes a single line in the exact form ConfigFileReader matches, for example
			// "operators_allowed: true".
			writer.write("operators_allowed: " + configFile.OPERATORS_ALLOWED);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
