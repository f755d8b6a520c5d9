// Stand-in for the Bukkit API of the Minecraft server, which can't be had here: only what TheBanisher calls.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * The name ban list, kept in ./banned-players.json as the server keeps it.
 */
public class BanList {
    public enum Type {
        NAME
    }

    private final File file = new File("banned-players.json");
    private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final List<Map<String, String>> entries = new ArrayList<>();

    BanList() {
        if (!file.exists())
            return;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            entries.addAll(gson.<List<Map<String, String>>>fromJson(reader, new TypeToken<List<LinkedHashMap<String, String>>>() {
            }.getType()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null expiry bans forever. A new ban of the same name replaces the old one.
     */
    public void addBan(String target, String reason, Date expires, String source) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("uuid", CraftPlayer.offlineUniqueId(target).toString());
        entry.put("name", target);
        entry.put("created", format.format(new Date()));
        entry.put("source", source);
        entry.put("expires", expires == null ? "forever" : format.format(expires));
        entry.put("reason", reason);
        entries.removeIf(ban -> target.equalsIgnoreCase(ban.get("name")));
        entries.add(entry);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            gson.toJson(entries, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bukkit.getServer().log(target + " was banned by " + source + " until " + entry.get("expires") + ": " + reason);
    }
}
