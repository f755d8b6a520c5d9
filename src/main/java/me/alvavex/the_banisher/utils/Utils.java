/*
 * Static helpers for the plugin. They build a default config, set a skull's owner from a UUID
 * string, split text into colored chunks, look up online players by name and turn the Bukkit
 * version string into a Version constant. Two maps link offense labels to Material icons; each is
 * built on first request and then cached in a static field. Material names are picked by server
 * version and looked up through reflection, so a name missing from the running server's Material
 * enum fails at runtime rather than in compiled code. The reasons and material-name arrays are
 * paired by index, so their order and length must match.
 */
package me.alvavex.the_banisher.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.alvavex.the_banisher.config.ConfigFile;
import me.alvavex.the_banisher.version_support.Version;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class Utils {
	
	/**
	 * Cache for getMaliciousHackMap: null until the first call, then returned as is.
	 */
	private static Map<String, Material> maliciousHackMap;
	/**
	 * Cache for getOtherReasonsMap, filled the same way.
	 */
	private static Map<String, Material> otherReasonsMap;
	
	@SuppressWarnings("deprecation")
	public static ConfigFile getDefaultConfigFile() {
		return new ConfigFile(true);
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack getPlayerSkull(ItemStack skull, String uuid) {
		// Get the metadata of the item
		SkullMeta meta = (SkullMeta) skull.getItemMeta();
		
		// Find the supposed player
		OfflinePlayer bannedPlayer = null;
		// Scans every offline player and compares UUIDs in string form; with no match bannedPlayer
		// stays null and is still applied to the meta.
		for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if (player.getUniqueId().toString().equals(uuid)) {
				bannedPlayer = player;
				break;
			}
		}
		
		// Apply the offline player to the skull meta
		meta.setOwningPlayer(bannedPlayer);
		// Save the meta
		skull.setItemMeta(meta);
		
		// Return the skull
		return skull;
	} 
	
	/**
	 * Splits a string into a string array with a maximum length of <code>size</code> and gives it the specified color.
	 */
	public static String[] splitEqually(String text, int size, ChatColor color) {
		// Capacity is the ceiling of length divided by size: length 10 and size 4 give (10 + 3) /
		// 4 = 3 chunks, covering 0-3, 4-7 and 8-9. size must be positive, and empty text yields an
		// empty array.
		List<String> ret = new ArrayList<String>((text.length() + size - 1) / size);
	
		// Math.min clips the last chunk, and each chunk gets the color prefix so every piece keeps
		// its color.
		for (int start = 0; start < text.length(); start += size)
			ret.add(color + text.substring(start, Math.min(text.length(), start + size)));
		return ret.toArray(new String[ret.size()]);
	}
	
	private static String[] getMaliciousMaterialsByVersion() {
		String version = Bukkit.getServer().getBukkitVersion();
		// Versions 1.8 to 1.12 use the older enum names such as WEB and BOOK_AND_QUILL; any other
		// version string takes the newer names.
		if (version.startsWith("1.8") || version.startsWith("1.9") || version.startsWith("1.10") || version.startsWith("1.11") || version.startsWith("1.12")) {
			// Twelve names, matching the twelve reasons in getMaliciousHackMap by position.
			return new String[] {"DIAMOND_PICKAXE", "DIAMOND_BOOTS", "ENDER_PEARL", "GOLDEN_APPLE", "EYE_OF_ENDER", "COOKED_BEEF", "ICE", "WATER_BUCKET", "WEB", "RABBIT_FOOT", "POTION", "BOOK_AND_QUILL"};
		} else {
			return new String[] {"DIAMOND_PICKAXE", "DIAMOND_BOOTS", "ENDER_PEARL", "ENCHANTED_GOLDEN_APPLE", "ENDER_EYE", "COOKED_BEEF", "ICE", "WATER_BUCKET", "COBWEB", "RABBIT_FOOT", "POTION", "WRITABLE_BOOK"};
		}
	}
	
	private static String[] getOtherReasonsMaterialsByVersion() {
		String version = Bukkit.getServer().getBukkitVersion();
		if (version.startsWith("1.8") || version.startsWith("1.9") || version.startsWith("1.10") || version.startsWith("1.11") || version.startsWith("1.12")) {
			// Eleven names, matching the eleven reasons in getOtherReasonsMap by position.
			return new String[] {"ENDER_PEARL", "LAVA_BUCKET", "MAP", "COMMAND", "BOOK", "FISHING_ROD", "ANVIL", "DIAMOND_ORE", "BARRIER", "DIODE",  "BOOK_AND_QUILL"};
		} else {
			return new String[] {"ENDER_PEARL", "LAVA_BUCKET", "FILLED_MAP", "COMMAND_BLOCK", "BOOK", "FISHING_ROD", "ANVIL", "DIAMOND_ORE", "BARRIER", "REPEATER",  "WRITABLE_BOOK"};
		}
	}
	
	public static Map<String, Material> getMaliciousHackMap() {
		// Check if map is null
		if (maliciousHackMap == null) {
			// The map is assigned before it is filled, so a failure partway leaves a partial map
			// that later calls return without rebuilding.
			maliciousHackMap = new HashMap<String, Material>();

			// Reasons for banning
			String[] reasons = new String[] {"Nuker (Auto block breaker)", "Anti Knock Back", "Tp Hack", "God Mode", "Free Cam", "Fast Eat", "Glide", "Jesus", "Spider", "Jump", "Invsee", "Custom Offence"};
			String[] materialNames = Utils.getMaliciousMaterialsByVersion();
			try {
				// Add materials
				for (int i = 0; i < reasons.length; i++) {
					// getField(name).get(null) reads the static enum constant. For example,
					// "Spider" at index 8 gets WEB on 1.12 and COBWEB otherwise.
					maliciousHackMap.put(reasons[i], (Material) Material.class.getField(materialNames[i]).get(null));
				}
				
			} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
				// An unknown name stops the loop, and entries added before it stay in the map.
				e.printStackTrace();
			}
		}
		
		// Return the map
		return maliciousHackMap;
	}
	
	public static Map<String, Material> getOtherReasonsMap() {
		// Check if map is null
		if (otherReasonsMap == null) {
			otherReasonsMap = new HashMap<String, Material>();
			
			// Reasons for banning
			String[] reasons = new String[] {"TpTrapping", "Pushing to Death", "VPN Evading", "Bot", "Inappropriate Name/Skin", "Bug Abuse", "Illegal Mods", "Xray (or similar)", "Mute Evasion", "Lag Making", "Custom Offence"};
			
			try {
				// Declare the materials array
				String[] materialNames = Utils.getOtherReasonsMaterialsByVersion();
				
				// Add materials
				for (int i = 0; i < reasons.length; i++) {
					// Same index pairing, for example "Bug Abuse" at index 5 gets BOOK.
					otherReasonsMap.put(reasons[i], (Material) Material.class.getField(materialNames[i]).get(null));
				}
			} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Return the map
		return otherReasonsMap;
	}
	
	public static Player getPlayerFromName(String name) {
		// Exact, case-sensitive match among online players only; returns null when nobody matches.
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		
		return null;
	}
	
	public static final Version getServerVersion() {
		// Get the version
		String version = Bukkit.getServer().getBukkitVersion();
		// Keeps the text before the first "-", so "1.16.5-R0.1-SNAPSHOT" becomes "1.16.5"; the
		// string must contain a "-".
		version = version.substring(0, version.indexOf("-"));
		// 1.8
		if (version.startsWith("1.8")) {
			return Version.V1_8;
		// 1.9
		} else if (version.startsWith("1.9")) {
			return Version.V1_9;
		// 1.10
		} else if (version.startsWith("1.10")) {
			return Version.V1_10;
		// 1.11
		} else if (version.startsWith("1.11")) {
			return Version.V1_11;
		// 1.12
		} else if (version.startsWith("1.12")) {
			return Version.V1_12;
		// 1.13
		} else if (version.startsWith("1.13")) {
			return Version.V1_13;
		// 1.14
		} else if (version.startsWith("1.14")) {
			return Version.V1_14;
		// 1.15
		} else if (version.startsWith("1.15")) {
			return Version.V1_15;
		// 1.16
		} else if (version.startsWith("1.16")) {
			return Version.V1_16;
		// Unhandled result
		} else {
			// Versions outside 1.8 to 1.16 produce null.
			return null;
		}	
	}
}
