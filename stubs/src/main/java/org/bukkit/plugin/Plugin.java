// Stand-in of the Paper server API: a loaded plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
