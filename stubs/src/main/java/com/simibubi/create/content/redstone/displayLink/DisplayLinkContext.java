// Stand-in for Create's ...displayLink.DisplayLinkContext: what a display source sees of its link.
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Unlike Create's context, this stub has no target side: no target position, target block entity
 * or target config.
 */
public class DisplayLinkContext {
    private final Level level;
    private final DisplayLinkBlockEntity blockEntity;

    public DisplayLinkContext(Level level, DisplayLinkBlockEntity blockEntity) {
        this.level = level;
        this.blockEntity = blockEntity;
    }

    public Level level() { return level; }

    public DisplayLinkBlockEntity blockEntity() { return blockEntity; }

    public BlockPos getSourcePos() { return blockEntity.getSourcePosition(); }

    public BlockEntity getSourceBlockEntity() {
        BlockPos pos = getSourcePos();
        return pos == null ? null : level.getBlockEntity(pos);
    }

    public CompoundTag sourceConfig() { return blockEntity.getSourceConfig(); }
}
