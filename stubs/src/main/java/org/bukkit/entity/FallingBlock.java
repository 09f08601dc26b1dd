// Stand-in of the Paper server API: a falling block; it is spawned and shown, it does not fall.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public class FallingBlock extends Entity {
    private BlockData blockData;
    private boolean dropItem = true;
    private boolean hurtEntities;

    public FallingBlock(Location location) {
        super(EntityType.FALLING_BLOCK, location);
    }

    public void setBlockData(BlockData blockData) {
        this.blockData = blockData;
    }

    public void setDropItem(boolean dropItem) {
        this.dropItem = dropItem;
    }

    public void setHurtEntities(boolean hurtEntities) {
        this.hurtEntities = hurtEntities;
    }

    @Override
    public String toString() {
        return super.toString() + " " + blockData.getMaterial() + " dropItem " + dropItem + " hurtEntities " + hurtEntities;
    }
}
