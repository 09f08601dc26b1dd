// Stand-in of the Paper server API: a player the server may or may not know by name.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
