// Stand-in for Create's main class com.simibubi.create.Create. init() is stand-in only: it runs when
// CreateRegistries initialises (or when the host calls it) and adds Create's registry and display link.
package com.simibubi.create;

import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlock;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Create {
    public static final String ID = "create";
    private static boolean initialized;
    public static DisplayLinkBlock DISPLAY_LINK;
    public static BlockEntityType<DisplayLinkBlockEntity> DISPLAY_LINK_BE;

    private Create() {}

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    /**
     * Stand-in only: adds the display source registry to BuiltInRegistries and registers the block
     * `create:display_link` and its block entity type. Runs once; later calls do nothing.
     */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        BuiltInRegistries.add(CreateRegistries.DISPLAY_SOURCE, new MappedRegistry<>(CreateRegistries.DISPLAY_SOURCE));
        DisplayLinkBlock block = DISPLAY_LINK = new DisplayLinkBlock(BlockBehaviour.Properties.of());
        BuiltInRegistries.BLOCK.register(asResource("display_link"), block);
        DISPLAY_LINK_BE = BlockEntityType.Builder.of(
                (pos, state) -> new DisplayLinkBlockEntity(DISPLAY_LINK_BE, pos, state), block).build(null);
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(asResource("display_link"), DISPLAY_LINK_BE);
    }
}
