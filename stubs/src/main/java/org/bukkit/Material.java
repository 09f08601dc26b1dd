// Stand-in of the Paper server API: the blocks and items the plugin, its config and the console use.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), DEEPSLATE(true), DIRT(true), COBBLESTONE(true), GRAVEL(true), BEDROCK(true),
    BARRIER(true), BLACK_STAINED_GLASS_PANE(true), PLAYER_HEAD(false),
    LIME_CONCRETE(true), YELLOW_CONCRETE(true), ORANGE_CONCRETE(true), RED_CONCRETE(true),
    BLACK_CONCRETE(true), WHITE_CONCRETE(true),
    COAL(false), IRON_INGOT(false), GOLD_INGOT(false), REDSTONE(false), LAPIS_LAZULI(false),
    DIAMOND(false), EMERALD(false), AMETHYST_SHARD(false), ECHO_SHARD(false), NETHERITE_SCRAP(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isAir() {
        return this == AIR;
    }
}
