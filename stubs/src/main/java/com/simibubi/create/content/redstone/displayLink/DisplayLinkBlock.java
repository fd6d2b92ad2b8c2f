// Stand-in for Create's ...displayLink.DisplayLinkBlock: the block `create:display_link`.
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.Create;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike Create's block, this stub has no facing or redstone handling.
 */
public class DisplayLinkBlock extends Block implements IBE<DisplayLinkBlockEntity> {
    public DisplayLinkBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<DisplayLinkBlockEntity> getBlockEntityClass() {
        return DisplayLinkBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends DisplayLinkBlockEntity> getBlockEntityType() {
        return Create.DISPLAY_LINK_BE;
    }
}
