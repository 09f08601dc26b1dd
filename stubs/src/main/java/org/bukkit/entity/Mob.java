// Stand-in of the Paper server API: a mob, whose max health and speed are attributes.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class Mob extends LivingEntity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);

    public Mob(EntityType type, Location location) {
        super(type, location);
        attributes.put(Attribute.MAX_HEALTH, new AttributeInstance(type.maxHealth));
        attributes.put(Attribute.MOVEMENT_SPEED, new AttributeInstance(type.movementSpeed));
    }

    /**
     * Other attributes give null here, though real mobs carry more, such as armor.
     */
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    @Override
    public String toString() {
        return super.toString() + " health " + getHealth() + "/" + getAttribute(Attribute.MAX_HEALTH).getBaseValue()
                + " speed " + getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue() + " glowing " + isGlowing();
    }
}
