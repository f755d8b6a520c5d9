/*
 * Holds one player comment's text and the time it was written. CommentsReader builds these.
 */
package me.alvavex.the_banisher.comments;

import java.util.Date;

public class Comment {

	public String comment;
	public Date date;
	
	public Comment(String comment, Date date) {
		this.comment = comment;
		this.date = date;
	}
	
}
