/*
 * Follows players as they change block Y in enabled worlds, records their deepest Y, and remembers
 * the last zone of each player by UUID. When the zone changes, it stores the new one, sends an
 * entry message only when the move goes deeper by getZoneIndex's ranking, and checks configured
 * depth milestones for achievements. Deaths are counted only when the player dies outside the
 * "surface" zone.
 */
package com.valvivio.listeners;

import com.valvivio.ValviVio;
import com.valvivio.config.ConfigManager;
import com.valvivio.managers.DepthManager;
import com.valvivio.managers.StatsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Oyuncu hareket olayını dinler.
 * Y-level değişimi tespit edilir, daha derin bölgeye girişte mesaj gönderilir.
 * En derin Y-level kaydedilir.
 */
public class PlayerMoveListener implements Listener {

    private final ConfigManager config;
    private final DepthManager depthManager;
    private final StatsManager statsManager;

    /**
     * Oyuncunun mevcut bölgesini takip eden map.
     * Bölge değişiminde sadece bir kere mesaj göndermek için kullanılır.
     */
    private final Map<UUID, String> playerZones;

    public PlayerMoveListener(ValviVio plugin) {
        this.config = plugin.getConfigManager();
        this.depthManager = plugin.getDepthManager();
        this.statsManager = plugin.getStatsManager();
        this.playerZones = new HashMap<>();
    }

    // ==================== ANA HAREKET DİNLEYİCİ ====================
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        // Sadece blok değişiminde çalıştır — başın dönmesi performans harcar
        if (event.getFrom().getBlockY() == event.getTo().getBlockY()) return;

        // Dünya kontrolü: Bu dünyada etkin mi?
        if (!config.isWorldEnabled(player.getWorld().getName())) return;

        int newY = event.getTo().getBlockY();
        String newZone = depthManager.getZone(event.getTo());
        // Null on a player's first Y change seen by this listener; that change only records the
        // zone with no entry message, though achievements are still checked.
        String oldZone = playerZones.get(player.getUniqueId());

        // ==================== EN DERİN Y KAYDI ====================
        statsManager.updateDeepestLevel(player, newY);

        // ==================== BÖLGE DEĞİŞİMİ ====================
        if (oldZone == null || !oldZone.equals(newZone)) {
            playerZones.put(player.getUniqueId(), newZone);

            // Daha derine inildiğinde uyarı mesajı göster
            if (oldZone != null && isDeeper(newZone, oldZone)) {
                // The key is built from the zone name, e.g. "zone-enter.deep" for underground to
                // deep; moving back up sends nothing, and an empty message is skipped.
                String msg = config.getMessageRaw("zone-enter." + newZone);
                if (!msg.isEmpty()) {
                    player.sendMessage(msg);
                }
            }

            // Başarımları kontrol et
            checkAchievements(player, newY);
        }
    }

    // ==================== ÖLÜM: İstatistik güncellemesi ====================
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        if (!config.isWorldEnabled(player.getWorld().getName())) return;

        // Uses the player's location at death, so dying in any zone other than "surface" counts.
        String zone = depthManager.getZone(player);

        // Sadece derinliklerde ölünce istatistiğe işle
        if (!zone.equals("surface")) {
            statsManager.incrementDeaths(player);
        }
    }

    // ==================== YARDIMCI METODLAR ====================

    /**
     * Yeni bölge eskisinden daha mı derin?
     */
    private boolean isDeeper(String newZone, String oldZone) {
        return getZoneIndex(newZone) > getZoneIndex(oldZone);
    }

    /**
     * Lower index means shallower; unknown names rank 0, the same as surface, so entering one
     * never counts as deeper.
     */
    private int getZoneIndex(String zone) {
        return switch (zone) {
            case "surface" -> 0;
            case "underground" -> 1;
            case "deep" -> 2;
            case "abyss" -> 3;
            case "void" -> 4;
            default -> 0;
        };
    }

    private void checkAchievements(Player player, int y) {
        // A missing enabled key defaults to true, and a missing milestones section turns the check
        // off.
        if (!config.getConfig().getBoolean("achievements.enabled", true)) return;

        ConfigurationSection section = config.getConfig().getConfigurationSection("achievements.milestones");
        if (section == null) return;

        // Each milestone unlocks when y is at or below its depth; with depth -30, y -40 unlocks
        // it. A missing depth defaults to 0, so any y at or below 0 qualifies. Messages are sent
        // only when unlockAchievement returns true.
        for (String key : section.getKeys(false)) {
            int depth = section.getInt(key + ".depth", 0);
            if (y <= depth) {
                // Başarımı daha önce açmamışsa
                if (statsManager.unlockAchievement(player, key)) {
                    // Falls back to the milestone key when no title is configured.
                    String title = section.getString(key + ".title", key);
                    String msg = config.getMessageRaw("achievement-unlock").replace("%achievement%", title);
                    player.sendMessage(msg);

                    // Dünya genelinde duyur
                    if (config.getConfig().getBoolean("achievements.broadcast", true)) {
                        // The § codes are put into a plain text component as they are.
                        String broadcastMsg = "§5" + player.getName() + " §7unlocked " + title;
                        Bukkit.broadcast(Component.text(broadcastMsg));
                    }
                }
            }
        }
    }
}
