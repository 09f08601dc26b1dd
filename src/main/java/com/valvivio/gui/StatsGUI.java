/*
 * Builds a three-row chest screen showing one player's depth statistics and handles clicks on it.
 * open() fills every slot with a blank glass pane and then overwrites slots 4, 11, 13, 15 and 22
 * with the player head, current zone, achievement list, danger meter and close button. It then
 * registers this object as an event listener and shows the screen. Both handlers ignore any
 * inventory except the one this instance built. Clicks on it are cancelled, and closing it
 * unregisters the listener.
 */
package com.valvivio.gui;

import com.valvivio.ValviVio;
import com.valvivio.managers.DepthManager;
import com.valvivio.managers.StatsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Oyuncunun derinlik istatistiklerini gösteren GUI.
 * Mevcut bölge, başarımlar ve tehlike seviyesi bilgisi gösterir.
 */
public class StatsGUI implements Listener {

    private final ValviVio plugin;
    private final Player player;
    private final DepthManager depthManager;
    private final StatsManager statsManager;
    /**
     * Stays null until open() runs; the click and close handlers compare each event's inventory
     * against it to pick out this screen.
     */
    private Inventory inventory;

    public StatsGUI(ValviVio plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        this.depthManager = plugin.getDepthManager();
        this.statsManager = plugin.getStatsManager();
    }

    public void open() {
        // Passing a null holder gives an inventory not tied to a block or entity; 27 slots means
        // raw slots 0 to 26, which every index used below must stay within.
        inventory = Bukkit.createInventory(null, 27,
                Component.text("Depth Statistics")
                        .color(NamedTextColor.DARK_PURPLE)
                        .decorate(TextDecoration.BOLD));

        // Dekoratif arka plan
        ItemStack background = createItem(Material.BLACK_STAINED_GLASS_PANE, " ", null);
        // Filling all 27 slots first means the later setItem calls replace only the five
        // information slots, and every other slot keeps the pane.
        for (int i = 0; i < 27; i++) {
            inventory.setItem(i, background);
        }

        // Fetched once; the head lore reads deepestY, mobsKilledInDepths and deathsInDepths, and
        // the achievements section reads its achievements set.
        StatsManager.PlayerStats stats = statsManager.getStats(player);

        // Oyuncu bilgi başı (slot 4)
        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
        // The cast relies on a PLAYER_HEAD stack carrying SkullMeta.
        SkullMeta skullMeta = (SkullMeta) playerHead.getItemMeta();
        skullMeta.setOwningPlayer(player);
        skullMeta.displayName(Component.text(player.getName() + "'s Stats")
                .color(NamedTextColor.GOLD)
                .decorate(TextDecoration.BOLD));

        List<Component> headLore = new ArrayList<>();
        headLore.add(Component.empty());
        headLore.add(Component.text("Deepest Y-Level: ").color(NamedTextColor.GRAY)
                .append(Component.text(stats.deepestY).color(NamedTextColor.WHITE)));
        headLore.add(Component.text("Mobs Killed in Depths: ").color(NamedTextColor.GRAY)
                .append(Component.text(stats.mobsKilledInDepths).color(NamedTextColor.WHITE)));
        headLore.add(Component.text("Deaths in Depths: ").color(NamedTextColor.GRAY)
                .append(Component.text(stats.deathsInDepths).color(NamedTextColor.WHITE)));
        skullMeta.lore(headLore);
        // getItemMeta hands back a copy, so the name and lore edited above only reach the stack
        // once it is written back here.
        playerHead.setItemMeta(skullMeta);
        inventory.setItem(4, playerHead);

        // Mevcut derinlik bilgisi (slot 11)
        int y = player.getLocation().getBlockY();
        // The zone comes from the player's whole location, while the danger level is computed from
        // the block Y alone.
        String zone = depthManager.getZone(player);
        int dangerLevel = depthManager.getDangerLevel(y);

        // A switch on a String throws on null, so getZone must return a value; names not listed
        // fall back to white concrete.
        Material zoneIcon = switch (zone) {
            case "surface" -> Material.LIME_CONCRETE;
            case "underground" -> Material.YELLOW_CONCRETE;
            case "deep" -> Material.ORANGE_CONCRETE;
            case "abyss" -> Material.RED_CONCRETE;
            case "void" -> Material.BLACK_CONCRETE;
            default -> Material.WHITE_CONCRETE;
        };

        List<Component> depthLore = new ArrayList<>();
        depthLore.add(Component.empty());
        depthLore.add(Component.text("Y-Level: " + y).color(NamedTextColor.WHITE));
        depthLore.add(Component.text("Danger: " + dangerLevel + "%").color(NamedTextColor.RED));
        // The "§d" prefix is turned by createItem into a light purple name without the prefix,
        // e.g. "Current Zone: Deep Caves".
        inventory.setItem(11, createItem(zoneIcon, "§dCurrent Zone: " + formatZone(zone), depthLore));

        // Başarılar (slot 13)
        Set<String> achievements = stats.achievements;
        List<Component> achieveLore = new ArrayList<>();
        achieveLore.add(Component.empty());
        // Only these five ids are listed, in this order, each marked as unlocked or not; ids in
        // the stats set that are not in this array are not shown.
        String[] allAchievements = {"cave-explorer", "deep-diver", "abyss-walker", "void-touched", "bedrock-breaker"};
        for (String achieve : allAchievements) {
            boolean unlocked = achievements.contains(achieve);
            String status = unlocked ? "§a✔" : "§c✘";
            achieveLore.add(Component.text(status + " " + formatAchievement(achieve))
                    .color(unlocked ? NamedTextColor.GREEN : NamedTextColor.GRAY));
        }
        inventory.setItem(13, createItem(Material.DIAMOND, "§5Achievements", achieveLore));

        // Danger Level göstergesi (slot 15)
        List<Component> meterLore = new ArrayList<>();
        meterLore.add(Component.empty());
        // Görsel bar
        meterLore.add(Component.text(getDangerBar(dangerLevel)).color(NamedTextColor.WHITE));
        meterLore.add(Component.empty());
        meterLore.add(Component.text("Go deeper for greater").color(NamedTextColor.GRAY));
        meterLore.add(Component.text("challenge and rewards!").color(NamedTextColor.GRAY));
        inventory.setItem(15, createItem(Material.REDSTONE, "§cDanger Level", meterLore));

        // Kapat butonu (slot 22)
        inventory.setItem(22, createItem(Material.BARRIER, "§cClose", null));

        // The handlers become active only from here on, and onInventoryClose unregisters them
        // again.
        Bukkit.getPluginManager().registerEvents(this, plugin);
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks in any other inventory are left untouched by this GUI.
        if (!event.getInventory().equals(inventory)) return;
        // getInventory() is the top inventory of the view, so clicks in the player's own lower
        // inventory are cancelled too while this screen is open.
        event.setCancelled(true);

        // Raw slots 0 to 26 belong to this top inventory, so raw slot 22 is always the barrier and
        // never a slot of the player's own inventory.
        if (event.getRawSlot() == 22) {
            player.closeInventory();
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!event.getInventory().equals(inventory)) return;
        // Removes both handlers of this instance, so a closed screen stops receiving events.
        HandlerList.unregisterAll(this);
    }

    /**
     * Sets a white name with every § removed, then, if the name has a §, replaces it using the
     * character at index 1 as the colour and the text from index 2. For example, "§cClose" gives
     * 'c', which is RED, and "Close"; " " keeps the white blank name.
     */
    private ItemStack createItem(Material material, String name, List<Component> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(name.replace("§", "")).color(NamedTextColor.WHITE));
        // Renk kodlarını parse et
        if (name.contains("§")) {
            char colorCode = name.charAt(1);
            meta.displayName(Component.text(name.substring(2))
                    .color(parseColor(colorCode)));
        }
        if (lore != null) meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Maps single-character legacy colour codes to Adventure colours; any unlisted code, and 'f',
     * gives white.
     */
    private NamedTextColor parseColor(char code) {
        return switch (code) {
            case 'a' -> NamedTextColor.GREEN;
            case 'c' -> NamedTextColor.RED;
            case 'd' -> NamedTextColor.LIGHT_PURPLE;
            case 'e' -> NamedTextColor.YELLOW;
            case '5' -> NamedTextColor.DARK_PURPLE;
            case 'b' -> NamedTextColor.AQUA;
            case '6' -> NamedTextColor.GOLD;
            case 'f' -> NamedTextColor.WHITE;
            default -> NamedTextColor.WHITE;
        };
    }

    private String formatZone(String zone) {
        return switch (zone) {
            case "surface" -> "Surface";
            case "underground" -> "Underground";
            case "deep" -> "Deep Caves";
            case "abyss" -> "The Abyss";
            case "void" -> "The Void";
            default -> zone;
        };
    }

    private String formatAchievement(String id) {
        return switch (id) {
            case "cave-explorer" -> "Cave Explorer";
            case "deep-diver" -> "Deep Diver";
            case "abyss-walker" -> "Abyss Walker";
            case "void-touched" -> "Void Touched";
            case "bedrock-breaker" -> "Bedrock Breaker";
            default -> id;
        };
    }

    /**
     * Draws ten cells, with one red cell per full 10 of level. For example, 45 gives 4 red and 6
     * grey cells. Values of 100 or more still give exactly ten red cells, and negative values give
     * none.
     */
    private String getDangerBar(int level) {
        StringBuilder bar = new StringBuilder();
        int filled = level / 10;
        for (int i = 0; i < 10; i++) {
            if (i < filled) {
                bar.append("§c█");
            } else {
                bar.append("§7░");
            }
        }
        return bar.toString();
    }
}
