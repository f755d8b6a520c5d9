/*
 * Stores and reads a string on an item under a Key. When the server supports
 * PERSISTENT_DATA_CONTAINER, the value goes into the item's persistent data container through
 * reflection, so this class still loads on APIs without those classes. Otherwise the value goes
 * into the static containers map, keyed by the item's display name, and the item is marked with
 * the HIDE_ATTRIBUTES and HIDE_ENCHANTS flags. Loading reads that map only when both flags are
 * present, and items that share a display name share one entry.
 */
package me.alvavex.the_banisher.version_support;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import me.alvavex.the_banisher.TheBanisher;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class ItemDataContainerSupport {
	
	/**
	 * Each constant carries the string used as the NamespacedKey name, such as ITEM_TYPE with
	 * "item_type".
	 */
	public static enum Key {
		// Implemented
		ITEM_TYPE("item_type");
		
		// Variables
		private String key;
		
		private Key(String key) {
			this.key = key;
		}
		
		public String getKey() {
			return this.key;
		}
	}
	
	// Containers
	public static Map<String, Map<Key, String>> containers = new HashMap<>();
	
	public static ItemStack storeDataAsString(ItemStack item, Key key, String data) {
		// Check for null
		if (item == null) {
			// A null item is returned unchanged, with nothing stored.
			return item;
		}
		
		// Get item's meta data
		ItemMeta meta = item.getItemMeta();
		
		// Check for null
		if (meta == null) {
			return item;
		}
		
		if (FeatureSupport.isFeatureSupported(FeatureSupport.Feature.PERSISTENT_DATA_CONTAINER)) {
			try {
				// Reflected classes and their values
				Class<?> namespacedKeyClass = Class.forName("org.bukkit.NamespacedKey");
				// Built from the plugin instance and the key string; loadDataAsString builds the
				// same pair, so reads find what was written.
				Object namespacedKey = namespacedKeyClass.getConstructor(Plugin.class, String.class).newInstance(TheBanisher.PLUGIN_INSTANCE, key.getKey());
				Class<?> persistentDataContainerClass = Class.forName("org.bukkit.persistence.PersistentDataContainer");
				// The container belongs to this meta, so the value reaches the item only after the
				// setItemMeta call below.
				Object persistentDataContainer = ItemMeta.class.getMethod("getPersistentDataContainer").invoke(meta);
				Class<?> persistentDataTypeClass = Class.forName("org.bukkit.persistence.PersistentDataType");
				Object persistentDataTypeString = persistentDataTypeClass.getField("STRING").get(null);
				
				// Set the persistent data
				persistentDataContainerClass.getMethod("set", namespacedKeyClass, persistentDataTypeClass, Object.class).invoke(persistentDataContainer, namespacedKey, persistentDataTypeString, data);
				
				// Add item meta to item
				item.setItemMeta(meta);
			} catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException 
					| InvocationTargetException | NoSuchMethodException | InstantiationException e) {
				// On any reflection failure the item is returned without the data.
				e.printStackTrace();
			}
		} else {
			// An existing entry is reused only when the name is in the map and both flags are set;
			// otherwise a new container replaces any entry for that name.
			if (containers.containsKey(meta.getDisplayName()) && meta.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES) && meta.hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
				Map<Key, String> container = containers.get(meta.getDisplayName());
				if (container.containsKey(key)) {
					container.replace(key, data);
				} else {
					container.put(key, data);
				}
				// container is the same object already stored, so this puts back the same map.
				containers.replace(meta.getDisplayName(), container);
			} else {
				// Both flags mark the item as one whose name is a key of containers.
				meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
				// Writes the flagged meta back so the item carries the marker loadDataAsString
				// checks.
				item.setItemMeta(meta);
				Map<Key, String> container = new HashMap<>();
				container.put(key, data);
				containers.put(meta.getDisplayName(), container);
			}
		}
		return item;
	}
	
	public static String loadDataAsString(ItemStack item, Key key) {
		String data = null;
		
		// Check for null
		if (item == null) {
			return null;
		}
		
		// Get item's meta data
		ItemMeta meta = item.getItemMeta();

		// Check for null
		if (meta == null) {
			return null;
		}
		
		// Same version check as storeDataAsString, so a value is read from wherever it was
		// written.
		if (FeatureSupport.isFeatureSupported(FeatureSupport.Feature.PERSISTENT_DATA_CONTAINER)) {
			try {
				// Reflected classes and their values
				Class<?> namespacedKeyClass = Class.forName("org.bukkit.NamespacedKey");
				Object namespacedKey = namespacedKeyClass.getConstructor(Plugin.class, String.class).newInstance(TheBanisher.PLUGIN_INSTANCE, key.getKey());
				Class<?> persistentDataContainerClass = Class.forName("org.bukkit.persistence.PersistentDataContainer");
				Object persistentDataContainer = ItemMeta.class.getMethod("getPersistentDataContainer").invoke(meta);
				Class<?> persistentDataTypeClass = Class.forName("org.bukkit.persistence.PersistentDataType");
				Object persistentDataTypeString = persistentDataTypeClass.getField("STRING").get(null);
				
				// Get the persistent data
				data = (String) persistentDataContainerClass.getMethod("get", namespacedKeyClass, persistentDataTypeClass).invoke(persistentDataContainer, namespacedKey, persistentDataTypeString);
			} catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException 
					| InvocationTargetException | NoSuchMethodException | InstantiationException e) {
				e.printStackTrace();
			}
		} else {
			// An item whose name matches but that lacks either flag reads as null.
			if (containers.containsKey(meta.getDisplayName()) && meta.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES) && meta.hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
				Map<Key, String> container = containers.get(meta.getDisplayName());
				if (container.containsKey(key)) {
					data = container.get(key);
				}	
			}
		}
		// null when the item or meta is null, reflection fails or nothing was stored.
		return data;
	}
}
