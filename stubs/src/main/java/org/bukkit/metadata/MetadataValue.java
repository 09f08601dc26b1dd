// Stand-in of the Paper server API: a value a plugin has attached to an entity.
package org.bukkit.metadata;

public interface MetadataValue {
    double asDouble();

    String asString();
}
