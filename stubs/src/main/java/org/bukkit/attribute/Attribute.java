// Stand-in of the Paper server API: the mob attributes the plugin scales.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH,
    MOVEMENT_SPEED
}
