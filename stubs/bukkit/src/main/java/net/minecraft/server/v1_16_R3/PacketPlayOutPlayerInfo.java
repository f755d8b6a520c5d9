// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutPlayerInfo implements Packet {
    public enum EnumPlayerInfoAction {
        REMOVE_PLAYER
    }

    final EntityPlayer[] players;

    public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action, EntityPlayer... players) {
        this.players = players;
    }
}
