// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package net.minecraft.server.v1_16_R3;

public interface Packet {
}
