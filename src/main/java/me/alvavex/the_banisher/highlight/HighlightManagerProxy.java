/*
 * Starts an update check for one operator, using a library reachable only through
 * TheBanisher.highlightLibraryLoader. It loads the library's checker and listener types by name
 * and builds a listener proxy backed by a new HighlightManager. It then constructs the checker
 * with that proxy and the plugin name, and hands the checker back to the manager. Any reflection
 * failure is printed, and no check runs.
 */
package me.alvavex.the_banisher.highlight;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URLClassLoader;

import me.alvavex.the_banisher.TheBanisher;

import org.bukkit.entity.Player;

public class HighlightManagerProxy {
	
	private final String pluginName = "TheBanisher";
	
	public HighlightManagerProxy(Player operator) {
		final URLClassLoader highlightLibraryLoader = TheBanisher.highlightLibraryLoader;
		
		Class<?> updateCheckerClass;
		Class<?> updateCheckerListenerClass;
		
		try {
			// Passing false defers the class's static initialization until its first use.
			updateCheckerClass = Class.forName("me.alvavex.highlight_library.update.UpdateChecker", false, highlightLibraryLoader);
			updateCheckerListenerClass = Class.forName("me.alvavex.highlight_library.update.UpdateCheckerListener", false, highlightLibraryLoader);
			
			HighlightManager highlightManager = new HighlightManager(operator);
			
			// The proxy is defined in the library's loader, so the listener interface is the same
			// Class the checker's constructor expects.
			Object listener = Proxy.newProxyInstance(highlightLibraryLoader, new Class[] {updateCheckerListenerClass}, highlightManager);
			
			Constructor<?> constructor = updateCheckerClass.getConstructor(updateCheckerListenerClass, String.class);
			// The constructor's parameters are the listener type and a String, matching the
			// getConstructor lookup above.
			Object updateChecker = constructor.newInstance(listener, pluginName);
			
			highlightManager.setChecker(updateChecker);
		} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
