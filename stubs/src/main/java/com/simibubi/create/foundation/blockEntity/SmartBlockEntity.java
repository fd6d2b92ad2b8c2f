// Stand-in for Create's com.simibubi.create.foundation.blockEntity.SmartBlockEntity (with its base
// CachedRenderBBBlockEntity folded in): tick with a lazy tick, NBT through write/read, remove hook.
package com.simibubi.create.foundation.blockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class SmartBlockEntity extends BlockEntity {
    private boolean initialized;
    private int lazyTickRate = 10;
    private int lazyTickCounter = 10;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void initialize() {}

    /**
     * This stub ticks no behaviours, unlike Create, whose tick also ticks each attached behaviour.
     */
    public void tick() {
        if (!initialized && hasLevel()) {
            initialize();
            initialized = true;
        }
        if (lazyTickCounter-- <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
    }

    public void lazyTick() {}

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        read(tag, registries, false);
    }

    /** Sends the block entity to clients; the stand-in server has no clients, so nothing goes out. */
    public void sendData() {}

    @Override
    public void setRemoved() {
        super.setRemoved();
        remove();
    }

    /** Called when the block entity leaves the world. */
    public void remove() {}

    protected AABB createRenderBoundingBox() {
        return new AABB(worldPosition);
    }
}
