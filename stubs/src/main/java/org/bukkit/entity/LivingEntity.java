// Stand-in of the Paper server API: an entity with health that can be killed.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    private double health;
    private Player killer;

    protected LivingEntity(EntityType type, Location location) {
        super(type, location);
        this.health = type.maxHealth;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
