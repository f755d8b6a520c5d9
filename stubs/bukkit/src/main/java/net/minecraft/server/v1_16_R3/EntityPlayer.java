// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package net.minecraft.server.v1_16_R3;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;

public class EntityPlayer {
    final CraftPlayer player;
    public PlayerConnection playerConnection;

    public EntityPlayer(CraftPlayer player) {
        this.player = player;
        this.playerConnection = new PlayerConnection(player);
    }
}
