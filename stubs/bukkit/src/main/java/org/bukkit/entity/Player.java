// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;

public interface Player extends CommandSender, OfflinePlayer {
    void hidePlayer(Player player);

    void hidePlayer(Plugin plugin, Player player);

    void showPlayer(Player player);

    void showPlayer(Plugin plugin, Player player);

    void setPlayerListName(String name);

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    void kickPlayer(String message);

    void setHealth(double health);
}
