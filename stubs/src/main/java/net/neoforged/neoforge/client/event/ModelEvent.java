// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ModelEvent: extra model registration and baking results.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;

public abstract class ModelEvent extends Event {
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ModelResourceLocation> models = new LinkedHashSet<>();

        public void register(ModelResourceLocation model) {
            models.add(model);
        }

        /** Stand-in only: the additional models registered, in order. */
        public Set<ModelResourceLocation> getModels() {
            return Collections.unmodifiableSet(models);
        }
    }

    public static class BakingCompleted extends ModelEvent {
        private final Map<ModelResourceLocation, BakedModel> models;

        /**
         * This carries only the baked map, while NeoForge's event also gives the ModelManager and
         * ModelBakery.
         */
        public BakingCompleted(Map<ModelResourceLocation, BakedModel> models) {
            this.models = Map.copyOf(models);
        }

        public Map<ModelResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
