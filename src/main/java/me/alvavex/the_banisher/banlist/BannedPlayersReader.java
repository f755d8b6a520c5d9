/*
 * Parses the server's banned-players.json line by line, without a JSON library, and builds a list
 * of BannedPlayerData once, in the constructor. Only lines at the nested indentation that start
 * with a quoted key are read. Each key overwrites one running field, and a reason key closes an
 * entry, so the fields are expected in order with reason last. A read failure prints the stack
 * trace and keeps the entries already collected.
 */
package me.alvavex.the_banisher.banlist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BannedPlayersReader {

	private List<BannedPlayerData> bannedPlayersData;
	
	public BannedPlayersReader() {
		bannedPlayersData = new ArrayList<BannedPlayerData>();
		File file = new File("./banned-players.json");
		String line;
		// The placeholders are set once and never reset. An entry that lacks a key therefore
		// inherits the previous entry's value, and only the first entry can show a placeholder.
		String uuid = "[uuid not found]", targetName = "[target name not found]", start = "[start date not found]", end = "[end date not found]", banisherName = "[banisher name not found]", reason = "[reason not found]";
		String indentation = "  ";
		// Four spaces and a quote, so only keys nested inside each ban object match.
		final String prefix = indentation + indentation + "\"";
		// The server writes the file in UTF-8.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			while((line = reader.readLine()) != null) {
				if(line.startsWith(prefix)) {
					String key = line.substring(prefix.length());
					key = key.substring(0, key.indexOf("\""));
					// The value starts after the first ": \"" on the line and ends at the next
					// quote.
					String value = line.substring(line.indexOf(": \"") + 3);
					value = value.substring(0, value.indexOf("\""));
					switch (key) {
					case "uuid":
						uuid = value;
						break;
					case "name":
						targetName = value;
						break;
					case "created":
						// Drops the trailing six characters, such as a " +0000" zone offset.
						start = value.substring(0, value.length() - 6);
						break;
					case "expires":
						if(value.equals("forever")) {
							end = "Never";
						} else {
							end = value.substring(0, value.length() - 6);
						}
						break;
					case "source":
						banisherName = value;
						break;
					case "reason":
						// A ban made from the GUI has its kick message as reason: the chosen reason
						// follows "for " and its AQUA and BOLD codes, and ends at the next code.
						if(value.contains("§")) {
							// The offset 8 skips "for " (4 characters) plus the two two-character
							// color codes (4 more).
							reason = value.substring(value.indexOf("for ") + 8);
							reason = reason.substring(0, reason.indexOf("§"));
						} else {
							reason = value;
						}
						// Reaching reason, the last key of an entry, emits a record built from the
						// current field values.
						bannedPlayersData.add(new BannedPlayerData(uuid, targetName, start, end, banisherName, reason));
						break;
					default:
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public List<BannedPlayerData> getBannedPlayersData() {
		return bannedPlayersData;
	}
	
}
