// Stand-in for Flywheel's dev.engine_room.flywheel.lib.model.baked.PartialModel: a model id whose baked model is set after baking.
package dev.engine_room.flywheel.lib.model.baked;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    static final Map<ResourceLocation, PartialModel> ALL = new LinkedHashMap<>();

    private final ResourceLocation modelLocation;
    BakedModel bakedModel;

    private PartialModel(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    public static PartialModel of(ResourceLocation modelLocation) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(modelLocation, PartialModel::new);
        }
    }

    /** Stand-in only: every partial model created so far, in creation order. */
    public static List<PartialModel> all() {
        synchronized (ALL) {
            return List.copyOf(new ArrayList<>(ALL.values()));
        }
    }

    public ResourceLocation modelLocation() {
        return modelLocation;
    }

    /** The baked model, or null before baking or when its location was not baked. */
    public BakedModel get() {
        return bakedModel;
    }
}
