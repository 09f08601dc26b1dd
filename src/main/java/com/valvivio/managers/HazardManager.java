/*
 * Applies underground hazards to players: cave-ins triggered by mining, repeating toxic gas
 * damage, and random tremors that spawn mobs. The constructor starts the gas and tremor repeating
 * tasks at once, and their depth, chance and interval settings are read only at that moment.
 * tryCaveIn is meant to be called for each mined block and checks the enabled flag, depth, a
 * chance roll and a per-player cooldown before scheduling delayed falling blocks. The cooldown map
 * and the set of players already warned about gas are the only state the tasks and calls share.
 */
package com.valvivio.managers;

import com.valvivio.ValviVio;
import com.valvivio.config.ConfigManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class HazardManager {

    private final ValviVio plugin;
    private final ConfigManager config;
    private final Random random;
    /**
     * Keys are name-based UUIDs built from "playerId:hazard" strings, so one map holds a separate
     * timestamp per player per hazard; values are System.currentTimeMillis at trigger time.
     */
    private final Map<UUID, Long> hazardCooldowns;
    /**
     * Holds players below the gas depth who have already been warned; they are removed once they
     * rise above it, so the warning repeats on the next descent.
     */
    private final Set<UUID> toxicGasAffected;

    public HazardManager(ValviVio plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.random = new Random();
        this.hazardCooldowns = new HashMap<>();
        this.toxicGasAffected = new HashSet<>();

        // A hazard disabled when this runs never gets its task, because nothing in this class
        // starts these tasks later.
        startToxicGasTask();
        startTremorTask();
    }

    /**
     * Check for cave-in when mining
     */
    public void tryCaveIn(Player player, Block block) {
        if (!config.isHazardEnabled("cave-in")) return;

        int minDepth = config.getHazardMinDepth("cave-in");
        // Only blocks above the minimum depth are exempt; a block exactly at it still qualifies.
        if (block.getY() > minDepth) return;

        double chance = config.getHazardChance("cave-in", "chance-per-block");
        // nextDouble lies in [0,1), so a chance of 0.05 lets about 5% of mined blocks through, and
        // a chance of 1 or more always passes.
        if (random.nextDouble() > chance) return;

        // Check cooldown
        if (isOnCooldown(player.getUniqueId(), "cave-in", 10000)) return;

        // Set cooldown
        setCooldown(player.getUniqueId(), "cave-in");

        // Trigger cave-in
        triggerCaveIn(player, block.getLocation());
    }

    private void triggerCaveIn(Player player, Location center) {
        // Warning
        if (config.getConfig().getBoolean("hazards.cave-in.warning-sound", true)) {
            // Only the warning depends on this flag; the collapse below is scheduled either way.
            player.playSound(center, Sound.ENTITY_WARDEN_EMERGE, 0.5f, 0.5f);
            player.sendMessage(config.getMessage("hazard-warnings.cave-in"));
        }

        // Schedule block falls
        new BukkitRunnable() {
            @Override
            public void run() {
                int radius = config.getConfig().getInt("hazards.cave-in.radius", 3);

                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        // With radius 3 the square has 7 by 7 = 49 columns, and skipping each at
                        // 30% leaves about 34 on average.
                        if (random.nextDouble() < 0.3) continue; // 30% chance to skip each column

                        Location loc = center.clone().add(x, 0, z);
                        // The column keeps the mined block's Y, so the ceiling search starts at
                        // that level.
                        Block ceiling = findCeiling(loc);

                        if (ceiling != null && ceiling.getType().isSolid()) {
                            // Drop block
                            loc.getWorld().spawn(ceiling.getLocation().add(0.5, 0, 0.5),
                                    FallingBlock.class, fallingBlock -> {
                                        // The block data is read here, inside the spawn callback,
                                        // before the ceiling block is set to air on the next
                                        // statement.
                                        fallingBlock.setBlockData(ceiling.getBlockData());
                                        fallingBlock.setDropItem(false);
                                        fallingBlock.setHurtEntities(true);
                                    });
                            // The ceiling block itself becomes the falling block
                            ceiling.setType(Material.AIR);
                        }
                    }
                }
            }
        }.runTaskLater(plugin, 20); // Delay 1 second
    }

    private Block findCeiling(Location loc) {
        // Offsets 1 to 5 are checked, so the block at the mining level itself does not count. The
        // lowest solid block wins, and null means nothing solid within five blocks.
        Block block = loc.getBlock();
        // Check up to 5 blocks for solid ceiling
        for (int y = 1; y <= 5; y++) {
            Block above = block.getRelative(BlockFace.UP, y);
            if (above.getType().isSolid()) {
                return above;
            }
        }
        return null;
    }

    /**
     * Start toxic gas effect task
     */
    private void startToxicGasTask() {
        if (!config.isHazardEnabled("toxic-gas")) return;

        // The interval is in ticks and serves as both the first delay and the period; damage is
        // applied once per run, so at the default 60 ticks a player is hit every three seconds.
        int interval = config.getConfig().getInt("hazards.toxic-gas.check-interval", 60);
        double damage = config.getConfig().getDouble("hazards.toxic-gas.damage-per-second", 1.0);
        int minDepth = config.getHazardMinDepth("toxic-gas");

        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (!config.isWorldEnabled(player.getWorld().getName())) continue;

                    Location loc = player.getLocation();
                    // Rising above the gas depth clears the warned state and skips the damage.
                    if (loc.getBlockY() > minDepth) {
                        toxicGasAffected.remove(player.getUniqueId());
                        continue;
                    }

                    // Apply gas effect
                    player.damage(damage);
                    // The message goes out once per stay below the depth, while damage is applied
                    // on every run.
                    if (!toxicGasAffected.contains(player.getUniqueId())) {
                        toxicGasAffected.add(player.getUniqueId());
                        player.sendMessage(config.getMessage("hazard-warnings.toxic-gas"));
                    }

                    // Particles
                    if (config.getConfig().getBoolean("hazards.toxic-gas.warning-particles", true)) {
                        player.getWorld().spawnParticle(Particle.HAPPY_VILLAGER,
                                player.getLocation().add(0, 1, 0), 5, 0.5, 0.5, 0.5, 0);
                    }
                }
            }
        }.runTaskTimer(plugin, interval, interval);
    }

    /**
     * Start random tremor task
     */
    private void startTremorTask() {
        if (!config.isHazardEnabled("tremors")) return;

        // Each run rolls this chance separately for each online player below the depth, so two
        // players may both get a tremor in the same minute.
        double chancePerMinute = config.getHazardChance("tremors", "chance-per-minute");
        int minDepth = config.getHazardMinDepth("tremors");

        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (!config.isWorldEnabled(player.getWorld().getName())) continue;
                    // The task runs every 1200 ticks, and each run rolls against the per-minute
                    // chance.
                    if (player.getLocation().getBlockY() > minDepth) continue;

                    // Check if tremor should trigger
                    if (random.nextDouble() > chancePerMinute) continue;

                    triggerTremor(player);
                }
            }
        }.runTaskTimer(plugin, 1200, 1200); // Every minute
    }

    private void triggerTremor(Player player) {
        // Warning and effects
        player.sendMessage(config.getMessage("hazard-warnings.tremor"));

        Location loc = player.getLocation();
        player.playSound(loc, Sound.ENTITY_WARDEN_ROAR, 0.8f, 0.3f);

        // Spawn temporary mobs
        if (config.getConfig().getBoolean("hazards.tremors.spawn-mobs", true)) {
            int mobCount = config.getConfig().getInt("hazards.tremors.mob-count", 2);

            new BukkitRunnable() {
                // Counts runs, not successful spawns, so at most mobCount mobs appear and fewer if
                // spawn spots are not found.
                int attempts = 0;

                @Override
                public void run() {
                    if (attempts >= mobCount) {
                        cancel();
                        return;
                    }

                    // Uses the player's position at each run, not where the tremor started; runs
                    // begin after 10 ticks and repeat every 20.
                    Location spawnLoc = findSpawnLocation(player.getLocation());
                    if (spawnLoc != null) {
                        // Spawn underground mob
                        EntityType[] mobTypes = {EntityType.ZOMBIE, EntityType.SKELETON, EntityType.CAVE_SPIDER};
                        EntityType type = mobTypes[random.nextInt(mobTypes.length)];
                        player.getWorld().spawnEntity(spawnLoc, type);
                    }

                    attempts++;
                }
            }.runTaskTimer(plugin, 10, 20);
        }
    }

    private Location findSpawnLocation(Location center) {
        for (int i = 0; i < 10; i++) {
            // nextInt(10) - 5 gives offsets from -5 to 4, and Y stays at the player's level.
            int x = random.nextInt(10) - 5;
            int z = random.nextInt(10) - 5;
            Location loc = center.clone().add(x, 0, z);

            Block block = loc.getBlock();
            // Needs air at both the foot and head block; after ten failed tries null is returned
            // and that run still counts as an attempt.
            if (block.getType().isAir() && block.getRelative(BlockFace.UP).getType().isAir()) {
                return loc;
            }
        }
        return null;
    }

    private boolean isOnCooldown(UUID playerId, String hazard, long cooldownMs) {
        String key = playerId.toString() + ":" + hazard;
        // The key must be derived exactly as in setCooldown, otherwise lookups never find the
        // stored time.
        Long lastTime = hazardCooldowns.get(UUID.nameUUIDFromBytes(key.getBytes()));
        if (lastTime == null) return false;
        // True while fewer than cooldownMs milliseconds have passed since the stored time.
        return System.currentTimeMillis() - lastTime < cooldownMs;
    }

    private void setCooldown(UUID playerId, String hazard) {
        String key = playerId.toString() + ":" + hazard;
        hazardCooldowns.put(UUID.nameUUIDFromBytes(key.getBytes()), System.currentTimeMillis());
    }
}
