/*
 * Plain holder for one history record: its type, reason and time, as HistoryReader builds it.
 */
package me.alvavex.the_banisher.history;

import java.util.Date;

public class HistoryEvent {
	
	public String type;
	public String reason;
	public Date date;
	
	public HistoryEvent(String type, String reason, Date date) {
		this.type = type;
		this.reason = reason;
		this.date = date;
	}
	
}
