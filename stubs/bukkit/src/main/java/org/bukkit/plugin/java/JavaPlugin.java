// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private ClassLoader classLoader;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    final void init(Server server, PluginDescriptionFile description, ClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.classLoader = classLoader;
        for (String name : description.getCommands().keySet())
            commands.put(name, new PluginCommand(name));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        // A plain Logger named after the plug-in, unlike Bukkit's PluginLogger, which prefixes
        // each message with the plug-in's name.
        return Logger.getLogger(description.getName());
    }

    protected final ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public Server getServer() {
        return server;
    }

    /**
     * Null unless plugin.yml declares the command.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return description.getName();
    }
}
