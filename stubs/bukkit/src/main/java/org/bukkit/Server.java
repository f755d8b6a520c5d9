// Stand-in for the Minecraft server, which can't be had here: it does for TheBanisher's calls what a server does, and no more.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Runs in the process's working folder: the plug-ins of plugins/ are loaded from there, and their files are kept
 * there. Typed lines are its console; every line that players receive or see is printed, and run returns them.
 */
public class Server {
    private static final String USAGE = "usage: join <name> [op] [perm] | quit <name> | chat <name> <message> | cmd <name|console> <command> | tab <name|console> <partial command> | click <name> <slot> | stop";

    private final List<String> output = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, CraftPlayer> online = new LinkedHashMap<>();
    private final Map<String, CraftPlayer> everJoined = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BanList banList;
    private final ExecutorService mainThread = Executors.newSingleThreadExecutor();
    private final ExecutorService asyncThreads = Executors.newCachedThreadPool();
    private final Queue<Future<?>> asyncTasks = new ConcurrentLinkedQueue<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            log("[console] " + message);
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public boolean isOp() {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public Server() {
        Bukkit.server = this;
        banList = new BanList();
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server();
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            server.load(jar);
        server.log("Ready. " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop"))
            server.run(line);
        server.stop();
    }

    /**
     * The Bukkit version, from the bukkit.version setting.
     */
    public String getBukkitVersion() {
        // A real server reports the version it runs. This stub reads the bukkit.version property
        // instead, and falls back to 1.16.5-R0.1-SNAPSHOT when it is unset.
        return System.getProperty("bukkit.version", "1.16.5-R0.1-SNAPSHOT");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return everJoined.values().toArray(new OfflinePlayer[0]);
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    public BanList getBanList(BanList.Type type) {
        // The type is ignored and the one name list is returned, whereas Bukkit keeps separate ban
        // lists for names and IP addresses.
        return banList;
    }

    /**
     * Prints the line without its colour codes and keeps it in output.
     */
    public void log(String line) {
        line = line.replaceAll("\u00A7.", "");
        System.out.println(line);
        output.add(line);
    }

    public void schedule(Runnable task, boolean async) {
        if (async)
            asyncTasks.add(asyncThreads.submit(task));
        else
            mainThread.execute(task);
    }

    /**
     * Loads and enables the plug-in in a jar or a classes folder.
     */
    public void load(File file) {
        onMainThread(() -> {
            try {
                JavaPlugin plugin = new JavaPluginLoader(this).loadPlugin(file);
                plugins.add(plugin);
                log("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
                plugin.onEnable();
            } catch (Exception e) {
                throw new IllegalStateException("Could not load " + file, e);
            }
        });
    }

    public void stop() {
        onMainThread(() -> {
            for (JavaPlugin plugin : plugins) {
                log("Disabling " + plugin.getName());
                plugin.onDisable();
            }
        });
        mainThread.shutdown();
        asyncThreads.shutdown();
    }

    /**
     * Runs console lines one after the other, each with the tasks it starts, and returns what they printed.
     */
    public String run(String... lines) {
        int start = output.size();
        for (String line : lines)
            onMainThread(() -> perform(line));
        synchronized (output) {
            return String.join("\n", output.subList(start, output.size()));
        }
    }

    private void onMainThread(Runnable action) {
        try {
            mainThread.submit(action).get();
            do {
                for (Future<?> task; (task = asyncTasks.poll()) != null;)
                    task.get();
                mainThread.submit(() -> {
                }).get();
            } while (!asyncTasks.isEmpty());
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private void perform(String line) {
        String[] words = line.split(" ", 3);
        String rest = words.length > 2 ? words[2] : "";
        try {
            CraftPlayer player = online.get(words[1]);
            CommandSender sender = words[1].equals("console") ? console : player;
            if (sender == null && !words[0].equals("join")) {
                log(words[1] + " is not online");
                return;
            }
            switch (words[0]) {
            case "join":
                List<String> flags = Arrays.asList(rest.split(" "));
                join(new CraftPlayer(this, words[1], flags.contains("op"), flags.contains("perm") ? Collections.singleton("banisher.admin") : Collections.<String>emptySet()));
                return;
            case "quit":
                quit(player, "left the game");
                return;
            case "chat":
                chat(player, rest);
                return;
            case "cmd":
                command(sender, rest);
                return;
            case "tab":
                String[] parts = rest.split(" ", -1);
                PluginCommand tabCommand = findCommand(parts[0]);
                log("Completions for " + sender.getName() + ": " + tabCommand.getTabCompleter().onTabComplete(sender, tabCommand, parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
                return;
            case "click":
                InventoryView view = player.getOpenInventory();
                pluginManager.callEvent(new InventoryClickEvent(view, view.getTopInventory().getItem(Integer.parseInt(rest))));
                return;
            }
        } catch (RuntimeException e) {
            // A missing name, no open inventory, a slot that isn't there, and the like
        }
        log(USAGE);
    }

    private void join(CraftPlayer player) {
        online.put(player.getName(), player);
        everJoined.put(player.getName(), player);
        log(player.getName() + " joined the game");
        for (CraftPlayer other : online.values()) {
            other.tabList.add(player.getName());
            player.tabList.add(other.getName());
        }
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(CraftPlayer player, String message) {
        online.remove(player.getName());
        for (CraftPlayer other : online.values())
            other.tabList.remove(player.getName());
        log(player.getName() + " " + message);
    }

    /**
     * The chat event runs off the main thread; unless it is cancelled, every online player gets the message.
     */
    private void chat(CraftPlayer player, String message) {
        schedule(() -> {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
            pluginManager.callEvent(event);
            if (!event.isCancelled())
                for (Player receiver : getOnlinePlayers())
                    receiver.sendMessage("<" + player.getName() + "> " + message);
        }, true);
    }

    private PluginCommand findCommand(String label) {
        for (JavaPlugin plugin : plugins)
            if (plugin.getCommand(label) != null)
                return plugin.getCommand(label);
        return null;
    }

    private void command(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = findCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }
}
