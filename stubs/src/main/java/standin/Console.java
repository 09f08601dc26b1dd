// Stand-in of the Paper server: its console. Loads the plugins named on the command line, then
// takes a line at a time, acting as players, mobs and blocks; other lines run as console commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;

public class Console {
    private final Server server;
    private final World world;

    public Console(Server server) {
        this.server = server;
        this.world = server.getWorld();
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("."));
        for (String plugin : args) server.loadPlugin(new File(plugin));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            // each line has run
        }
        server.shutdown();
    }

    /** Runs one console line; false after stop. A wrong line prints what is wrong. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> server.join(w[1]);
                case "op" -> player(w[1]).setOp(true);
                case "move" -> move(player(w[1]), location(w, 2));
                case "as" -> server.dispatchCommand(player(w[1]), rest(line, 2));
                case "tab" -> System.out.println(server.tabComplete(player(w[1]), rest(line, 2)));
                case "spawn" -> world.spawnEntity(location(w, 2), EntityType.valueOf(w[1].toUpperCase()),
                        w.length > 5 ? SpawnReason.valueOf(w[5].toUpperCase()) : SpawnReason.NATURAL);
                case "attack" -> attack(mob(w[1]), player(w[2]), Double.parseDouble(w[3]));
                case "kill" -> kill(mob(w[1]), w.length > 2 ? player(w[2]) : null);
                case "break" -> breakBlock(player(w[1]), location(w, 2).getBlock());
                case "fill" -> fill(location(w, 1), location(w, 4), Material.valueOf(w[7].toUpperCase()));
                case "click" -> click(player(w[1]), Integer.parseInt(w[2]));
                case "tick" -> server.tick(w.length > 1 ? Long.parseLong(w[1]) : 1);
                default -> server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("Missing a value in: " + line.trim());
        } catch (IllegalArgumentException e) {
            System.out.println("Wrong value in '" + line.trim() + "': " + e.getMessage());
        }
        return true;
    }

    private void move(Player player, Location to) {
        if (call(new PlayerMoveEvent(player, player.getLocation(), to)).isCancelled()) {
            System.out.println(player.getName() + " could not move");
        } else {
            // The player goes to the typed location even if a listener called setTo, unlike Paper,
            // which moves the player to the event's getTo.
            player.teleport(to);
            System.out.println(player.getName() + " is at " + to);
        }
    }

    private void attack(LivingEntity mob, Player player, double damage) {
        EntityDamageByEntityEvent event = call(new EntityDamageByEntityEvent(mob, player, damage));
        if (!event.isCancelled()) player.damage(event.getDamage());
    }

    private void kill(LivingEntity mob, Player killer) {
        mob.setKiller(killer);
        // Drops start empty and xp at 5 for every mob, where Paper fills the event with the mob's
        // own loot and xp.
        EntityDeathEvent event = call(new EntityDeathEvent(mob, new ArrayList<>(), 5));
        world.remove(mob);
        System.out.println(mob.getType() + " #" + mob.getEntityId() + " died: xp " + event.getDroppedExp()
                + ", drops " + event.getDrops());
    }

    private void breakBlock(Player player, Block block) {
        Material type = block.getType();
        if (call(new BlockBreakEvent(block, player)).isCancelled()) {
            System.out.println("breaking " + type + " was cancelled");
        } else {
            // The block only turns to air and drops no items, unlike Paper.
            block.setType(Material.AIR);
            System.out.println(player.getName() + " broke " + type + " at " + block.getLocation());
        }
    }

    private void fill(Location from, Location to, Material type) {
        int count = 0;
        for (int x = Math.min(from.getBlockX(), to.getBlockX()); x <= Math.max(from.getBlockX(), to.getBlockX()); x++) {
            for (int y = Math.min(from.getBlockY(), to.getBlockY()); y <= Math.max(from.getBlockY(), to.getBlockY()); y++) {
                for (int z = Math.min(from.getBlockZ(), to.getBlockZ()); z <= Math.max(from.getBlockZ(), to.getBlockZ()); z++) {
                    world.setType(x, y, z, type);
                    count++;
                }
            }
        }
        System.out.println("filled " + count + " blocks with " + type);
    }

    private void click(Player player, int rawSlot) {
        Inventory inventory = player.getOpenInventory();
        if (inventory == null) throw new IllegalArgumentException(player.getName() + " has no inventory open");
        System.out.println("click on slot " + rawSlot + " cancelled: "
                + call(new InventoryClickEvent(inventory, rawSlot)).isCancelled());
    }

    private <T extends Event> T call(T event) {
        return Bukkit.getPluginManager().callEvent(event);
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name + " has joined");
        return player;
    }

    private LivingEntity mob(String id) {
        Entity entity = world.getEntity(Integer.parseInt(id));
        if (!(entity instanceof LivingEntity mob)) throw new IllegalArgumentException("no mob with id " + id);
        return mob;
    }

    private Location location(String[] words, int first) {
        return new Location(world, Double.parseDouble(words[first]), Double.parseDouble(words[first + 1]),
                Double.parseDouble(words[first + 2]));
    }

    /** The line after its first words, as typed (a trailing space stays, for completion). */
    private static String rest(String line, int skip) {
        return line.stripLeading().split("\\s+", skip + 1)[skip];
    }
}
