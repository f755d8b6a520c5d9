// Stand-in for the SyntaxHelper library, which can't be had here: only what TheBanisher calls.
package me.alvavex.syntaxhelper.tabcompletion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * The first argument completes to the sub-commands; the argument at position n after a sub-command follows its field
 * n: PLAYER gives the online players' names, DEFINED_VALUE the row values[indexes.get(n)].
 */
public class TabCompletion implements TabCompleter {
    private final String commandName;
    private final Map<String, Object[]> fields = new LinkedHashMap<>();
    private final Map<String, String[][]> values = new LinkedHashMap<>();
    private final Map<String, Map<Integer, Integer>> indexes = new LinkedHashMap<>();

    public TabCompletion(String commandName) {
        this.commandName = commandName;
    }

    public void registerSubCommand(String name, Object[] fields) {
        registerSubCommand(name, fields, new String[0][], Collections.<Integer, Integer>emptyMap());
    }

    public void registerSubCommand(String name, Object[] fields, String[][] values, Map<Integer, Integer> indexes) {
        this.fields.put(name, fields);
        this.values.put(name, values);
        this.indexes.put(name, indexes);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> candidates = new ArrayList<>();
        if (!command.getName().equals(commandName) || args.length == 0)
            return candidates;
        int position = args.length - 2;
        if (position < 0) {
            candidates.addAll(fields.keySet());
        } else if (fields.containsKey(args[0]) && position < fields.get(args[0]).length) {
            Object field = fields.get(args[0])[position];
            if (field == Field.PLAYER)
                for (Player player : Bukkit.getOnlinePlayers())
                    candidates.add(player.getName());
            else if (field == Field.DEFINED_VALUE)
                candidates.addAll(Arrays.asList(values.get(args[0])[indexes.get(args[0]).get(position)]));
        }
        candidates.removeIf(candidate -> !candidate.startsWith(args[args.length - 1]));
        return candidates;
    }
}
