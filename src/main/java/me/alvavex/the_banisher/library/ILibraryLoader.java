/*
 * Callback that receives each message a LibraryLoader logs, together with its level.
 */
package me.alvavex.the_banisher.library;

import java.util.logging.Level;

public interface ILibraryLoader {

	public void onMessage(Level level, String message);
	
}
