// Stand-in of the Paper server API: a mob spawns, for a reason.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.CancellableEvent;

public class CreatureSpawnEvent extends CancellableEvent {
    private final LivingEntity entity;
    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(LivingEntity entity, SpawnReason spawnReason) {
        this.entity = entity;
        this.spawnReason = spawnReason;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public Location getLocation() {
        return entity.getLocation();
    }

    public SpawnReason getSpawnReason() {
        return spawnReason;
    }

    /**
     * Only six reasons exist here; Bukkit's enum has many more, such as BREEDING.
     */
    public enum SpawnReason {
        NATURAL, REINFORCEMENTS, SPAWNER, SPAWNER_EGG, COMMAND, CUSTOM
    }
}
