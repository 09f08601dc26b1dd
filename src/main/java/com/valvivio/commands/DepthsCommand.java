/*
 * Handles the depths command and its tab completion. The first argument picks a subcommand, and
 * each handler checks the sender type and permission before acting. stats opens a per-player GUI
 * and leaderboard prints up to ten entries from the stats manager. reload hands off to the plugin,
 * and info reports the caller's Y level, zone and danger along with the zone's mob multipliers.
 * The manager references are copied once at construction.
 */
package com.valvivio.commands;

import com.valvivio.ValviVio;
import com.valvivio.config.ConfigManager;
import com.valvivio.gui.StatsGUI;
import com.valvivio.managers.DepthManager;
import com.valvivio.managers.StatsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DepthsCommand implements CommandExecutor, TabCompleter {

    private final ValviVio plugin;
    private final ConfigManager config;
    private final DepthManager depthManager;
    private final StatsManager statsManager;

    public DepthsCommand(ValviVio plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.depthManager = plugin.getDepthManager();
        this.statsManager = plugin.getStatsManager();
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing lets STATS or Stats match. Arguments after the first are ignored, and
        // unrecognised words fall back to help.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "stats" -> handleStats(sender);
            case "leaderboard", "lb", "top" -> handleLeaderboard(sender);
            case "reload" -> handleReload(sender);
            case "info" -> handleInfo(sender);
            default -> sendHelp(sender);
        }

        // Returning true in every case means Bukkit never prints the usage string; problems are
        // reported by the handlers themselves.
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage("§5§l=== DeepDark Depths ===");
        sender.sendMessage("§7/depths stats §8- §fView your depth statistics");
        sender.sendMessage("§7/depths leaderboard §8- §fView top explorers");
        sender.sendMessage("§7/depths info §8- §fView current depth info");

        // The reload line is shown only to senders who may run it, matching the checks in
        // handleReload and the tab completer.
        if (sender.hasPermission("valvivio.reload")) {
            sender.sendMessage("§7/depths reload §8- §fReload configuration");
        }
    }

    private void handleStats(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return;
        }

        if (!player.hasPermission("valvivio.stats")) {
            player.sendMessage("§cYou don't have permission to use this command!");
            return;
        }

        new StatsGUI(plugin, player).open();
    }

    private void handleLeaderboard(CommandSender sender) {
        if (!sender.hasPermission("valvivio.leaderboard")) {
            sender.sendMessage("§cYou don't have permission to use this command!");
            return;
        }

        // Rank numbers follow the order of the returned list, and 10 is the number of entries
        // requested.
        List<Map.Entry<UUID, Integer>> leaderboard = statsManager.getDepthLeaderboard(10);

        sender.sendMessage("§5§l=== Depth Leaderboard ===");

        if (leaderboard.isEmpty()) {
            sender.sendMessage("§7No explorers yet!");
            return;
        }

        int rank = 1;
        for (Map.Entry<UUID, Integer> entry : leaderboard) {
            // getName can be null for a UUID the server has never seen, hence the Unknown
            // fallback.
            OfflinePlayer player = Bukkit.getOfflinePlayer(entry.getKey());
            String name = player.getName() != null ? player.getName() : "Unknown";
            int depth = entry.getValue();

            // Ranks 1 to 3 get a coloured medal, and later ranks get a plain number, so rank 4
            // shows as 4.
            String medal = switch (rank) {
                case 1 -> "§6🥇";
                case 2 -> "§7🥈";
                case 3 -> "§c🥉";
                default -> "§7" + rank + ".";
            };

            // The stored depth is treated as a Y value, so its colour matches what info shows for
            // a player standing at that height.
            String dangerColor = depthManager.getDangerColor(
                    depthManager.getDangerLevel(depth));

            sender.sendMessage(medal + " §f" + name + " §8- " + dangerColor + "Y=" + depth);
            rank++;
        }
    }

    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("valvivio.reload")) {
            sender.sendMessage("§cYou don't have permission to use this command!");
            return;
        }

        plugin.reload();
        sender.sendMessage("§aDeepDark Depths configuration reloaded!");
    }

    private void handleInfo(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return;
        }

        // getBlockY floors the position, so a player at Y -0.5 reports -1.
        int y = player.getLocation().getBlockY();
        String zone = depthManager.getZone(player);
        int dangerLevel = depthManager.getDangerLevel(y);
        String dangerColor = depthManager.getDangerColor(dangerLevel);

        player.sendMessage("§5§l=== Current Depth Info ===");
        player.sendMessage("§7Y-Level: §f" + y);
        player.sendMessage("§7Zone: §f" + formatZone(zone));
        player.sendMessage("§7Danger: " + dangerColor + dangerLevel + "% " + getDangerBar(dangerLevel));

        // Surface has no mob-scaling entry, so its multiplier lines are skipped. Other zones
        // without configured multipliers fall back to 1.0 and show +0%.
        if (!zone.equals("surface")) {
            ConfigManager.ZoneMultipliers mult = config.getZoneMultipliers(zone);
            // Subtracting 1 and scaling by 100 turns a multiplier into a bonus, with the int cast
            // truncating: 1.5 prints +50% and 1.255 prints +25%.
            player.sendMessage("§7Mob Health: §c+" + (int)((mult.health - 1) * 100) + "%");
            player.sendMessage("§7Mob Damage: §c+" + (int)((mult.damage - 1) * 100) + "%");
            player.sendMessage("§7XP Bonus: §a+" + (int)((mult.xp - 1) * 100) + "%");
        }
    }

    private String formatZone(String zone) {
        return switch (zone) {
            case "surface" -> "§aSurface";
            case "underground" -> "§eUnderground";
            case "deep" -> "§6Deep Caves";
            case "abyss" -> "§cThe Abyss";
            case "void" -> "§4§lThe Void";
            default -> zone;
        };
    }

    private String getDangerBar(int level) {
        StringBuilder bar = new StringBuilder("§8[");
        // Each full ten points fills one of ten slots. Level 73 gives 7 red blocks and 3 grey
        // ones, 100 or more fills all ten, and anything below 10 fills none.
        int filled = level / 10;

        for (int i = 0; i < 10; i++) {
            if (i < filled) {
                bar.append("§c█");
            } else {
                bar.append("§7░");
            }
        }
        bar.append("§8]");

        return bar.toString();
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                      @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            List<String> completions = new ArrayList<>();
            completions.add("stats");
            completions.add("leaderboard");
            completions.add("info");

            if (sender.hasPermission("valvivio.reload")) {
                completions.add("reload");
            }

            // The match is a case-insensitive prefix test, so L offers leaderboard and an empty
            // argument offers every allowed subcommand. The lb and top aliases are never
            // suggested.
            return completions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                    .toList();
        }

        return Collections.emptyList();
    }
}
