/*
 * Holds one mutable record per player UUID in memory, read once from stats.yml when the manager is
 * built and written back in full by saveAllStats, so nothing reaches the file between those calls.
 * Every update goes through getStats, which creates a record on first use, so an update for a
 * player the manager has not seen needs no prior setup. The leaderboard reads the same map, so it
 * covers players loaded from the file as well as players touched since start.
 */
package com.valvivio.managers;

import com.valvivio.ValviVio;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Records each player's deepest Y, kills and deaths in the depths and achievements, and keeps
 * them in stats.yml in the data folder.
 */
public class StatsManager {

    private final ValviVio plugin;
    private final File statsFile;
    private final Map<UUID, PlayerStats> playerStats;

    public StatsManager(ValviVio plugin) {
        this.plugin = plugin;
        this.statsFile = new File(plugin.getDataFolder(), "stats.yml");
        this.playerStats = new HashMap<>();
        loadStats();
    }

    private void loadStats() {
        if (!statsFile.exists()) return;

        YamlConfiguration data = YamlConfiguration.loadConfiguration(statsFile);
        // Each top-level key must be a UUID string; any other key makes UUID.fromString throw and
        // the constructor fail.
        for (String key : data.getKeys(false)) {
            // Missing values read as 0 and a missing achievements list as empty, so a partial
            // entry still loads.
            PlayerStats stats = new PlayerStats(data.getInt(key + ".deepest-y", 0));
            stats.mobsKilledInDepths = data.getInt(key + ".mobs-killed", 0);
            stats.deathsInDepths = data.getInt(key + ".deaths", 0);
            stats.achievements.addAll(data.getStringList(key + ".achievements"));
            playerStats.put(UUID.fromString(key), stats);
        }
    }

    /**
     * A player's record, created at the player's current Y when missing.
     */
    public PlayerStats getStats(Player player) {
        // A player first seen at Y 70 starts with deepestY 70, so updateDeepestLevel only records
        // a Y below that.
        return playerStats.computeIfAbsent(player.getUniqueId(),
                id -> new PlayerStats(player.getLocation().getBlockY()));
    }

    public void updateDeepestLevel(Player player, int y) {
        PlayerStats stats = getStats(player);
        // Lower Y is deeper, so only a lower value replaces the record.
        if (y < stats.deepestY) {
            stats.deepestY = y;
        }
    }

    public void incrementMobKills(Player player) {
        getStats(player).mobsKilledInDepths++;
    }

    public void incrementDeaths(Player player) {
        getStats(player).deathsInDepths++;
    }

    /**
     * True only the first time, so the caller announces each achievement once.
     */
    public boolean unlockAchievement(Player player, String id) {
        return getStats(player).achievements.add(id);
    }

    /**
     * Players by deepest Y, deepest (lowest) first, at most limit of them.
     */
    public List<Map.Entry<UUID, Integer>> getDepthLeaderboard(int limit) {
        // Ascending Y puts the deepest first: records at 10 and -40 come out as -40, 10.
        return playerStats.entrySet().stream()
                .map(entry -> Map.entry(entry.getKey(), entry.getValue().deepestY))
                .sorted(Map.Entry.comparingByValue())
                .limit(limit)
                .toList();
    }

    public void saveAllStats() {
        // A fresh configuration, so the file ends up holding exactly the map's records.
        YamlConfiguration data = new YamlConfiguration();
        for (Map.Entry<UUID, PlayerStats> entry : playerStats.entrySet()) {
            String key = entry.getKey().toString();
            PlayerStats stats = entry.getValue();
            data.set(key + ".deepest-y", stats.deepestY);
            data.set(key + ".mobs-killed", stats.mobsKilledInDepths);
            data.set(key + ".deaths", stats.deathsInDepths);
            // Stored as a YAML list in the set's iteration order.
            data.set(key + ".achievements", List.copyOf(stats.achievements));
        }

        try {
            data.save(statsFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save stats: " + e.getMessage());
        }
    }

    public static class PlayerStats {
        public int deepestY;
        public int mobsKilledInDepths;
        public int deathsInDepths;
        public final Set<String> achievements = new HashSet<>();

        public PlayerStats(int deepestY) {
            this.deepestY = deepestY;
        }
    }
}
