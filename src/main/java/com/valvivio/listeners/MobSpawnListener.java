package com.valvivio.listeners;

import com.valvivio.ValviVio;
import com.valvivio.config.ConfigManager;
import com.valvivio.managers.DepthManager;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Mob;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Mob spawn olayını dinler ve depth scaling uygular.
 * Derinlerde spawn olan moblar güçlendirilir.
 */
public class MobSpawnListener implements Listener {

    private final ValviVio plugin;
    private final ConfigManager config;
    private final DepthManager depthManager;

    public MobSpawnListener(ValviVio plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.depthManager = plugin.getDepthManager();
    }

    // ==================== MOB SPAWN: Güçlendirme uygulanması ====================
    /**
     * Mob spawn olduğunda depth scaling uygular.
     * Sadece scaling uygulanacak konumlarda ve belirli mob tiplerinde etkili.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        // Sadece Mob varlıkları işle
        if (!(event.getEntity() instanceof Mob mob)) return;

        // Only natural and reinforcement spawns pass the checks below. Spawner, egg or command
        // spawns keep vanilla stats and get no metadata, so they earn no bonus loot.
        Location spawnLoc = event.getLocation();

        // 1. Konum kontrolü: Bu konumda scaling uygulanmalı mı?
        if (!depthManager.shouldApplyScaling(spawnLoc)) return;

        // 2. Mob tipi kontrolü: Bu mob scaling uygulanacak tipler listesinde mi?
        if (!config.isMobAffected(mob.getType())) return;

        // 3. Spawn nedeni kontrolü: Sadece NATURAL ve REINFORCEMENTS işle
        if (event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.NATURAL &&
            event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.REINFORCEMENTS) return;

        // ==================== DEPTH SCALING UYGULA ====================
        applyDepthScaling(mob, spawnLoc);
    }

    /**
     * Mob'a depth scaling uygular: health, speed, damage çarpanları + metadata.
     */
    private void applyDepthScaling(Mob mob, Location loc) {
        // The zone comes from the spawn location and is read again at death. Every non-surface mob
        // gets the zone tag, even when no multiplier exceeds 1.0.
        String zone = depthManager.getZone(loc);

        // Zaten surface ise scaling gerekmiyor
        if (zone.equals("surface")) return;

        // ==================== HEALTH ÇARPANI ====================
        double healthMult = depthManager.getHealthMultiplier(loc);
        // Multipliers of 1.0 or less leave health as it is.
        if (healthMult > 1.0 && mob.getAttribute(Attribute.MAX_HEALTH) != null) {
            double baseHealth = mob.getAttribute(Attribute.MAX_HEALTH).getBaseValue();
            double newHealth = baseHealth * healthMult;
            mob.getAttribute(Attribute.MAX_HEALTH).setBaseValue(newHealth);
            // Health is set after the maximum is raised because it cannot exceed the maximum. For
            // example, a base of 20 at 1.5 spawns with 30 of 30.
            mob.setHealth(newHealth);
        }

        // ==================== HIZ ÇARPANI ====================
        double speedMult = depthManager.getSpeedMultiplier(loc);
        // Works on the base value, so modifiers applied elsewhere still stack on top.
        if (speedMult > 1.0 && mob.getAttribute(Attribute.MOVEMENT_SPEED) != null) {
            double baseSpeed = mob.getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue();
            mob.getAttribute(Attribute.MOVEMENT_SPEED).setBaseValue(baseSpeed * speedMult);
        }

        // ==================== HASAR ÇARPANI (Metadata ile) ====================
        double damageMult = depthManager.getDamageMultiplier(loc);
        // A multiplier of 1.0 or less stores no key, so the damage handler leaves this mob's hits
        // unchanged.
        if (damageMult > 1.0) {
            // Metadata ile saklı — LootListener'da hasar hesaplamada kullanılır
            mob.setMetadata("deepdark_damage", new FixedMetadataValue(plugin, damageMult));
        }

        // ==================== ZONE METADATA (Loot için) ====================
        // Hangi bölgede spawn olduğunu sakla — ölünce loot için gerekli
        mob.setMetadata("deepdark_zone", new FixedMetadataValue(plugin, zone));

        // Void bölgesinde özel parlaklık efekti
        if (zone.equals("void")) {
            mob.setGlowing(true);
        }
    }
}
