/*
 * Forwards every block break that is not cancelled to the hazard manager, which decides whether a
 * cave-in follows.
 */
package com.valvivio.listeners;

import com.valvivio.ValviVio;
import com.valvivio.managers.HazardManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Blok kırma olayını dinler — cave-in tetikleyici.
 */
public class HazardListener implements Listener {
    private final HazardManager hazardManager;

    public HazardListener(ValviVio plugin) {
        this.hazardManager = plugin.getHazardManager();
    }

    // ==================== BLOK KIRMA: Cave-in riski ====================
    /**
     * Blok kırıldığında çökme denemesi HazardManager'a bırakılır.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // MONITOR runs after all other priorities, and ignoreCancelled skips breaks that another
        // handler cancelled.
        hazardManager.tryCaveIn(event.getPlayer(), event.getBlock());
    }
}
