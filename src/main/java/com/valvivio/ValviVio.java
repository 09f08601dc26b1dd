/*
 * Starts the plugin. onEnable builds the config reader, then the depth, hazard and stats managers,
 * and only then registers the four event listeners and the depths command. Those objects receive
 * the plugin and can reach the managers through its getters. A static reference to the running
 * instance serves code without a plugin handle. On shutdown the stats manager is asked to save,
 * and reload re-reads only the configuration.
 */
package com.valvivio;

import com.valvivio.commands.DepthsCommand;
import com.valvivio.config.ConfigManager;
import com.valvivio.listeners.HazardListener;
import com.valvivio.listeners.LootListener;
import com.valvivio.listeners.MobSpawnListener;
import com.valvivio.listeners.PlayerMoveListener;
import com.valvivio.managers.DepthManager;
import com.valvivio.managers.HazardManager;
import com.valvivio.managers.StatsManager;

import org.bukkit.plugin.java.JavaPlugin;

public class ValviVio extends JavaPlugin {

    /**
     * Set at the start of onEnable, so getInstance returns null until the plugin is enabled.
     */
    private static ValviVio instance;
    private ConfigManager configManager;
    private DepthManager depthManager;
    private HazardManager hazardManager;
    private StatsManager statsManager;

    @Override
    public void onEnable() {
        instance = this;

        // Initialize managers
        this.configManager = new ConfigManager(this);
        // The managers must exist before the command is built, because DepthsCommand copies these
        // references in its constructor and would otherwise hold nulls.
        this.depthManager = new DepthManager(this);
        this.hazardManager = new HazardManager(this);
        this.statsManager = new StatsManager(this);

        // Register event listeners
        getServer().getPluginManager().registerEvents(new MobSpawnListener(this), this);
        getServer().getPluginManager().registerEvents(new LootListener(this), this);
        getServer().getPluginManager().registerEvents(new HazardListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerMoveListener(this), this);

        // Register commands
        DepthsCommand depthsCommand = new DepthsCommand(this);
        getCommand("depths").setExecutor(depthsCommand);
        getCommand("depths").setTabCompleter(depthsCommand);

        getLogger().info("DeepDark Depths has been enabled!");
        getLogger().info("The depths await... venture carefully.");
    }

    @Override
    public void onDisable() {
        // Save all stats
        if (statsManager != null) {
            statsManager.saveAllStats();
        }

        getLogger().info("DeepDark Depths has been disabled!");
    }

    public static ValviVio getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public DepthManager getDepthManager() {
        return depthManager;
    }

    public HazardManager getHazardManager() {
        return hazardManager;
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }

    public void reload() {
        // ConfigManager rebuilds its cached values in place, so classes already holding it see the
        // new values without being recreated.
        configManager.reload();
        getLogger().info("Configuration reloaded!");
    }
}
