/*
 * Adds one timestamped comment about a player to that player's .comments file under the plugin
 * folder, all within the constructor. The new record is written first and the old file contents
 * after it, so the file stays newest-first. CommentsReader reads it back in that order.
 */
package me.alvavex.the_banisher.comments;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CommentWriter {

	public CommentWriter(String targetName, String comment) {
		long dateLong = System.currentTimeMillis();
		File path = new File("./plugins/TheBanisher/comments/");
		path.mkdirs();
		File file = new File("./plugins/TheBanisher/comments/" + targetName + ".comments");
		DataOutputStream writer;
		try {
			// A name that resolves outside the comments folder, such as one using "..", is refused
			// without any message.
			if(!file.getCanonicalFile().toPath().startsWith(path.getCanonicalFile().toPath())) {
				return;
			}
			// The old bytes must be read here, before the FileOutputStream below truncates the
			// file.
			byte[] fileBytes = new byte[] {};
			if(file.exists()) {
				fileBytes = Files.readAllBytes(file.toPath());
			}
			writer = new DataOutputStream(new FileOutputStream(file));
			// Record layout is int length, comment bytes, long epoch millis. The comment is written
			// in UTF-8, after its length in bytes.
			byte[] commentBytes = comment.getBytes(StandardCharsets.UTF_8);
			writer.writeInt(commentBytes.length);
			writer.write(commentBytes);
			writer.writeLong(dateLong);
			// The previous records follow the new one unchanged.
			writer.write(fileBytes);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
