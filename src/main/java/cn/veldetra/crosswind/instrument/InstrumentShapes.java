package cn.veldetra.crosswind.instrument;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Block shapes of the instruments, in sixteenths of a block: a thin pole for the rod and a pole
 * with a head for the pole-mounted instruments.
 */
public final class InstrumentShapes {

    private InstrumentShapes() {
    }

    /**
     * Boxes are in pixels from 0 to 16. X and z from 7 to 9 give a 2-pixel pole centred in the
     * block, and the rod spans the full height.
     */
    public static final VoxelShape ROD = Block.box(7, 0, 7, 9, 16, 9);
    /**
     * The vane's head is wide along x (2 to 14) but stays pole-thin along z.
     */
    public static final VoxelShape WIND_VANE = Shapes.or(Block.box(7, 0, 7, 9, 10, 9), Block.box(2, 10, 7, 14, 14, 9));
    /**
     * The anemometer's head is a 10 by 10 pixel square from height 10 to 14.
     */
    public static final VoxelShape ANEMOMETER = Shapes.or(Block.box(7, 0, 7, 9, 10, 9), Block.box(3, 10, 3, 13, 14, 13));
    /**
     * The station's pole stops at 8 and its head fills the block up to the top at 16.
     */
    public static final VoxelShape WEATHER_STATION = Shapes.or(Block.box(7, 0, 7, 9, 8, 9), Block.box(2, 8, 2, 14, 16, 14));

    /** True where the block below can carry an instrument: a sturdy top face or an instrument pole. */
    public static boolean hasSupportBelow(LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // Either test suffices. A pole below counts through its own check rather than through face
        // sturdiness.
        return WindInstruments.InstrumentBlock.hasPoleAt(level, below)
                || level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }
}
