package com.valvivio.managers;

import com.valvivio.ValviVio;
import com.valvivio.config.ConfigManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class DepthManager {

    private final ConfigManager config;

    public DepthManager(ValviVio plugin) {
        this.config = plugin.getConfigManager();
    }

    /**
     * Get the depth zone for a location based on Y coordinate
     */
    public String getZone(Location location) {
        int y = location.getBlockY();

        // Thresholds are tested from the top down and the first match wins, so they must descend
        // from surface to abyss. Anything below the abyss threshold is "void", and the void
        // threshold itself is not read here.
        if (y >= config.getZoneThreshold("surface")) {
            return "surface";
        } else if (y >= config.getZoneThreshold("underground")) {
            return "underground";
        } else if (y >= config.getZoneThreshold("deep")) {
            return "deep";
        } else if (y >= config.getZoneThreshold("abyss")) {
            return "abyss";
        } else {
            return "void";
        }
    }

    /**
     * Get the zone for a player current position
     */
    public String getZone(Player player) {
        return getZone(player.getLocation());
    }

    /**
     * Check if scaling should apply at location
     */
    public boolean shouldApplyScaling(Location location) {
        if (!config.isEnabled()) return false;
        if (!config.isWorldEnabled(location.getWorld().getName())) return false;

        // Every zone except surface gets scaling, including void.
        String zone = getZone(location);
        // Only apply scaling below surface
        return !zone.equals("surface");
    }

    /**
     * Get health multiplier for location
     */
    public double getHealthMultiplier(Location location) {
        String zone = getZone(location);
        return config.getZoneMultipliers(zone).health;
    }

    /**
     * Get damage multiplier for location
     */
    public double getDamageMultiplier(Location location) {
        String zone = getZone(location);
        return config.getZoneMultipliers(zone).damage;
    }

    /**
     * Get speed multiplier for location
     */
    public double getSpeedMultiplier(Location location) {
        String zone = getZone(location);
        return config.getZoneMultipliers(zone).speed;
    }

    /**
     * Get XP multiplier for location
     */
    public double getXpMultiplier(Location location) {
        String zone = getZone(location);
        return config.getZoneMultipliers(zone).xp;
    }

    /**
     * Get danger level percentage (0-100)
     */
    public int getDangerLevel(int y) {
        int surfaceY = config.getZoneThreshold("surface");
        int voidY = config.getZoneThreshold("void");

        // Danger runs linearly from 0 at the surface threshold to 100 at the void threshold,
        // truncated. With surface 64 and void -64, y 0 gives 64/128 = 50. If the two thresholds
        // are equal, one of these checks always returns before the division.
        if (y >= surfaceY) return 0;
        if (y <= voidY) return 100;

        double range = surfaceY - voidY;
        double current = surfaceY - y;
        return (int) Math.min(100, (current / range) * 100);
    }

    /**
     * Get zone color code for display
     */
    public String getDangerColor(int dangerLevel) {
        // Five bands of 20 points each. Everything at 80 and above shares the last code.
        if (dangerLevel < 20) return "§a";
        if (dangerLevel < 40) return "§e";
        if (dangerLevel < 60) return "§6";
        if (dangerLevel < 80) return "§c";
        return "§4";
    }
}
