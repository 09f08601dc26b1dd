// Stand-in of the Paper server API: the static entry point, handing on to the one running Server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    static void setServer(Server running) {
        server = running;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /** The player with that id; its name is null unless such a player has joined. */
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player player : server.getOnlinePlayers()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return () -> null;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static void broadcast(Component message) {
        System.out.println("[broadcast] " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
