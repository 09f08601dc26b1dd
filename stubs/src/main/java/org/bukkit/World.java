// Stand-in of the Paper server API: the one world, "world": stone below Y 60 and air above unless
// changed, and the entities in it by id.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Mob;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public class World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new HashMap<>();
    private int nextEntityId = 1;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        // Terrain is fixed here: a block never set is stone below Y 60 and air from 60 up, unlike
        // a generated Paper world.
        return blocks.getOrDefault(List.of(x, y, z), y < 60 ? Material.STONE : Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 70, 0);
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public void remove(Entity entity) {
        entities.remove(entity.getEntityId());
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return spawnEntity(location, type, SpawnReason.CUSTOM);
    }

    /** Spawns a mob as the game would, firing CreatureSpawnEvent; a cancelled spawn stays out of the world. */
    public Mob spawnEntity(Location location, EntityType type, SpawnReason reason) {
        Mob mob = new Mob(type, location.clone());
        if (Bukkit.getPluginManager().callEvent(new CreatureSpawnEvent(mob, reason)).isCancelled()) {
            System.out.println("spawn of " + type + " cancelled");
        } else {
            add(mob);
        }
        return mob;
    }

    /** Only falling blocks are spawned this way. */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        // Always builds a falling block whatever class is asked, so any other class fails the
        // cast, unlike Paper, which spawns the given class.
        T entity = type.cast(new FallingBlock(location.clone()));
        function.accept(entity);
        add(entity);
        return entity;
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.println("particle " + particle + " x" + count + " at " + location);
    }

    private void add(Entity entity) {
        entity.setEntityId(nextEntityId++);
        entities.put(entity.getEntityId(), entity);
        System.out.println("spawned " + entity);
    }
}
