/*
 * Records one event for a target name by rewriting that name's history file with the new record
 * placed before the old contents. The constructor does all the work. It creates the folder and
 * reads any existing bytes. It then writes the type and the reason, each as UTF-8 text after its
 * byte length, followed by the current time in milliseconds. The old bytes go last, in the order
 * HistoryReader parses them.
 */
package me.alvavex.the_banisher.history;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HistoryEventWriter {
	
	public HistoryEventWriter(String targetName, String type, String reason) {
		
		long dateLong = System.currentTimeMillis();
		
		File path = new File("./plugins/TheBanisher/history/");
		path.mkdirs();
		
		File file = new File("./plugins/TheBanisher/history/" + targetName + ".history");
		
		try {
			
			byte[] fileBytes = new byte[0];
			
			if (file.exists()) {
				fileBytes = Files.readAllBytes(file.toPath());
			}

			// Opening this stream truncates the file, which is why the old bytes were read into
			// memory first; a missing file just gives an empty array and a one-record file.
			DataOutputStream writer = new DataOutputStream(new FileOutputStream(file));
			
			// The new event goes first, followed by the previous history. Each text is written in
			// UTF-8 after its length in bytes.
			byte[] typeBytes = type.getBytes(StandardCharsets.UTF_8), reasonBytes = reason.getBytes(StandardCharsets.UTF_8);
			writer.writeInt(typeBytes.length);
			writer.write(typeBytes);
			writer.writeInt(reasonBytes.length);
			writer.write(reasonBytes);
			writer.writeLong(dateLong);
			
			writer.write(fileBytes);
			
			writer.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
}
