// Stand-in of the Paper server API: a metadata value that does not change.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.value = value;
    }

    @Override
    public double asDouble() {
        return value instanceof Number number ? number.doubleValue() : 0;
    }

    @Override
    public String asString() {
        return String.valueOf(value);
    }
}
