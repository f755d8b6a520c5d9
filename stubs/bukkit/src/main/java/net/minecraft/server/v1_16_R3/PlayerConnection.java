// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package net.minecraft.server.v1_16_R3;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;

/**
 * The connection to one player's client.
 */
public class PlayerConnection {
    private final CraftPlayer player;

    public PlayerConnection(CraftPlayer player) {
        this.player = player;
    }

    /**
     * A player info packet (REMOVE_PLAYER, the one action there is) takes its players off this client's tab list.
     */
    public void sendPacket(Packet packet) {
        if (!(packet instanceof PacketPlayOutPlayerInfo))
            return;
        for (EntityPlayer entity : ((PacketPlayOutPlayerInfo) packet).players)
            if (player.tabList.remove(entity.player.getName()))
                Bukkit.getServer().log(entity.player.getName() + " left " + player.getName() + "'s tab list");
    }
}
