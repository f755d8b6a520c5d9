/*
 * Builds a chain of chest menus in which an operator picks a player, browses bans, history and
 * comments, and applies a mute, warning, kill, kick or timed name ban. Each instance serves one
 * operator and registers itself as a listener. It rebuilds its single inventory field whenever the
 * menu changes and then opens it again. Clicks are routed by the clicked item's display name, by a
 * type key stored in the item's data, or by the back arrow's lore and the view title, so menu text
 * and routing strings must stay in step. Chat capture lets the operator's next chat line supply a
 * target name, a custom reason or a comment, while the chosen reason and scope wait in fields
 * until a sanction is clicked.
 */
package me.alvavex.the_banisher.gui;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.alvavex.the_banisher.EventsListener;
import me.alvavex.the_banisher.TheBanisher;
import me.alvavex.the_banisher.banlist.BannedPlayerData;
import me.alvavex.the_banisher.banlist.BannedPlayersReader;
import me.alvavex.the_banisher.comments.Comment;
import me.alvavex.the_banisher.comments.CommentWriter;
import me.alvavex.the_banisher.comments.CommentsReader;
import me.alvavex.the_banisher.history.HistoryEvent;
import me.alvavex.the_banisher.history.HistoryEventWriter;
import me.alvavex.the_banisher.history.HistoryReader;
import me.alvavex.the_banisher.utils.Utils;
import me.alvavex.the_banisher.version_support.ItemDataContainerSupport;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Contains all GUIs used by the plugin
 */
public class BanisherGUI implements InventoryHolder, Listener {
    /**
     * Prefix of every menu title. onInventoryClick uses its length to cut the menu name out of the
     * view title, so the suffix layout that menus append after it must stay fixed for next-page
     * routing to work.
     */
    private final String name = ChatColor.DARK_RED + "" + ChatColor.BOLD + "Banisher GUI";
    /**
     * The menu currently built. Every menu method replaces it and its caller opens it, and
     * getInventory returns it as the holder's inventory.
     */
    private Inventory inventory;
    /**
     * target stays null until a player is chosen, either by the two-argument constructor or by
     * chat capture; every menu from the target menu onward reads it.
     */
    private Player target, operator;
    /**
     * Reason picked in a reason menu or typed in chat. It is carried through the scope and
     * sanction menus and written into the sanction messages and the history entry.
     */
    private String reason;
    /**
     * Set only by the scope menu's two buttons and read when a warn, kill, kick or ban item is
     * clicked, to decide whether every online player gets the announcement.
     */
    private boolean isSanctionPublic;
    /**
     * One back arrow shared by all menus. setArrowLore rewrites its lore each time a menu is
     * built, and that lore names the menu a click returns to.
     */
    private final ItemStack backArrow = createItem(Material.ARROW, ChatColor.GOLD + "" + ChatColor.BOLD + "Back", 1);
    private final ItemStack nextPage = createItem(Material.PAPER, ChatColor.WHITE + "" + ChatColor.BOLD + "Next Page", 1);
    /**
     * While true, the operator's next chat line is consumed by onPlayerChat instead of reaching
     * public chat.
     */
    private boolean waitForChatInput = false;
    /**
     * Zero-based page of the paginated menus, each showing up to 52 entries. The buttons that
     * enter a paginated menu reset it to 0, and the next-page item increments it.
     */
    private int pageNumber;
    /**
     * Tells onPlayerChat what the pending chat line supplies; it only matters while
     * waitForChatInput is true.
     */
    private ChatCaptureType chatCaptureType;
    /**
     * Remembers which reason list was shown last, so the back arrow of the scope menu rebuilds
     * that same list.
     */
    private boolean isHackReasonMenu;
    /**
     * The GUI each operator opened last, by the operator's UUID
     */
    private static final Map<UUID, BanisherGUI> latestGuis = new HashMap<>();

    /**
     * Constructor called when banisher GUI is opened without a target defined
     *
     * @param operator The player performing the action
     */
    public BanisherGUI(Player operator) {
        this.operator = operator;
        // Registering before the menu opens means this instance, and not an earlier GUI of the
        // same operator, receives the first click.
        registerEvents();
        mainMenu();
        operator.openInventory(this.inventory);
    }

    /**
     * Constructor called when the target is already defined
     *
     * @param operator The player performing the action
     * @param target   The player on which the action will be performed
     */
    public BanisherGUI(Player operator, Player target) {
        this.operator = operator;
        this.target = target;
        registerEvents();
        // The target is already known, so the main menu and the chat prompt for a name are
        // skipped.
        targetMenu();
        operator.openInventory(this.inventory);
    }

    /**
     * Register inventory events
     */
    private void registerEvents() {
        Plugin plugin = TheBanisher.PLUGIN_INSTANCE;
        // Only the operator's latest GUI stays registered, so an earlier one no longer takes their
        // clicks and chat.
        BanisherGUI previous = latestGuis.put(this.operator.getUniqueId(), this);
        // unregisterAll drops every handler of the old instance, including its chat capture, so a
        // prompt it was still waiting on is abandoned.
        if (previous != null)
            HandlerList.unregisterAll(previous);
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Displays all the main options to the operator before choosing a target
     */
    private void mainMenu() {
        // One row of 9 slots. The title is name plus a suffix that onInventoryClick parses for the
        // next-page button.
        this.inventory = Bukkit.createInventory(this, 9, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - Main Menu");
        // The two arrays are parallel: index 0 resolves the head item and index 1 the bars, using
        // pre-1.13 or 1.13+ names depending on the server.
        Material[] materials = getMaterials(new String[]{"SKULL_ITEM", "IRON_FENCE"}, new String[]{"PLAYER_HEAD", "IRON_BARS"});

        ItemStack selectPlayer = createItem(materials[0], ChatColor.DARK_BLUE + "" + ChatColor.BOLD + "Select Player", 1);
        // The click handler matches display names after removing their 4-character colour prefix,
        // so "Select Player" and "Punished Players" must equal the cases in onInventoryClick.
        this.inventory.setItem(3, selectPlayer);
        ItemStack punishedPlayers = createItem(materials[1], ChatColor.DARK_RED + "" + ChatColor.BOLD + "Punished Players", 1);
        this.inventory.setItem(5, punishedPlayers);
    }

    /**
     * Displays all options related to the target specified previously
     */
    private void targetMenu() {
        String targetName = ChatColor.DARK_PURPLE + target.getName();
        this.inventory = Bukkit.createInventory(this, 9, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - Target Menu");
        // Names here start with two colour codes of 2 characters each, which onInventoryClick
        // strips before matching "New Offence", "History" and "Comments".
        ItemStack newOffence = createItem(Material.DIAMOND_SWORD, ChatColor.DARK_RED + "" + ChatColor.BOLD + "New Offence", 1, ChatColor.RED + "Ban " + targetName);
        this.inventory.setItem(1, newOffence);
        ItemStack history = createItem(Material.BOOKSHELF, ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "History", 1, ChatColor.GREEN + "View " + targetName + ChatColor.GREEN + " past actions");
        this.inventory.setItem(3, history);
        ItemStack comments = createItem(Material.PAPER, ChatColor.WHITE + "" + ChatColor.BOLD + "Comments", 1, ChatColor.GRAY + "Notes about " + targetName);
        this.inventory.setItem(5, comments);

        ItemStack mute;
        // The shared muted set is read only when this menu is built. The label placed in slot 7,
        // Mute or Unmute, decides which action a later click performs.
        if (!EventsListener.mutedPlayers.contains(target.getName())) {
            Material[] materials = getMaterials(new String[]{"INK_SACK"}, new String[]{"RED_BANNER"});

            String version = Bukkit.getServer().getBukkitVersion();
            // Servers from 1.13 on get the banner material with no data value. Older servers get
            // the dye item with a data value passed to the ItemStack constructor: 1 for Mute here
            // and 10 for Unmute below.
            if (!version.startsWith("1.8") && !version.startsWith("1.9") && !version.startsWith("1.10") && !version.startsWith("1.11") && !version.startsWith("1.12"))
                mute = createItem(materials[0], ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "Mute", 1, ChatColor.AQUA + "Mute " + targetName);
            else
                mute = createItem(materials[0], ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "Mute", 1, (short) 1, ChatColor.AQUA + "Mute " + targetName);
        } else {
            Material[] materials = getMaterials(new String[]{"INK_SACK"}, new String[]{"GREEN_BANNER"});

            String version = Bukkit.getServer().getBukkitVersion();
            if (!version.startsWith("1.8") && !version.startsWith("1.9") && !version.startsWith("1.10") && !version.startsWith("1.11") && !version.startsWith("1.12"))
                mute = createItem(materials[0], ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "Unmute", 1, ChatColor.AQUA + "Unmute " + targetName);
            else
                mute = createItem(materials[0], ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "Unmute", 1, (short) 10, ChatColor.AQUA + "Unmute " + targetName);
        }
        this.inventory.setItem(7, mute);
        // The lore is set right before the arrow is placed, so its text names the menu that a back
        // click rebuilds.
        setArrowLore("Return to Main Menu");
        this.inventory.setItem(8, this.backArrow);
    }

    /**
     * Displays all previously banned players
     */
    private void punishedPlayersMenu() {
        // The ban data is read again every time a page is built, so each page reflects the current
        // list.
        List<BannedPlayerData> playersData = new BannedPlayersReader().getBannedPlayersData();
        // Index of the first entry on this page; for example, pageNumber 1 starts at entry 52.
        int i = 52 * this.pageNumber;
        // Size rule: 54 if entries remain after this page, 9 if there are none, otherwise whole
        // rows with at least one slot spare. For example, 20 entries on page 0 give floorDiv(20,
        // 9) + 1 = 3 rows, which is 27 slots, with entries in slots 0 to 19 and the arrow in slot
        // 26.
        final int INV_SIZE = playersData.size() > 52 * (pageNumber + 1) ? 54 : (playersData.size() == 0 ? 9 : ((Math.floorDiv(playersData.size() - i, 9) + 1) * 9));
        this.inventory = Bukkit.createInventory(this, INV_SIZE, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - Banned Menu");
        // The loop stops at the page end (52 entries) or at the list end, whichever comes first.
        for (; i < 52 * (pageNumber + 1) && i < playersData.size(); i++) {
            BannedPlayerData playerData = playersData.get(i);
            String[] lore = {ChatColor.DARK_PURPLE + "Reason : " + ChatColor.LIGHT_PURPLE + playerData.reason, ChatColor.DARK_GREEN + "Start : " + ChatColor.GREEN + playerData.start, ChatColor.DARK_RED + "End : " + ChatColor.RED + playerData.end, ChatColor.WHITE + "Banisher : " + ChatColor.GRAY + playerData.banisherName};

            Material[] materials = getMaterials(new String[]{"SKULL_ITEM"}, new String[]{"PLAYER_HEAD"});
            ItemStack playerSkull = Utils.getPlayerSkull(createItem(materials[0], ChatColor.GOLD + "" + ChatColor.BOLD + playerData.targetName, 1, lore), playerData.uuid);
            // Subtracting the page start makes every page fill from slot 0.
            this.inventory.setItem(i - 52 * pageNumber, playerSkull);
        }
        // Slot 52 holds next-page only when entries remain after this page; in that case the size
        // is 54 and the arrow goes to slot 53.
        if (playersData.size() > 52 * (pageNumber + 1))
            this.inventory.setItem(52, this.nextPage);
        setArrowLore("Return to Main Menu");
        this.inventory.setItem(INV_SIZE - 1, this.backArrow);
    }

    /**
     * Displays all offence types
     */
    private void offenceMenu() {
        // Index 0 is the only entry, so the hacks button shows the pre-1.13 or 1.13+
        // enchanted-apple material.
        Material[] materials = getMaterials(new String[]{"GOLDEN_APPLE"}, new String[]{"ENCHANTED_GOLDEN_APPLE"});
        this.inventory = Bukkit.createInventory(this, 9, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - Offence Menu");
        // "Malicious Hacks" and "Other Reasons" are matched by name in onInventoryClick to open
        // the two reason lists.
        ItemStack maliciousHacks = createItem(materials[0], ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "Malicious Hacks", 1, ChatColor.LIGHT_PURPLE + "Reasons for malicious hacking");
        this.inventory.setItem(3, maliciousHacks);
        ItemStack otherReasons = createItem(Material.LAVA_BUCKET, ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "Other Reasons", 1, ChatColor.AQUA + "Reasons not related to malicious hacking");
        this.inventory.setItem(5, otherReasons);
        setArrowLore("Return to Target Menu");
        this.inventory.setItem(8, this.backArrow);
    }

    /**
     * Displays options to write or read the target comments
     */
    private void commentsMenu() {
        // The book-and-quill material changed name in 1.13, so it is resolved through
        // getMaterials.
        Material[] materials = getMaterials(new String[]{"BOOK_AND_QUILL"}, new String[]{"WRITABLE_BOOK"});

        String targetName = ChatColor.AQUA + target.getName();
        this.inventory = Bukkit.createInventory(this, 9, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - Comments Menu");
        ItemStack writeComment = createItem(materials[0], ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "Write Comment", 1, ChatColor.LIGHT_PURPLE + "Write about " + targetName);
        this.inventory.setItem(3, writeComment);
        ItemStack readComments = createItem(Material.PAPER, ChatColor.GOLD + "" + ChatColor.BOLD + "Read Comments", 1, ChatColor.YELLOW + "Read about " + targetName);
        this.inventory.setItem(5, readComments);
        setArrowLore("Return to Target Menu");
        this.inventory.setItem(8, this.backArrow);
    }

    /**
     * Displays all previously written comments on the target
     */
    private void readCommentsMenu() {
        // Comments use the same 52-per-page layout, size rule and next-page slot as the punished
        // players menu.
        List<Comment> comments = new CommentsReader(target.getName()).getComments();
        int i = 52 * this.pageNumber;
        final int INV_SIZE = comments.size() > 52 * (pageNumber + 1) ? 54 : (comments.size() == 0 ? 9 : ((Math.floorDiv(comments.size() - i, 9) + 1) * 9));
        this.inventory = Bukkit.createInventory(this, INV_SIZE, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - Read Menu");
        while (i < 52 * (pageNumber + 1) && i < comments.size()) {
            Comment comment = comments.get(i);
            // Calendar is used to read the day, month and year separately. MONTH is zero-based, so
            // +1 turns a March date (MONTH 2) into "3" in the day/month/year title.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(comment.date);
            // The comment text becomes the lore, cut by Utils.splitEqually into pieces of width 40
            // coloured yellow.
            ItemStack commentBook = createItem(Material.BOOK, ChatColor.GOLD + "" + ChatColor.BOLD + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR), 1, Utils.splitEqually(comment.comment, 40, ChatColor.YELLOW));
            this.inventory.setItem(i - 52 * pageNumber, commentBook);
            i++;
        }

        if (comments.size() > 52 * (pageNumber + 1))
            this.inventory.setItem(52, this.nextPage);
        setArrowLore("Return to Comments Menu");
        this.inventory.setItem(INV_SIZE - 1, this.backArrow);
    }

    /**
     * Displays the previous actions taken on the target
     */
    private void historyMenu() {
        List<HistoryEvent> events = new HistoryReader(target.getName()).getHistory();
        int i = 52 * this.pageNumber;
        final int INV_SIZE = events.size() > 52 * (pageNumber + 1) ? 54 : (events.size() == 0 ? 9 : ((Math.floorDiv(events.size() - i, 9) + 1) * 9));
        this.inventory = Bukkit.createInventory(this, INV_SIZE, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - History Menu");
        // Both reason maps are fetched once per page and used below to pick each entry's icon.
        Map<String, Material> maliciousHackMap = Utils.getMaliciousHackMap();
        Map<String, Material> otherReasonsMap = Utils.getOtherReasonsMap();
        while (i < 52 * (pageNumber + 1) && i < events.size()) {
            HistoryEvent event = events.get(i);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(event.date);
            String[] lore = {ChatColor.DARK_PURPLE + "Type : " + ChatColor.LIGHT_PURPLE + event.type, ChatColor.GOLD + "Date : " + ChatColor.YELLOW + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR)};
            Material material;
            // A reason is looked up in the hack reasons first and then in the other reasons.
            // Anything found in neither map, such as a reason typed in chat, gets the writable
            // book.
            if (maliciousHackMap.containsKey(event.reason))
                material = maliciousHackMap.get(event.reason);
            else if (otherReasonsMap.containsKey(event.reason))
                material = otherReasonsMap.get(event.reason);
            else {
                Material[] materials = getMaterials(new String[]{"BOOK_AND_QUILL"}, new String[]{"WRITABLE_BOOK"});
                material = materials[0];
            }
            ItemStack eventItem = createItem(material, ChatColor.DARK_AQUA + "" + ChatColor.BOLD + event.reason, 1, lore);
            // The same page offset as the other paginated menus places entry 52 of page 1 in slot
            // 0.
            this.inventory.setItem(i - 52 * pageNumber, eventItem);
            i++;
        }

        if (events.size() > 52 * (pageNumber + 1))
            this.inventory.setItem(52, this.nextPage);
        setArrowLore("Return to Target Menu");
        this.inventory.setItem(INV_SIZE - 1, this.backArrow);
    }

    /**
     * Displays malicious hack offences to the operator
     */
    private void hackReasonMenu() {
        // Recorded so the back arrow in the scope menu returns to this list and not the other one.
        this.isHackReasonMenu = true;
        Map<String, Material> maliciousHackMap = Utils.getMaliciousHackMap();
        Set<String> reasonsSet = maliciousHackMap.keySet();
        // The array follows the map's key iteration order, and that order sets the slot layout.
        String[] reasons = reasonsSet.toArray(new String[reasonsSet.size()]);
        inventory = Bukkit.createInventory(this, 18, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - Reason Menu");
        for (int i = 0; i < reasons.length; i++) {
            String reason = reasons[i];
            Material material = maliciousHackMap.get(reason);
            ItemStack item = createItem(material, ChatColor.DARK_RED + "" + ChatColor.BOLD + reason, 1);
            // The "reason" key makes onInventoryClick treat the click as a reason choice and use
            // the display name as the reason text.
            item = setItemKey(item, "reason");
            // The meta is read from the tagged item, so writing it back below keeps the key that
            // setItemKey stored.
            ItemMeta meta = item.getItemMeta();
            // Potion entries get an invisibility base type so they show as that potion instead of
            // a plain one.
            if (material.equals(Material.POTION)) {
                PotionMeta potionMeta = (PotionMeta) meta;
                potionMeta.setBasePotionData(new PotionData(PotionType.INVISIBILITY));
            }
            item.setItemMeta(meta);
            // Indices 0 to 8 fill the first row. Later indices skip 3 slots: index 9 goes to slot
            // 12 and index 10 to slot 13, leaving slots 9 to 11 empty.
            this.inventory.setItem(i <= 8 ? i : i + 3, item);
        }
        setArrowLore("Return to Offence Menu");
        this.inventory.setItem(17, this.backArrow);
    }

    /**
     * Displays other unrelated to hack offences to the operator
     */
    private void otherReasonsMenu() {
        // Cleared so that a back click from the scope menu rebuilds this list.
        this.isHackReasonMenu = false;
        this.inventory = Bukkit.createInventory(this, 18, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - Reason Menu");
        Map<String, Material> otherReasonsMap = Utils.getOtherReasonsMap();
        Set<String> reasonsSet = otherReasonsMap.keySet();
        String[] reasons = reasonsSet.toArray(new String[reasonsSet.size()]);
        for (int i = 0; i < reasons.length; i++) {
            String reason = reasons[i];
            Material material = otherReasonsMap.get(reason);
            ItemStack item = createItem(material, ChatColor.DARK_RED + "" + ChatColor.BOLD + reason, 1);
            // The same "reason" key as in hackReasonMenu, so both lists share one click path.
            item = setItemKey(item, "reason");
            ItemMeta meta = item.getItemMeta();
            if (material.equals(Material.POTION)) {
                PotionMeta potionMeta = (PotionMeta) meta;
                potionMeta.setBasePotionData(new PotionData(PotionType.INVISIBILITY));
            }
            item.setItemMeta(meta);
            // The same slot rule as the hack list: the second row starts at slot 12.
            this.inventory.setItem(i <= 8 ? i : i + 3, item);
        }
        setArrowLore("Return to Offence Menu");
        this.inventory.setItem(17, this.backArrow);
    }

    /**
     * Displays all scopes offered by the sanctions for operators
     */
    private void sanctionScopeMenu() {
        this.inventory = Bukkit.createInventory(this, 9, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - Scope Menu");
        // "Private sanction" and "Public sanction" are matched by name. Each sets isSanctionPublic
        // and then opens the sanction menu.
        ItemStack privateSanction = createItem(Material.FEATHER, ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "Private sanction", 1, ChatColor.GREEN + "The secret will be kept");
        this.inventory.setItem(3, privateSanction);
        // The firework material changed name in 1.13, so it is resolved through getMaterials.
        Material[] materials = getMaterials(new String[]{"FIREWORK"}, new String[]{"FIREWORK_ROCKET"});
        ItemStack publicSanction = createItem(materials[0], ChatColor.DARK_RED + "" + ChatColor.BOLD + "Public sanction", 1, ChatColor.RED + "Everyone will see it in chat");
        this.inventory.setItem(5, publicSanction);
        setArrowLore("Return to Reason Menu");
        this.inventory.setItem(8, this.backArrow);
    }

    /**
     * Displays all sanctions for the operators (warning, killing, kicking and bans of several durations)
     */
    private void sanctionLevelMenu() {
        String targetName = ChatColor.DARK_PURPLE + target.getName();
        this.inventory = Bukkit.createInventory(this, 27, this.name + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " - Sanction Menu");
        ItemStack warning = createItem(Material.STICK, ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "Warn " + targetName, 1, ChatColor.GREEN + "Clear things up");
        ItemStack kill = createItem(Material.DIAMOND_SWORD, ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "Kill " + targetName, 1, ChatColor.AQUA + "Regain wisdom in death");
        ItemStack kick = createItem(Material.DARK_OAK_DOOR, ChatColor.DARK_BLUE + "" + ChatColor.BOLD + "Kick " + targetName, 1, ChatColor.BLUE + "A round trip to calm things down");
        // One "warn" key covers warn, kill and kick. onInventoryClick tells them apart by the
        // first word of the display name.
        ItemStack[] warns = new ItemStack[]{warning, kill, kick};
        for (ItemStack warn : warns)
            setItemKey(warn, "warn"); // We set the type key for the items
        inventory.setItem(3, warns[0]);
        inventory.setItem(4, warns[1]);
        inventory.setItem(5, warns[2]);
        // Each label is parsed back into a number and a unit when clicked. A new entry needs a
        // number, one space and a unit handled by the unit switch in onInventoryClick, or the word
        // "life".
        String[] banDurations = new String[]{"30 minutes", "1 hour", "4 hours", "1 day", "3 days", "5 days", "1 week", "2 weeks", "3 weeks", "1 month", "3 months", "6 months", "1 year", "life"};
        for (int i = 0; i < banDurations.length; i++) {
            String banDuration = banDurations[i];
            Material[] materials = getMaterials(new String[]{"IRON_FENCE"}, new String[]{"IRON_BARS"});
            ItemStack ban = createItem(materials[0], ChatColor.DARK_RED + "" + ChatColor.BOLD + "Ban " + targetName + ChatColor.DARK_RED + "" + ChatColor.BOLD + " for " + ChatColor.AQUA + "" + ChatColor.BOLD + banDuration, 1);
            ban = setItemKey(ban, "ban");
            // The first 9 durations fill slots 9 to 17. The rest skip two slots: index 9 goes to
            // slot 20 and index 13 to slot 24, leaving slot 26 for the arrow.
            this.inventory.setItem(i < 9 ? 9 + i : 9 + i + 2, ban);
        }
        setArrowLore("Return to Scope Menu");
        this.inventory.setItem(26, this.backArrow);
    }

    /**
     * Required by InventoryHolder. onInventoryClick compares the event's holder with this object
     * by identity to recognise its own menus.
     */
    public Inventory getInventory() {
        return this.inventory;
    }

    /**
     * Stores the type of an item (defined by info) in the item's data
     */
    private ItemStack setItemKey(ItemStack item, String info) {
        // The stored type lets onInventoryClick recognise reason, ban and warn items whatever
        // their display names are.
        return ItemDataContainerSupport.storeDataAsString(item, ItemDataContainerSupport.Key.ITEM_TYPE, info);
    }

    /**
     * Gets the String type stored in the item's data
     */
    private String getItemKey(ItemStack item) {
        // onInventoryClick treats a null result as "no key" and routes the click by name instead.
        return ItemDataContainerSupport.loadDataAsString(item, ItemDataContainerSupport.Key.ITEM_TYPE);
    }

    /**
     * Creates an item with custom display name and lore
     */
    private ItemStack createItem(Material material, String name, int amount, short damage, String... lore) {
        ItemStack item;
        // -1 is a sentinel meaning "no data value", so the constructor without damage is used; the
        // overload below always passes it.
        if (damage == -1)
            item = new ItemStack(material, amount);
        else
            item = new ItemStack(material, amount, damage);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // Lore is always set, and it is an empty list when no lore lines are given.
        List<String> metaLore = new ArrayList<String>();
        for (String loreLine : lore)
            metaLore.add(loreLine);
        meta.setLore(metaLore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Convenience overload for items that need no data value; it forwards the -1 sentinel.
     */
    private ItemStack createItem(Material material, String name, int amount, String... lore) {
        return createItem(material, name, amount, (short) -1, lore);
    }

    /**
     * Materials are looked up by field name through reflection, so names that exist only in some
     * server versions cause no link error. If a lookup fails, the stack trace is printed and that
     * entry stays null.
     */
    private Material[] getMaterials(String[] pre1_13, String[] post1_13) {
        String version = Bukkit.getServer().getBukkitVersion();
        // The array is sized from pre1_13 but filled from either array, so both arrays must have
        // the same length.
        Material[] materials = new Material[pre1_13.length];
        try {
            // Versions 1.13 and later use the post1_13 material names
            if (!version.startsWith("1.8") && !version.startsWith("1.9") && !version.startsWith("1.10") && !version.startsWith("1.11") && !version.startsWith("1.12"))
                for (int i = 0; i < post1_13.length; i++) {
                    materials[i] = (Material) Material.class.getField(post1_13[i]).get(null);
                }
            else
                for (int i = 0; i < pre1_13.length; i++)
                    materials[i] = (Material) Material.class.getField(pre1_13[i]).get(null);
        } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
            e.printStackTrace();
        }
        return materials;
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // Only the operator's chat is considered, and only while a prompt is pending.
        if (event.getPlayer().equals(operator))
            if (this.waitForChatInput) {
                // Cancelling keeps the typed name, reason or comment out of public chat.
                event.setCancelled(true);
                // The flag is cleared before handling, so exactly one line is consumed. If the
                // name lookup fails, nothing re-arms the prompt and the operator must start again.
                this.waitForChatInput = false;
                switch (this.chatCaptureType) {
                    case TARGET_NAME:
                        String targetName = event.getMessage();
                        // Utils.getPlayerFromName returns null when no player matches, which leads
                        // to the not-found message below.
                        this.target = Utils.getPlayerFromName(targetName);
                        if (this.target == null)
                            this.operator.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.DARK_RED + "Player " + ChatColor.DARK_PURPLE + targetName + ChatColor.DARK_RED + " not found !");
                        else {
                            // The menu is built here, but opening it is deferred with runTask,
                            // because this chat event is asynchronous and inventories are opened
                            // on the main server thread.
                            targetMenu();
                            new BukkitRunnable() {
                                public void run() {
                                    BanisherGUI.this.operator.openInventory(BanisherGUI.this.inventory);
                                    BanisherGUI.this.operator.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.GOLD + "Successfully opened Banisher GUI with target " + ChatColor.DARK_PURPLE + targetName + ChatColor.GOLD + " !");
                                }
                            }.runTask(TheBanisher.PLUGIN_INSTANCE);
                        }
                        break;
                    case CUSTOM_OFFENCE:
                        // The typed text becomes the reason verbatim, so in the history menu it
                        // later falls back to the writable-book icon.
                        this.reason = event.getMessage();
                        sanctionScopeMenu();
                        // The same deferral to the main thread as for the target name, this time
                        // opening the scope menu.
                        new BukkitRunnable() {
                            public void run() {
                                BanisherGUI.this.operator.openInventory(BanisherGUI.this.inventory);
                            }
                        }.runTask(TheBanisher.PLUGIN_INSTANCE);
                        break;
                    case WRITE_COMMENT:
                        String comment = event.getMessage();
                        // The comment is stored by the CommentWriter constructor; no menu is
                        // reopened afterwards.
                        new CommentWriter(this.target.getName(), comment);
                        this.operator.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.GREEN + "Comment successfully written !");
                }
            }
    }

    /**
     * Sets the lore of the arrow item (back arrow) to display contextual information in inventories
     */
    private void setArrowLore(String lore) {
        // This changes the shared arrow in place, so its lore always describes only the most
        // recently built menu.
        ItemMeta meta = this.backArrow.getItemMeta();
        List<String> lores = new ArrayList<String>();
        lores.add(ChatColor.AQUA + lore);
        meta.setLore(lores);
        this.backArrow.setItemMeta(meta);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Each instance is registered for all click events, so clicks in inventories held by other
        // objects, including other GUIs, are ignored here.
        if (event.getInventory().getHolder() != this)
            return;
        // Every click in this GUI's view is cancelled, so no item can be taken out or put in.
        event.setCancelled(true);
        ItemStack clickedItem = event.getCurrentItem();
        // Clicks in the operator's own inventory below the menu are cancelled but not handled.
        if (clickedItem != null && clickedItem.getType() != Material.AIR && event.getClickedInventory() == event.getInventory()) {
            // The display name starts with two colour codes of 2 characters each; substring(4)
            // turns the "Select Player" title, which is DARK_BLUE plus BOLD plus the text, into
            // plain "Select Player".
            String itemName = clickedItem.getItemMeta().getDisplayName().substring(4);
            // Equality of item stacks includes their meta, so the clicked arrow matches only while
            // its lore equals that of the shared arrow, which was set when this menu was built.
            if (clickedItem.equals(this.backArrow)) {
                // The lore is AQUA (2 characters) plus "Return to " (10 characters), so
                // substring(12) of "Return to Main Menu" yields "Main Menu".
                String menuName = this.backArrow.getItemMeta().getLore().get(0).substring(12);
                switch (menuName) {
                    case "Target Menu":
                        targetMenu();
                        break;
                    case "Main Menu":
                        mainMenu();
                        break;
                    case "Offence Menu":
                        offenceMenu();
                        break;
                    case "Reason Menu":
                        // Whether "Reason Menu" means the hack list or the other list depends on
                        // which one was shown last.
                        if (this.isHackReasonMenu)
                            hackReasonMenu();
                        else
                            otherReasonsMenu();
                        break;
                    case "Scope Menu":
                        sanctionScopeMenu();
                        break;
                    case "Comments Menu":
                        commentsMenu();
                        break;
                }
                // The menu methods only replace the inventory field; opening it is what shows the
                // change.
                this.operator.openInventory(this.inventory);
            } else if (clickedItem.equals(this.nextPage)) {
                // The page is advanced before rebuilding, so the menu methods compute the next
                // page's range.
                this.pageNumber++;
                // The title is name, then DARK_AQUA and BOLD (4 characters), then " - " (3
                // characters), then the menu name, so skipping name.length() + 7 leaves, for
                // example, "History Menu".
                String menuName = event.getView().getTitle().substring(this.name.length() + 7);
                switch (menuName) {
                    case "History Menu":
                        historyMenu();
                        break;
                    case "Banned Menu":
                        punishedPlayersMenu();
                        break;
                    case "Read Menu":
                        readCommentsMenu();
                        break;
                }
                this.operator.openInventory(this.inventory);
            }
            // Items carrying a type key
            String keyValue = getItemKey(clickedItem);
            if (keyValue != null) {
                switch (keyValue) {
                    case "reason":
                        // A reason item named "Custom Offence" asks for a typed reason in chat
                        // instead of using its own name.
                        if (itemName.contentEquals("Custom Offence")) {
                            this.operator.closeInventory();
                            this.operator.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.GOLD + "Please input reason :");
                            this.waitForChatInput = true;
                            this.chatCaptureType = ChatCaptureType.CUSTOM_OFFENCE;
                        } else {
                            this.reason = itemName;
                            sanctionScopeMenu();
                            this.operator.openInventory(this.inventory);
                        }
                        // Returning keeps the reason text from also being matched against the menu
                        // names below.
                        return;
                    case "ban":
                        String targetName = ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + this.target.getName();
                        // itemName is "Ban ", colour, name, colour, " for ", AQUA, BOLD, then the
                        // duration. indexOf("for ") + 8 skips "for " and the two colour codes,
                        // leaving for example "3 days".
                        String durationString = itemName.substring(itemName.indexOf("for ") + 8, itemName.length());
                        int duration;
                        String durationUnit = "";
                        if (durationString.equals("life")) {
                            // -1 marks a permanent ban. The unit "permanently" also makes the
                            // expiry null and leaves out the number in the messages.
                            duration = -1;
                            durationUnit = "permanently";
                        } else {
                            // The text before the first space is the count and the rest is the
                            // unit; "1 hour" gives 1 and "hour".
                            duration = Integer.parseInt(durationString.substring(0, durationString.indexOf(" ")));
                            durationUnit = durationString.substring(durationString.indexOf(" ") + 1, durationString.length());
                        }
                        String privateBanMessage = ChatColor.DARK_RED + "" + ChatColor.BOLD + "You were banned " + ChatColor.GOLD + ChatColor.BOLD + (duration == -1 ? "" : duration + " ") + durationUnit + ChatColor.DARK_RED + "" + ChatColor.BOLD + " for " + ChatColor.AQUA + "" + ChatColor.BOLD + this.reason + ChatColor.DARK_RED + "" + ChatColor.BOLD + " !";
                        String publicBanMessage = targetName + ChatColor.DARK_RED + "" + ChatColor.BOLD + " was banned " + ChatColor.GOLD + ChatColor.BOLD + (duration == -1 ? "" : duration + " ") + durationUnit + ChatColor.DARK_RED + "" + ChatColor.BOLD + " for " + ChatColor.AQUA + "" + ChatColor.BOLD + this.reason + ChatColor.DARK_RED + "" + ChatColor.BOLD + " !";
                        // Expiry is now plus the duration in milliseconds: "3 days" adds 3 ×
                        // 86400000 = 259200000. A month counts as 30 days, and "year" adds 365
                        // days regardless of the count. "permanently" matches no case and leaves
                        // the time unchanged.
                        long time = System.currentTimeMillis();
                        switch (durationUnit) {
                            case "minutes":
                                time += 60000 * duration;
                                break;
                            case "hours":
                            case "hour":
                                time += 3600000 * duration;
                                break;
                            case "days":
                            case "day":
                                time += 86400000 * duration;
                                break;
                            case "weeks":
                            case "week":
                                time += 604800000 * duration;
                                break;
                            case "months":
                            case "month":
                                time += 2592000000L * duration;
                                break;
                            case "year":
                                time += 31536000000L;
                                break;
                        }
                        // The private message is stored as the ban reason on the name ban list. A
                        // null expiry date makes the ban permanent.
                        Bukkit.getBanList(BanList.Type.NAME).addBan(this.target.getName(), privateBanMessage, !durationUnit.equals("permanently") ? new Date(time) : null, this.operator.getName());
                        // The target is kicked at once with the same text, because the ban alone
                        // does not disconnect a player who is online.
                        this.target.kickPlayer(privateBanMessage);
                        if (this.isSanctionPublic)
                            for (Player player : Bukkit.getOnlinePlayers())
                                player.sendMessage(TheBanisher.CHAT_PREFIX + publicBanMessage);
                        // The history type records the duration, for example "Ban (3 days)" or
                        // "Ban (permanently)".
                        new HistoryEventWriter(this.target.getName(), "Ban (" + (duration == -1 ? "" : duration + " ") + durationUnit + ")", this.reason);
                        this.operator.closeInventory();
                        return;
                    case "warn":
                        // The targetName variable declared in the ban case is reused, since the
                        // cases share one switch scope.
                        targetName = ChatColor.DARK_PURPLE + this.target.getName();
                        String privateWarnMessage = "";
                        String publicWarnMessage = "";
                        String type = "No type defined";
                        // Warn, kill and kick share the "warn" key and are told apart by the first
                        // word of the stripped display name.
                        if (itemName.startsWith("Warn")) {
                            publicWarnMessage = targetName + ChatColor.RED + " received a warning for " + ChatColor.AQUA + this.reason + ChatColor.RED + " !";
                            privateWarnMessage = ChatColor.RED + "You received a warning for " + ChatColor.AQUA + this.reason + ChatColor.RED + " !";
                            type = "Warn";
                        } else if (itemName.startsWith("Kill")) {
                            publicWarnMessage = targetName + ChatColor.RED + " was killed for " + ChatColor.AQUA + this.reason + ChatColor.RED + " !";
                            privateWarnMessage = ChatColor.RED + "You were killed for " + ChatColor.AQUA + this.reason + ChatColor.RED + " !";
                            // Setting health to 0 kills the target.
                            this.target.setHealth(0D);
                            type = "Kill";
                        } else if (itemName.startsWith("Kick")) {
                            publicWarnMessage = targetName + ChatColor.RED + " was kicked for " + ChatColor.AQUA + this.reason + ChatColor.RED + " !";
                            privateWarnMessage = ChatColor.RED + "You were kicked for " + ChatColor.AQUA + this.reason + ChatColor.RED + " !";
                            this.target.kickPlayer(privateWarnMessage);
                            type = "Kick";
                        }
                        // The announcement goes to every online player only if the public scope
                        // was chosen.
                        if (this.isSanctionPublic)
                            for (Player player : Bukkit.getOnlinePlayers())
                                player.sendMessage(TheBanisher.CHAT_PREFIX + publicWarnMessage);
                        this.target.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.YELLOW + privateWarnMessage);
                        // The type ("Warn", "Kill" or "Kick") and the reason are appended to the
                        // target's history.
                        new HistoryEventWriter(this.target.getName(), type, this.reason);
                        this.operator.closeInventory();
                        return;
                }
            }
            // Standard items
            switch (itemName) {
                case "Punished Players":
                    // The page is reset so that entering the list always starts at the first 52
                    // entries.
                    this.pageNumber = 0;
                    punishedPlayersMenu();
                    this.operator.openInventory(this.inventory);
                    break;
                // Closing the inventory and arming chat capture hands the next chat line to
                // onPlayerChat as a player name.
                case "Select Player":
                    this.operator.closeInventory();
                    this.operator.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.GOLD + "Please input target name :");
                    this.waitForChatInput = true;
                    this.chatCaptureType = ChatCaptureType.TARGET_NAME;
                    break;
                case "History":
                    // Each paginated menu is entered at page 0; only the next-page item advances
                    // it.
                    this.pageNumber = 0;
                    historyMenu();
                    this.operator.openInventory(this.inventory);
                    break;
                case "Read Comments":
                    this.pageNumber = 0;
                    readCommentsMenu();
                    this.operator.openInventory(this.inventory);
                    break;
                case "New Offence":
                    offenceMenu();
                    this.operator.openInventory(this.inventory);
                    break;
                case "Other Reasons":
                    otherReasonsMenu();
                    this.operator.openInventory(this.inventory);
                    break;
                case "Malicious Hacks":
                    hackReasonMenu();
                    this.operator.openInventory(this.inventory);
                    break;
                case "Private sanction":
                    this.isSanctionPublic = false;
                    sanctionLevelMenu();
                    this.operator.openInventory(this.inventory);
                    break;
                case "Comments":
                    commentsMenu();
                    this.operator.openInventory(this.inventory);
                    break;
                // The same capture path as "Select Player", but the typed line is stored as a
                // comment on the current target.
                case "Write Comment":
                    this.operator.closeInventory();
                    this.operator.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.GOLD + "Please input comment :");
                    this.waitForChatInput = true;
                    this.chatCaptureType = ChatCaptureType.WRITE_COMMENT;
                    break;
                case "Unmute":
                    String targetName = this.target.getName();
                    // The contains check makes Unmute a no-op on the set when the target is no
                    // longer listed, while both messages are still sent.
                    if (EventsListener.mutedPlayers.contains(targetName))
                        EventsListener.mutedPlayers.remove(targetName);
                    this.target.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.GREEN + "You are no longer muted !");
                    this.operator.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.AQUA + targetName + ChatColor.GREEN + " is no longer muted !");
                    this.operator.closeInventory();
                    break;
                case "Mute":
                    targetName = this.target.getName();
                    // Adding only when absent keeps a name from being listed twice.
                    if (!EventsListener.mutedPlayers.contains(targetName))
                        EventsListener.mutedPlayers.add(targetName);
                    this.target.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.RED + "You were muted by an operator !");
                    this.operator.closeInventory();
                    this.operator.sendMessage(TheBanisher.CHAT_PREFIX + ChatColor.AQUA + targetName + ChatColor.RED + " is now muted !");
                    break;
                case "Public sanction":
                    // Public scope: the sanction clicked next is also announced to all online
                    // players.
                    this.isSanctionPublic = true;
                    sanctionLevelMenu();
                    this.operator.openInventory(this.inventory);
                    break;
            }
        }
    }

    /**
     * The kinds of chat input onPlayerChat can capture, one for each prompt that sets
     * waitForChatInput.
     */
    private enum ChatCaptureType {
        TARGET_NAME,
        CUSTOM_OFFENCE,
        WRITE_COMMENT
    }
}
