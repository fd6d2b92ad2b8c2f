// Stand-in for Create's ...displayLink.DisplayLinkBlockEntity: every 20 ticks asks its display source
// ("Source" id, "SourceConfig") for the text of the block entity at "SourcePos" and prints each line as
// `[display_link x,y,z] <line>`; a source not attached to that block entity gives an empty line.
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DisplayLinkBlockEntity extends SmartBlockEntity {
    public static final int REFRESH_TICKS = 20;

    private BlockPos sourcePos;
    private String sourceId = "";
    private CompoundTag sourceConfig = new CompoundTag();
    private int refreshTicks;

    public DisplayLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public BlockPos getSourcePosition() { return sourcePos; }

    public CompoundTag getSourceConfig() { return sourceConfig; }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide()) return;
        if (++refreshTicks < REFRESH_TICKS) return;
        refreshTicks = 0;
        updateGatheredData();
    }

    public void updateGatheredData() {
        List<MutableComponent> lines = List.of(DisplaySource.EMPTY_LINE);
        ResourceLocation id = ResourceLocation.tryParse(sourceId);
        DisplaySource source = id == null ? null : CreateBuiltInRegistries.DISPLAY_SOURCE.get(id);
        BlockEntity sourceBE = sourcePos == null ? null : level.getBlockEntity(sourcePos);
        if (source != null && sourceBE != null && DisplaySource.BY_BLOCK_ENTITY.get(sourceBE.getType()).contains(source))
            lines = source.provideText(new DisplayLinkContext(level, this), new DisplayTargetStats(1, Integer.MAX_VALUE, null));
        String prefix = "[display_link " + worldPosition.getX() + "," + worldPosition.getY() + "," + worldPosition.getZ() + "] ";
        for (MutableComponent line : lines) System.out.println(prefix + line.getString());
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        if (sourcePos != null) {
            ListTag pos = new ListTag();
            for (int v : new int[] {sourcePos.getX(), sourcePos.getY(), sourcePos.getZ()}) pos.add(IntTag.valueOf(v));
            tag.put("SourcePos", pos);
        }
        tag.putString("Source", sourceId);
        tag.put("SourceConfig", sourceConfig.copy());
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        sourcePos = readPos(tag.get("SourcePos"));
        sourceId = tag.getString("Source");
        sourceConfig = tag.getCompound("SourceConfig").copy();
    }

    /** [x,y,z] as an int array or a list of numbers, or {X,Y,Z}. */
    private static BlockPos readPos(Tag t) {
        if (t instanceof CompoundTag c) return new BlockPos(c.getInt("X"), c.getInt("Y"), c.getInt("Z"));
        if (t instanceof IntArrayTag a && a.getAsIntArray().length == 3) {
            int[] p = a.getAsIntArray();
            return new BlockPos(p[0], p[1], p[2]);
        }
        if (t instanceof ListTag l && l.size() == 3 && l.get(0) instanceof NumericTag x
                && l.get(1) instanceof NumericTag y && l.get(2) instanceof NumericTag z)
            return new BlockPos(x.getAsInt(), y.getAsInt(), z.getAsInt());
        return null;
    }
}
