// Stand-in for Create's com.simibubi.create.api.behaviour.display.DisplaySource: gives the lines a
// display link shows, read from the block entity it is attached to.
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public abstract class DisplaySource {
    /** The display sources attached to each block entity type. */
    public static final SimpleRegistry.Multi<BlockEntityType<?>, DisplaySource> BY_BLOCK_ENTITY = SimpleRegistry.Multi.create();

    public static final MutableComponent EMPTY_LINE = Component.empty();
    public static final List<MutableComponent> EMPTY = List.of(EMPTY_LINE);

    public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

    protected String getTranslationKey() {
        return "generic";
    }

    public Component getName() {
        ResourceLocation id = CreateBuiltInRegistries.DISPLAY_SOURCE.getKey(this);
        String namespace = id == null ? "create" : id.getNamespace();
        return Component.translatable(namespace + ".display_source." + getTranslationKey());
    }

    @OnlyIn(Dist.CLIENT)
    public void initConfigurationWidgets(DisplayLinkContext context, ModularGuiLineBuilder builder, boolean isFirstLine) {}
}
