// Stand-in of the Paper server API: a player acted for from the console. Messages, sounds, damage
// and inventories are printed as lines.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Player extends LivingEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private boolean op;
    private Inventory openInventory;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The offline-mode id, made from the name. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.getServer().hasPermission(this, permission);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[" + name + "] hears " + sound + " at " + location);
    }

    /** Takes damage; at 0 health the player dies and respawns at the world spawn. */
    public void damage(double amount) {
        // Health falls by the whole amount, floored at 0, with no armor and no damage event: 20
        // minus 25 leaves 0.
        setHealth(Math.max(0, getHealth() - amount));
        System.out.println(name + " took " + amount + " damage, health " + getHealth());
        if (getHealth() > 0) return;
        System.out.println(name + " died at " + getLocation());
        // The death event has no drops and 0 experience, and respawn follows at once, where a real
        // player stays dead until respawning.
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this, new ArrayList<>(), 0));
        setHealth(20);
        teleport(getWorld().getSpawnLocation());
        System.out.println(name + " respawned at " + getLocation());
    }

    /**
     * Null when nothing is open here; Bukkit gives a view of the player's own inventory.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        System.out.println("[" + name + "] opened " + plain(inventory.title()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            StringBuilder line = new StringBuilder("  slot " + slot + ": " + item.getType());
            if (meta.displayName() != null) line.append(" \"").append(plain(meta.displayName())).append('"');
            if (meta.lore() != null) {
                for (Component lore : meta.lore()) line.append(" | ").append(plain(lore));
            }
            System.out.println(line);
        }
    }

    public void closeInventory() {
        Inventory inventory = openInventory;
        if (inventory == null) return;
        openInventory = null;
        System.out.println("[" + name + "] closed " + plain(inventory.title()));
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(inventory));
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
