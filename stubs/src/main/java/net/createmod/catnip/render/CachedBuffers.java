// Stand-in for Catnip's net.createmod.catnip.render.CachedBuffers: one shared buffer per (partial model, state).
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;

public final class CachedBuffers {
    private static final Map<List<Object>, SuperByteBuffer> CACHE = new HashMap<>();

    private CachedBuffers() {
    }

    public static synchronized SuperByteBuffer partial(PartialModel partial, BlockState state) {
        // Buffers here hold no geometry, while Catnip builds each from the model's quads.
        return CACHE.computeIfAbsent(List.of(partial, state), k -> new SuperByteBuffer());
    }
}
