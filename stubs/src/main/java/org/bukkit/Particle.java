// Stand-in of the Paper server API: the particles the plugin shows.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER
}
