// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_16_R3.EntityPlayer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;

/**
 * The server's player. What happens to them is printed on the server's output.
 */
public class CraftPlayer implements Player {
    private final Server server;
    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    private final EntityPlayer handle = new EntityPlayer(this);
    private final Set<String> hidden = new HashSet<>();
    /**
     * The names in this player's tab list.
     */
    public final Set<String> tabList = new LinkedHashSet<>();
    private InventoryView openInventory;

    public CraftPlayer(Server server, String name, boolean op, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.permissions = permissions;
    }

    /**
     * The UUID an offline-mode server gives a name.
     */
    public static UUID offlineUniqueId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        // Always the name's offline-mode UUID, unlike Bukkit, where an online-mode server gives
        // the account's UUID.
        return offlineUniqueId(name);
    }

    @Override
    public void sendMessage(String message) {
        server.log("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the listed names count and being op adds nothing, unlike Bukkit, which also grants
        // ops the permissions whose default is op.
        return permissions.contains(permission);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void hidePlayer(Player player) {
        if (hidden.add(player.getName()))
            server.log(name + " can no longer see " + player.getName());
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        hidePlayer(player);
    }

    @Override
    public void showPlayer(Player player) {
        if (hidden.remove(player.getName())) {
            tabList.add(player.getName());
            server.log(name + " can see " + player.getName() + " again");
        }
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        showPlayer(player);
    }

    @Override
    public void setPlayerListName(String listName) {
        server.log(name + "'s tab list name: " + (listName == null ? name : listName));
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        server.log(name + " opened " + openInventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++)
            if (inventory.getItem(slot) != null)
                server.log("  " + slot + ": " + inventory.getItem(slot));
        return openInventory;
    }

    @Override
    public void closeInventory() {
        if (openInventory != null)
            server.log(name + " closed " + openInventory.getTitle());
        openInventory = null;
    }

    @Override
    public void kickPlayer(String message) {
        server.quit(this, "was kicked: " + message);
    }

    @Override
    public void setHealth(double health) {
        // Nothing is stored or range-checked, unlike Bukkit, which throws for health below zero or
        // above the maximum.
        if (health <= 0)
            server.log(name + " died");
    }
}
