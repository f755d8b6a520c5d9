// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;

public class PotionMeta extends ItemMeta {
    private PotionData base;

    public void setBasePotionData(PotionData data) {
        this.base = data;
    }
}
