// Stand-in of the Paper server API: entity types, with the vanilla max health and movement speed of
// the mobs.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE(20, 0.23), HUSK(20, 0.23), DROWNED(20, 0.23), SKELETON(20, 0.25), STRAY(20, 0.25),
    SPIDER(16, 0.3), CAVE_SPIDER(12, 0.3), CREEPER(20, 0.25), WITCH(26, 0.25), ENDERMAN(40, 0.3),
    SILVERFISH(8, 0.25), PIG(10, 0.25), COW(10, 0.2), PLAYER(20, 0.1), FALLING_BLOCK(0, 0);

    final double maxHealth;
    final double movementSpeed;

    EntityType(double maxHealth, double movementSpeed) {
        this.maxHealth = maxHealth;
        this.movementSpeed = movementSpeed;
    }
}
