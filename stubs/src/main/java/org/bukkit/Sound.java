// Stand-in of the Paper server API: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    ENTITY_WARDEN_EMERGE,
    ENTITY_WARDEN_ROAR
}
