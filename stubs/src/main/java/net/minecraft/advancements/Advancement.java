// Stand-in for Minecraft's net.minecraft.advancements.Advancement: parent, display, criteria and the
// requirements (groups of criterion names; each group needs one of its criteria done).
package net.minecraft.advancements;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display,
                          Map<String, Criterion<?>> criteria, List<List<String>> requirements) {
    /** The title in square brackets, as announced; the id when there is no display. */
    public Component name(ResourceLocation id) {
        return Component.literal("[").append(display.map(DisplayInfo::getTitle).orElse(Component.literal(id.toString()))).append("]");
    }
}
