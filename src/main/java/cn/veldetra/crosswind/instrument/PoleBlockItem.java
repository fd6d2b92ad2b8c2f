/*
 * Adds no behaviour beyond BlockItem; the constructor passes the block and properties straight
 * through.
 */
package cn.veldetra.crosswind.instrument;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Plain block item for pole blocks. */
public class PoleBlockItem extends BlockItem {
    public PoleBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
