/*
 * Holds the plugin's single setting, operators_allowed, shared by the config reader and writer.
 */
package me.alvavex.the_banisher.config;

public class ConfigFile {
	
	public boolean OPERATORS_ALLOWED;
	
	public ConfigFile(boolean OPERATORS_ALLOWED) {
		this.OPERATORS_ALLOWED = OPERATORS_ALLOWED;
	}
}
