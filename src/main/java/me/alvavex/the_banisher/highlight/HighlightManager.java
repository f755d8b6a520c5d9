/*
 * Serves as the invocation handler behind a dynamic proxy for a listener interface loaded from a
 * separate library, so update-check callbacks arrive without compiling against that library.
 * HighlightManagerProxy creates it with the operator to notify, wraps it in the proxy, then gives
 * the library's checker to setChecker, which starts the check. Callbacks come through invoke,
 * which dispatches on the method name. Only a found version that differs from this plugin's
 * version sends chat messages, after which the checker is called again to fetch the update note.
 */
package me.alvavex.the_banisher.highlight;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import me.alvavex.the_banisher.TheBanisher;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class HighlightManager implements InvocationHandler {

	private Player operator;
	private Object updateChecker;
	
	public HighlightManager(Player operator) {
		this.operator = operator;
	}
	
	/**
	 * Must run before any callback, because onVersionFound uses the stored checker. It calls the
	 * checker's no-argument checkVersion by reflection; reflection errors are printed, not thrown.
	 */
	public void setChecker(Object updateChecker) {
		this.updateChecker = updateChecker;
		try {
			updateChecker.getClass().getMethod("checkVersion").invoke(this.updateChecker);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
	}
	
	// events
	
	private void onVersionFound(String version) {
		Plugin plugin = TheBanisher.PLUGIN_INSTANCE;
		// Any difference counts as an update, with no ordering of versions, so an older remote
		// version also sends the message.
		if(!plugin.getDescription().getVersion().equals(version)) {
			operator.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.GREEN + ChatColor.BOLD + "New update available : " + ChatColor.GOLD + ChatColor.BOLD + version + ChatColor.GREEN + ChatColor.BOLD + " !");
		} else {
			return;
		}
		
		try {
			@SuppressWarnings("unchecked")
			List<String> updateNote = (List<String>) updateChecker.getClass().getMethod("readUpdateNote", String.class).invoke(updateChecker, version);
			if(updateNote.size() == 0) {
				return;
			}
			operator.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "[" + ChatColor.DARK_RED + ChatColor.BOLD + "PluginAuthor" + ChatColor.WHITE + ChatColor.BOLD + "]" + ChatColor.GOLD + " Hey operator " + operator.getName() + " ! Here is the content of my new update :");
			for(String line : updateNote) {
				// The section sign makes each line's first character act as a formatting code.
				operator.sendMessage("§" + line);
			}
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
			return;
		}
	}
	
	private void onVersionNotFound() {
		// NOP
	}
	
	private void onGoogleConnectionFailure() {
		// NOP
	}
	
	private void onUpdateServerConnectionFailure() {
		// NOP
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		switch (method.getName()) {
		case "onVersionFound":
			onVersionFound((String) args[0]);
			break;
		case "onVersionNotFound":
			onVersionNotFound();
			break;
		case "onGoogleConnectionFailure":
			onGoogleConnectionFailure();
			break;
		case "onUpdateServerConnectionFailure":
			onUpdateServerConnectionFailure();
			break;
		default:
			break;
		}
		return null;
	}
}
