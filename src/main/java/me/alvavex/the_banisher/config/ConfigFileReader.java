/*
 * Loads config.yml from the plugin folder into a ConfigFile. If the file is missing, it takes the
 * default from Utils and writes it out first. Only lines starting with "operators_allowed: " are
 * used, and the last such line wins.
 */
package me.alvavex.the_banisher.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import me.alvavex.the_banisher.utils.Utils;

public class ConfigFileReader {

	private ConfigFile configFile;
	
	public ConfigFileReader() {
		File file = new File("./plugins/TheBanisher/config.yml");
		if(!file.exists()) {
			configFile = Utils.getDefaultConfigFile();
			new ConfigFileWriter(configFile);
			return;
		}
		BufferedReader reader;
		// Stays true if the key is absent or the read fails.
		boolean OPERATORS_ALLOWED = true;
		String line;
		try {
			reader = new BufferedReader(new FileReader(file));
			while((line = reader.readLine()) != null) {
				if(line.startsWith("operators_allowed: ")) {
					// 19 is the length of "operators_allowed: ". parseBoolean gives false for
					// anything except "true", ignoring case.
					OPERATORS_ALLOWED = Boolean.parseBoolean(line.substring(19));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		configFile = new ConfigFile(OPERATORS_ALLOWED);
	}
	
	public ConfigFile getConfigFile() {
		return configFile;
	}
	
}
