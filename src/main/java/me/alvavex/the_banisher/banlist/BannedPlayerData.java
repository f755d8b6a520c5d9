/*
 * Holds one ban entry as plain strings. BannedPlayersReader fills it in one record at a time from
 * the server's ban list.
 */
package me.alvavex.the_banisher.banlist;

public class BannedPlayerData {
	
	public String uuid, targetName, start, end, banisherName, reason;
	
	public BannedPlayerData(String uuid, String targetName, String start, String end, String banisherName, String reason) {
		this.uuid = uuid;
		this.targetName = targetName;
		this.start = start;
		this.end = end;
		this.banisherName = banisherName;
		this.reason = reason;
	}
}
