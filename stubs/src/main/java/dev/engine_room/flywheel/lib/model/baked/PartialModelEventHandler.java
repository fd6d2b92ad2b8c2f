// Stand-in for Flywheel's PartialModelEventHandler: binds each partial to its baked standalone model.
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Map;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class PartialModelEventHandler {
    private PartialModelEventHandler() {
    }

    public static void onBakingCompleted(ModelEvent.BakingCompleted event) {
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        for (PartialModel partial : PartialModel.all()) {
            partial.bakedModel = models.get(ModelResourceLocation.standalone(partial.modelLocation()));
        }
    }
}
