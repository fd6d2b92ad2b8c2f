/*
 * Defines the three wind instrument block entities and one shared block class that tracks vertical
 * pole connections in its block state. Each subclass picks, through a constant bit mask, whether
 * it follows poles above, below or both; the mask decides which state properties exist at all,
 * because the base Block constructor calls createBlockStateDefinition before subclass fields are
 * set, so the mask must not depend on instance fields. Placement and neighbour shape updates
 * recompute the pole bits of the block and of the blocks directly above and below it. On the
 * server the block looks up a block entity type registered under its own id, creates the matching
 * instrument entity and ticks it through the shared serverTick of the abstract instrument base.
 */
package cn.veldetra.crosswind.instrument;

import cn.veldetra.crosswind.advancement.CrosswindTriggers;
import cn.veldetra.crosswind.registry.CrosswindRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/**
 * The instrument blocks and their block entities: Wind Vane — directions;
 * Anemometer — speed; Weather Station — everything.
 */
public final class WindInstruments {

    private WindInstruments() {}

    // =====================================================================
    //  Block entities
    // =====================================================================

    /** Measures wind direction. */
    public static class WindVaneBlockEntity extends AbstractWindInstrumentBlockEntity {
        public WindVaneBlockEntity(BlockPos pos, BlockState state) {
            // newBlockEntity only creates this class when the looked-up type is this same
            // WIND_VANE_BE entry, so block and entity stay paired.
            super(CrosswindRegistry.WIND_VANE_BE.get(), pos, state);
        }

        @Override protected Component goggleLabel() { return Component.translatable("block.crosswind.wind_vane"); }
        @Override public WindReadout.Fields provides() { return WindReadout.Fields.DIRECTIONS_ONLY; }
    }

    /** Measures speed only. */
    public static class AnemometerBlockEntity extends AbstractWindInstrumentBlockEntity {
        public AnemometerBlockEntity(BlockPos pos, BlockState state) {
            super(CrosswindRegistry.ANEMOMETER_BE.get(), pos, state);
        }

        @Override protected Component goggleLabel() { return Component.translatable("block.crosswind.anemometer"); }
        @Override public WindReadout.Fields provides() { return WindReadout.Fields.SPEED_ONLY; }

        /**
         * Breaks the anemometer, dropping it, once the displayed cup speed
         * reaches the break speed.
         */
        @Override
        protected void onServerTick(Level level, BlockPos pos, BlockState state) {
            // Stops once the entity is removed, so destroyBlock and the advancement trigger are
            // not issued for a block that is already gone.
            if (isRemoved()) return;
            double limit = breakSpeedMps();
            // A limit of zero or less disables breaking, and the weather station's positive
            // infinity is never reached by a finite speed; with a limit of 30 m/s a cup speed of
            // exactly 30.0 breaks the block, since the test is >=.
            if (limit > 0.0 && readout().cupSpeedMps() >= limit) {
                if (level instanceof ServerLevel serverLevel) {
                    // The first three entries of the returned array are passed as x, y and z; the
                    // trigger fires before the block is destroyed and only on a server level.
                    double[] world = samplePositionFor(level, pos);
                    CrosswindTriggers.onAnemometerDestroyed(serverLevel, world[0], world[1], world[2]);
                }
                // Passing true makes the destroyed block drop its item.
                level.destroyBlock(pos, true);
            }
        }
    }

    /** Measures everything. */
    public static class WeatherStationBlockEntity extends AbstractWindInstrumentBlockEntity {
        public WeatherStationBlockEntity(BlockPos pos, BlockState state) {
            super(CrosswindRegistry.WEATHER_STATION_BE.get(), pos, state);
        }

        @Override protected Component goggleLabel() { return Component.translatable("block.crosswind.weather_station"); }
        @Override public WindReadout.Fields provides() { return WindReadout.Fields.ALL; }
        @Override protected double readoutWindowSeconds() { return 1.0; }
        /** Never breaks from wind. */
        @Override protected double breakSpeedMps() { return Double.POSITIVE_INFINITY; }
    }

    // =====================================================================
    //  Block
    // =====================================================================

    /** A rod that connects to poles above and below. */
    public static class RodBlock extends InstrumentBlock {
        public RodBlock(Properties props, net.minecraft.world.phys.shapes.VoxelShape shape) {
            // Rods never require a supporting block beneath them.
            super(props, shape, false);
        }
        /** Tracks poles both above and below. */
        @Override protected int poleDirectionMask() { return DIR_ABOVE | DIR_BELOW; }
    }

    /** An instrument that connects to a pole below it. */
    public static class PoleInstrumentBlock extends InstrumentBlock {
        public PoleInstrumentBlock(Properties props, net.minecraft.world.phys.shapes.VoxelShape shape) {
            // The short constructor delegates with needsSupport false, so the instrument survives
            // without a block beneath it.
            this(props, shape, false);
        }

        public PoleInstrumentBlock(Properties props,
                net.minecraft.world.phys.shapes.VoxelShape shape,
                boolean needsSupport) {
            super(props, shape, needsSupport);
        }

        /**
         * Tracks only below, so the state gets POLE_BELOW and AXIS but no POLE_ABOVE property.
         */
        @Override protected int poleDirectionMask() { return DIR_BELOW; }
    }

    /**
     * Base for all instruments: a fixed shape, an optional need for support below and per-subclass
     * pole tracking; with the default mask of 0 it adds no pole properties and every pole routine
     * returns early.
     */
    public static class InstrumentBlock extends Block implements EntityBlock {

        /** Whether a pole-connecting block sits directly above / below. */
        public static final net.minecraft.world.level.block.state.properties.BooleanProperty POLE_ABOVE =
                net.minecraft.world.level.block.state.properties.BooleanProperty.create("pole_above");
        public static final net.minecraft.world.level.block.state.properties.BooleanProperty POLE_BELOW =
                net.minecraft.world.level.block.state.properties.BooleanProperty.create("pole_below");
        // Bits of poleDirectionMask().
        protected static final int DIR_ABOVE = 1, DIR_BELOW = 2;
        /**
         * Added only for pole-connecting blocks, and refreshPoleState always sets it to Y.
         */
        public static final net.minecraft.world.level.block.state.properties.EnumProperty<Direction.Axis> AXIS =
                BlockStateProperties.AXIS;

        /** Directions this block tracks poles in: 1 above, 2 below, 0 none. */
        protected int poleDirectionMask() { return 0; }

        /**
         * Any non-zero mask gives the block an AXIS property and makes it count as a pole for its
         * neighbours.
         */
        protected boolean poleConnects() { return poleDirectionMask() != 0; }

        /** Public access to {@link #poleDirectionMask()}. */
        public final int poleDirectionMaskPublic() { return poleDirectionMask(); }
        /**
         * With mask 3 (RodBlock) both tests are true; with mask 2 (PoleInstrumentBlock) only
         * tracksBelow is.
         */
        private boolean tracksAbove() { return (poleDirectionMask() & DIR_ABOVE) != 0; }
        private boolean tracksBelow() { return (poleDirectionMask() & DIR_BELOW) != 0; }
        private final net.minecraft.world.phys.shapes.VoxelShape shape;
        /**
         * Read by canSurvive and updateShape; when false the block never breaks for lack of
         * support.
         */
        private final boolean needsSupport;

        public InstrumentBlock(Properties props, net.minecraft.world.phys.shapes.VoxelShape shape,
                boolean needsSupport) {
            super(props);
            this.shape = shape;
            this.needsSupport = needsSupport;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            // Only tracked directions get a property, and setValue on a property the state lacks
            // throws IllegalArgumentException, so every setValue below is gated by the same tracks
            // checks.
            if (tracksAbove()) builder.add(POLE_ABOVE);
            if (tracksBelow()) builder.add(POLE_BELOW);
            if (poleConnects()) builder.add(AXIS);
        }

        /** True if the state is an instrument block that connects to poles. */
        public static boolean hasPole(BlockState state) {
            // A plain instrument block with mask 0 returns false, so it never counts as a pole for
            // the blocks beside it.
            return state.getBlock() instanceof InstrumentBlock ib && ib.poleConnects();
        }

        /** Lets a matching item be placed through the pole placement helper. */
        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
            // Sneaking or lacking build permission skips the helper so the default item use
            // applies.
            if (player.isShiftKeyDown() || !player.mayBuild()) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            var helper = net.createmod.catnip.placement.PlacementHelpers.get(PolePlacementHelper.HELPER_ID);
            // Items the pole helper does not accept fall through to normal use.
            if (!helper.matchesItem(stack)) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            // The helper works out the offset position from the hit and places the held block
            // there; its result is returned as the interaction result.
            return helper.getOffset(player, level, state, pos, hit).placeInWorld(level,
                    (net.minecraft.world.item.BlockItem) stack.getItem(), player, hand, hit);
        }

        /** True if the block at this position connects to poles. */
        public static boolean hasPoleAt(BlockGetter level, BlockPos pos) {
            return hasPole(level.getBlockState(pos));
        }

        /**
         * Sets the pole bits from the neighbours above and below and fixes the
         * axis to Y.
         */
        private BlockState refreshPoleState(BlockState state, BlockGetter level, BlockPos pos) {
            // Blocks without pole tracking have none of these properties, so the state is returned
            // unchanged.
            if (!poleConnects()) return state;
            BlockState out = state;
            if (tracksAbove()) out = out.setValue(POLE_ABOVE, hasPoleAt(level, pos.above()));
            if (tracksBelow()) out = out.setValue(POLE_BELOW, hasPoleAt(level, pos.below()));
            if (poleConnects()) out = out.setValue(AXIS, Direction.Axis.Y);
            return out;
        }

        @Override
        public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            super.onPlace(state, level, pos, oldState, movedByPiston);
            // Runs only on the server; UPDATE_ALL notifies neighbours and sends the new state to
            // clients.
            if (level.isClientSide() || !poleConnects()) return;
            level.setBlock(pos, refreshPoleState(state, level, pos), Block.UPDATE_ALL);
            // Refreshing both neighbours makes a new pole visible to them; placing a rod between
            // two rods sets its own two bits, the lower rod's POLE_ABOVE and the upper rod's
            // POLE_BELOW.
            refreshNeighbour(level, pos.above());
            refreshNeighbour(level, pos.below());
        }

        private static void refreshNeighbour(Level level, BlockPos pos) {
            BlockState s = level.getBlockState(pos);
            if (s.getBlock() instanceof InstrumentBlock ib && ib.poleConnects()) {
                BlockState ns = ib.refreshPoleState(s, level, pos);
                // setValue returns the same canonical state instance when nothing changes, so the
                // identity check skips a redundant setBlock and its update cascade.
                if (ns != s) level.setBlock(pos, ns, Block.UPDATE_ALL);
            }
        }

        @Override
        public net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, BlockGetter level,
                BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
            // The same shape is returned for every state and context, so pole bits never change
            // collision or outline.
            return shape;
        }

        @Override
        public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            return !needsSupport || InstrumentShapes.hasSupportBelow(level, pos);
        }

        @Override
        public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            // Only a change below can remove support, so the survival check runs just for the DOWN
            // direction.
            if (needsSupport && direction == Direction.DOWN && !state.canSurvive(level, pos)) {
                return Blocks.AIR.defaultBlockState();
            }

            // Vertical neighbor change = a pole placed or broken above/below.
            // Refresh this block's bit.
            if (poleConnects() && direction.getAxis().isVertical()) {
                BlockState ns = state;
                if (tracksAbove()) ns = ns.setValue(POLE_ABOVE, hasPoleAt(level, pos.above()));
                if (tracksBelow()) ns = ns.setValue(POLE_BELOW, hasPoleAt(level, pos.below()));
                // Neighbours are refreshed only when one of this block's bits actually flipped;
                // otherwise the default handling applies.
                if (ns != state) {
                    // A LevelAccessor that is not a Level, such as a world generation region,
                    // skips the neighbour refresh.
                    if (level instanceof Level lvl) {
                        refreshNeighbour(lvl, pos.above());
                        refreshNeighbour(lvl, pos.below());
                    }
                    return ns;
                }
            }
            return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
        }

        @Override
        @Nullable
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            // The block entity type is registered under the block's own id.
            var type = state.getBlockHolder().unwrapKey()
                    .map(k -> net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.get(
                            ResourceLocation.fromNamespaceAndPath(
                                    k.location().getNamespace(), k.location().getPath())))
                    .orElse(null);
            // No type is found when the block has no registry key or nothing is registered under
            // its id, and a type that matches none of the three instruments also yields no block
            // entity.
            if (type == null) return null;
            if (type == CrosswindRegistry.WIND_VANE_BE.get())
                return new WindVaneBlockEntity(pos, state);
            if (type == CrosswindRegistry.ANEMOMETER_BE.get())
                return new AnemometerBlockEntity(pos, state);
            if (type == CrosswindRegistry.WEATHER_STATION_BE.get())
                return new WeatherStationBlockEntity(pos, state);
            return null;
        }

        @Override
        @Nullable
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                BlockEntityType<T> type) {
            // There is no client ticker, so readouts and breaking are only computed on the server;
            // the returned ticker ignores any block entity that is not an instrument.
            if (level.isClientSide()) return null;
            return (lvl, pos, st, be) -> {
                if (be instanceof AbstractWindInstrumentBlockEntity instrument) {
                    AbstractWindInstrumentBlockEntity.serverTick(lvl, pos, st, instrument);
                }
            };
        }

    }
}
