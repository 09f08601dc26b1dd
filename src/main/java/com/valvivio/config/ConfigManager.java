/*
 * Reads the plugin's config.yml and caches the values other classes query. These are world
 * filters, per-zone Y thresholds and mob multipliers, the set of affected mob types, and per-zone
 * bonus loot chances and items. The constructor writes the default file if none exists and then
 * loads it. reload re-reads the file and builds each cached collection anew, so keys removed from
 * the file disappear. Hazard settings and messages are read from the live configuration on each
 * call instead, each with its own default.
 */
package com.valvivio.config;

import com.valvivio.ValviVio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;

public class ConfigManager {

    private final ValviVio plugin;
    private FileConfiguration config;

    // Cached values
    private boolean enabled;
    private Set<String> enabledWorlds;
    private Set<String> disabledWorlds;
    private Map<String, Integer> depthZones;
    private Map<String, ZoneMultipliers> mobScaling;
    private Set<EntityType> affectedMobs;
    private boolean lootEnabled;
    private Map<String, Double> bonusDropChances;
    private Map<String, List<Material>> bonusItems;

    public ConfigManager(ValviVio plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
        reload();
    }

    public void reload() {
        // reloadConfig has to run before getConfig, or the previously loaded contents would be
        // cached again.
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        loadValues();
    }

    private void loadValues() {
        // General settings
        this.enabled = config.getBoolean("general.enabled", true);
        this.enabledWorlds = new HashSet<>(config.getStringList("general.enabled-worlds"));
        this.disabledWorlds = new HashSet<>(config.getStringList("general.disabled-worlds"));

        // Depth zones
        this.depthZones = new HashMap<>();
        // The defaults descend from 64 to -48, and a value in the file replaces only its own zone.
        depthZones.put("surface", config.getInt("depth-zones.surface", 64));
        depthZones.put("underground", config.getInt("depth-zones.underground", 32));
        depthZones.put("deep", config.getInt("depth-zones.deep", 0));
        depthZones.put("abyss", config.getInt("depth-zones.abyss", -32));
        depthZones.put("void", config.getInt("depth-zones.void", -48));

        // Mob scaling
        this.mobScaling = new HashMap<>();
        // Surface is never read here, and a zone gets an entry only when its section exists.
        // getZoneMultipliers supplies 1.0 for zones without one, and a missing key inside a
        // present section also becomes 1.0.
        for (String zone : Arrays.asList("underground", "deep", "abyss", "void")) {
            String path = "mob-scaling." + zone;
            if (config.contains(path)) {
                ZoneMultipliers multipliers = new ZoneMultipliers(
                        config.getDouble(path + ".health-multiplier", 1.0),
                        config.getDouble(path + ".damage-multiplier", 1.0),
                        config.getDouble(path + ".speed-multiplier", 1.0),
                        config.getDouble(path + ".xp-multiplier", 1.0)
                );
                mobScaling.put(zone, multipliers);
            }
        }

        // Affected mobs
        this.affectedMobs = new HashSet<>();
        if (config.contains("affected-mobs")) {
            for (String mobName : config.getConfigurationSection("affected-mobs").getKeys(false)) {
                // A value that is not a boolean falls back to true. Names are uppercased, so
                // zombie matches ZOMBIE.
                if (config.getBoolean("affected-mobs." + mobName, true)) {
                    try {
                        EntityType type = EntityType.valueOf(mobName.toUpperCase());
                        affectedMobs.add(type);
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Unknown mob type in config: " + mobName);
                    }
                }
            }
        }

        // Loot settings
        this.lootEnabled = config.getBoolean("loot.enabled", true);
        this.bonusDropChances = new HashMap<>();
        this.bonusItems = new HashMap<>();

        for (String zone : Arrays.asList("underground", "deep", "abyss", "void")) {
            // Every non-surface zone gets a chance, 0.1 when its key is absent, and always a list,
            // possibly empty.
            bonusDropChances.put(zone, config.getDouble("loot.bonus-drop-chance." + zone, 0.1));

            List<Material> items = new ArrayList<>();
            for (String itemName : config.getStringList("loot.bonus-items." + zone)) {
                try {
                    Material material = Material.valueOf(itemName.toUpperCase());
                    items.add(material);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Unknown material in loot config: " + itemName);
                }
            }
            bonusItems.put(zone, items);
        }
    }

    // Getters
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isWorldEnabled(String worldName) {
        // A world on the disabled list is rejected even if it is also enabled, and an empty
        // enabled list admits every other world.
        if (disabledWorlds.contains(worldName)) {
            return false;
        }
        if (enabledWorlds.isEmpty()) {
            return true;
        }
        return enabledWorlds.contains(worldName);
    }

    public int getZoneThreshold(String zone) {
        // An unknown zone name yields 64, the same as the default surface threshold.
        return depthZones.getOrDefault(zone, 64);
    }

    public ZoneMultipliers getZoneMultipliers(String zone) {
        return mobScaling.getOrDefault(zone, new ZoneMultipliers(1.0, 1.0, 1.0, 1.0));
    }

    public boolean isMobAffected(EntityType type) {
        return affectedMobs.contains(type);
    }

    public boolean isLootEnabled() {
        return lootEnabled;
    }

    public double getBonusDropChance(String zone) {
        // Surface and unknown zones have no entry and get 0.0, unlike the 0.1 used at load time
        // for missing keys.
        return bonusDropChances.getOrDefault(zone, 0.0);
    }

    public List<Material> getBonusItems(String zone) {
        return bonusItems.getOrDefault(zone, Collections.emptyList());
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public boolean isHazardEnabled(String hazard) {
        // Missing hazard keys default to enabled, a minimum depth of 0 and a chance of 0.03.
        return config.getBoolean("hazards." + hazard + ".enabled", true);
    }

    public int getHazardMinDepth(String hazard) {
        return config.getInt("hazards." + hazard + ".min-depth", 0);
    }

    public double getHazardChance(String hazard, String chanceKey) {
        return config.getDouble("hazards." + hazard + "." + chanceKey, 0.03);
    }

    public String getMessage(String path) {
        String prefix = config.getString("messages.prefix", "&8[&5DeepDark&8] &7");
        // The prefix is joined before colouring, so a missing message yields just the prefix.
        String message = config.getString("messages." + path, "");
        return colorize(prefix + message);
    }

    public String getMessageRaw(String path) {
        return colorize(config.getString("messages." + path, ""));
    }

    private String colorize(String message) {
        // Every ampersand is replaced, so &8[ becomes §8[.
        return message.replace("&", "§");
    }

    // Inner class for zone multipliers
    public static class ZoneMultipliers {
        /**
         * All four fields are final, so a ZoneMultipliers cannot change after construction; 1.0
         * displays as +0% in the info command.
         */
        public final double health;
        public final double damage;
        public final double speed;
        public final double xp;

        public ZoneMultipliers(double health, double damage, double speed, double xp) {
            this.health = health;
            this.damage = damage;
            this.speed = speed;
            this.xp = xp;
        }
    }
}
