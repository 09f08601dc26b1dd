// Stand-in of the Paper server API: anything in the world, with its id, place and metadata.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;

public class Entity {
    private final EntityType type;
    private Location location;
    private int entityId;
    private boolean glowing;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    protected Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() {
        return type;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location destination) {
        location = destination.clone();
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }

    public void setMetadata(String key, MetadataValue value) {
        // Replaces any earlier value for the key, so at most one is listed, unlike Bukkit, which
        // keeps one value per owning plugin.
        metadata.put(key, List.of(value));
    }

    @Override
    public String toString() {
        return "#" + entityId + " " + type + " at " + location;
    }
}
