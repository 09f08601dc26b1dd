package com.valvivio.listeners;

import com.valvivio.ValviVio;
import com.valvivio.config.ConfigManager;
import com.valvivio.managers.DepthManager;
import com.valvivio.managers.StatsManager;

import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

/**
 * Mob loot sistemini yönetir.
 * Scaled mobların öldüğünde özel eşya düşürme ve deneyim bonusu verir.
 */
public class LootListener implements Listener {

    private final ConfigManager config;
    private final DepthManager depthManager;
    private final StatsManager statsManager;
    private final Random random;

    public LootListener(ValviVio plugin) {
        this.config = plugin.getConfigManager();
        this.depthManager = plugin.getDepthManager();
        this.statsManager = plugin.getStatsManager();
        this.random = new Random();
    }

    // ==================== HASAR ÇARPANI UYGULAMA ====================
    /**
     * Scaled moblar için hasar çarpanını uygular.
     * Metadata'dan okunan çarpan ile orijinal hasar çarpılır.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Only direct melee from a mob is scaled. For a projectile the projectile itself is the
        // damager, so arrows and similar keep vanilla damage.
        if (!(event.getDamager() instanceof Mob mob)) return;
        if (!mob.hasMetadata("deepdark_damage")) return;

        // Metadata'dan hasar çarpanını al
        List<MetadataValue> metaValues = mob.getMetadata("deepdark_damage");
        if (metaValues.isEmpty()) return;

        // The multiplier exists only when spawn scaling found it above 1.0. For example, 6 damage
        // at 1.5 becomes 9.
        double damageMultiplier = metaValues.get(0).asDouble();
        double originalDamage = event.getDamage();
        event.setDamage(originalDamage * damageMultiplier);
    }

    // ==================== MOB ÖLME: Özel loot ve deneyim ====================
    /**
     * Scaled moblar öldüğünde:
     * 1. Öldüren oyuncunun istatistiği güncellenir
     * 2. Bonus deneyim verilir
     * 3. Şans bazlı özel eşya düşürülür
     * Metadata yoksa (normal mob) hiçbir şey yapılmaz.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();

        // Mob'un zone metadata'sı var mı kontrol et
        if (!entity.hasMetadata("deepdark_zone")) return;

        List<MetadataValue> zoneValues = entity.getMetadata("deepdark_zone");
        if (zoneValues.isEmpty()) return;

        // This is the zone recorded at spawn, not the zone where the mob dies.
        String zone = zoneValues.get(0).asString();

        // Yüzey moblarında bonus yok — atla
        if (zone.equals("surface")) return;

        // Oyuncu tarafından öldürülmüş mü kontrol et
        Player killer = entity.getKiller();
        // Only player kills count toward stats. The bonus XP and drops below apply to any death of
        // a tagged mob.
        if (killer != null) {
            // İstatistik güncelle
            statsManager.incrementMobKills(killer);
        }

        // ==================== BONUS DENEYİM ====================
        double xpMultiplier = depthManager.getXpMultiplier(entity.getLocation());
        // XP uses the death location rather than the spawn zone, and it only ever raises the
        // amount. For example, 7 XP at 1.5 gives 10 after truncation.
        if (xpMultiplier > 1.0) {
            int originalXp = event.getDroppedExp();
            event.setDroppedExp((int) (originalXp * xpMultiplier));
        }

        // Loot sistemi devre dışıysa buraya ulaşma
        if (!config.isLootEnabled()) return;

        // ==================== BONUS EŞYA DÜŞÜRME ====================
        double bonusChance = config.getBonusDropChance(zone);

        // Şans kontrolü
        if (random.nextDouble() < bonusChance) {
            // Zone'a göre bonus eşya listesinden rastgele seç
            List<Material> bonusPool = config.getBonusItems(zone);
            // Reached when a roll in [0, 1) is under the chance, so 0 never drops and 1 always
            // does. An empty pool gives nothing.
            if (!bonusPool.isEmpty()) {
                Material bonusItem = bonusPool.get(random.nextInt(bonusPool.size()));
                int amount = 1;

                // Void bölgesinde bazen 2 eşya düşer
                if (zone.equals("void") && random.nextDouble() < 0.3) {
                    // Gives about a 30 percent chance of a double stack in the void zone.
                    amount = 2;
                }
                // Added to the vanilla drops rather than replacing them.
                event.getDrops().add(new ItemStack(bonusItem, amount));
            }
        }
    }
}
