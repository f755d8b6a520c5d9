// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
