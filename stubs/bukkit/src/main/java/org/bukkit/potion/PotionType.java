// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package org.bukkit.potion;

public enum PotionType {
    INVISIBILITY
}
