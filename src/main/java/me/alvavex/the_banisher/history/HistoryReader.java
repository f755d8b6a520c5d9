/*
 * Loads every record from a target's history file into a list of HistoryEvent, newest first, since
 * the writer puts each new record at the front. Each record is an int byte length and UTF-8 type,
 * the same for the reason, then a long of epoch milliseconds. Reading continues while bytes
 * remain. A missing file leaves the list empty, and an IOException keeps the records parsed before
 * it.
 */
package me.alvavex.the_banisher.history;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryReader {
	
	private List<HistoryEvent> events;
	
	public HistoryReader(String targetName) {
		
		events = new ArrayList<HistoryEvent>();
		
		File file = new File("./plugins/TheBanisher/history/" + targetName + ".history");
		
		if (!file.exists())
			return;
		
		try (DataInputStream reader = new DataInputStream(new FileInputStream(file))) {
			
			while (reader.available() > 0) {
				
				int typeLength = reader.readInt();
				byte[] typeBytes = new byte[typeLength];
				reader.readFully(typeBytes);
				String type = new String(typeBytes, StandardCharsets.UTF_8);
				
				int reasonLength = reader.readInt();
				byte[] reasonBytes = new byte[reasonLength];
				reader.readFully(reasonBytes);
				String reason = new String(reasonBytes, StandardCharsets.UTF_8);
				
				long dateLong = reader.readLong();
				Date date = new Date(dateLong);
				
				events.add(new HistoryEvent(type, reason, date));
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public List<HistoryEvent> getHistory() {
		return events;
	}
	
}
