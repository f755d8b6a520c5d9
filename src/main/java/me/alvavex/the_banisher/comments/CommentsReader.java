/*
 * Loads every comment record from a player's .comments file into a list, in the constructor and in
 * file order, which is newest first. Each record is an int byte length, that many UTF-8 bytes,
 * then a long epoch-millis timestamp. A missing file, or a name that escapes the comments folder,
 * gives an empty list. An I/O error keeps the records read so far.
 */
package me.alvavex.the_banisher.comments;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentsReader {

	private List<Comment> comments;
	
	public CommentsReader(String targetName) {
		comments = new ArrayList<Comment>();
		
		File folder = new File("./plugins/TheBanisher/comments/");
		File file = new File("./plugins/TheBanisher/comments/" + targetName + ".comments");
		if(!isInFolder(folder, file) || !file.exists()) {
			return;
		}
		
		byte[] commentBytes;
		String comment;
		long dateLong;
		Date date;
		
		try (DataInputStream reader = new DataInputStream(new FileInputStream(file))) {
			// The loop runs while the stream reports bytes left. A truncated record throws
			// EOFException, an IOException, which ends the read.
			while(reader.available() > 0) {
				int commentLength = reader.readInt();
				commentBytes = new byte[commentLength];
				reader.readFully(commentBytes);
				// CommentWriter writes the comment in UTF-8.
				comment = new String(commentBytes, StandardCharsets.UTF_8);
				dateLong = reader.readLong();
				date = new Date(dateLong);
				comments.add(new Comment(comment, date));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public List<Comment> getComments() {
		return comments;
	}
	
	/**
	 * Compares canonical paths, so ".." is resolved before the prefix check. A path that cannot be
	 * resolved counts as outside.
	 */
	private static boolean isInFolder(File folder, File file) {
		try {
			return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
		} catch (IOException e) {
			return false;
		}
	}
	
}
