// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    /**
     * Runs on the server's main thread.
     */
    public void runTask(Plugin plugin) {
        plugin.getServer().schedule(this, false);
    }

    public void runTaskAsynchronously(Plugin plugin) {
        plugin.getServer().schedule(this, true);
    }
}
