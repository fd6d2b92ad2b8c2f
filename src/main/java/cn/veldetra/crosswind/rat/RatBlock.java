/*
 * Create kinetic block whose shaft stands vertical whatever horizontal facing it was placed with.
 * The IBE methods tie it to RatBlockEntity and to the block entity type held in the mod's
 * registry.
 */
package cn.veldetra.crosswind.rat;

import cn.veldetra.crosswind.registry.CrosswindRegistry;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ram-air turbine: a generating kinetic block whose fan faces horizontally (the blade normal lies
 * along HORIZONTAL_FACING) and whose shaft runs on the vertical axis.
 */
public class RatBlock extends HorizontalKineticBlock implements IBE<RatBlockEntity> {

    public RatBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // Fixed to Y for every state, so the facing property never changes which axis turns.
        return Direction.Axis.Y;
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the top and bottom faces connect to neighbouring shafts; the four side faces never
        // do.
        return face.getAxis() == Direction.Axis.Y;
    }

    @Override
    public Class<RatBlockEntity> getBlockEntityClass() {
        return RatBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends RatBlockEntity> getBlockEntityType() {
        return CrosswindRegistry.RAT_BE.get();
    }
}
