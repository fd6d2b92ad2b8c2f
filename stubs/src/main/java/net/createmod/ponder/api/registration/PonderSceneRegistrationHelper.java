// Stand-in for Ponder's PonderSceneRegistrationHelper (+ MultiSceneBuilder): records each storyboard per component.
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public class PonderSceneRegistrationHelper<T> {
    private final List<StoryBoardEntry<T>> entries = new ArrayList<>();

    /** Stand-in only: the storyboards registered so far. */
    public List<StoryBoardEntry<T>> storyBoards() {
        return Collections.unmodifiableList(entries);
    }

    @SafeVarargs
    public final MultiSceneBuilder forComponents(T... components) {
        return new MultiSceneBuilder(List.of(components));
    }

    public record StoryBoardEntry<T>(T component, ResourceLocation schematicLocation, PonderStoryBoard storyBoard,
                                     List<ResourceLocation> tags) {
    }

    public final class MultiSceneBuilder {
        private final List<T> components;

        private MultiSceneBuilder(List<T> components) {
            this.components = components;
        }

        public MultiSceneBuilder addStoryBoard(ResourceLocation schematicLocation, PonderStoryBoard storyBoard,
                                               ResourceLocation... tags) {
            for (T c : components) {
                entries.add(new StoryBoardEntry<>(c, schematicLocation, storyBoard, List.of(tags)));
            }
            return this;
        }
    }
}
