// Stand-in for Ponder's PonderTagRegistrationHelper (+ TagBuilder, MultiTagBuilder.Tag): records tags and their members.
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class PonderTagRegistrationHelper<T> {
    private final Map<ResourceLocation, RegisteredTag> tags = new LinkedHashMap<>();
    private final Map<ResourceLocation, List<T>> members = new LinkedHashMap<>();

    /** Stand-in only: tags whose builder was registered. */
    public Map<ResourceLocation, RegisteredTag> registeredTags() {
        return Collections.unmodifiableMap(tags);
    }

    /** Stand-in only: the components added to a tag. */
    public List<T> components(ResourceLocation tag) {
        return Collections.unmodifiableList(members.getOrDefault(tag, List.of()));
    }

    public TagBuilder registerTag(ResourceLocation id) {
        return new TagBuilder(id);
    }

    public TagAdder addToTag(ResourceLocation tag) {
        return new TagAdder(members.computeIfAbsent(tag, k -> new ArrayList<>()));
    }

    public record RegisteredTag(ResourceLocation id, ItemLike item, String title, String description, boolean inIndex) {
    }

    public final class TagBuilder {
        private final ResourceLocation id;
        private ItemLike item;
        private String title;
        private String description;
        private boolean inIndex;

        private TagBuilder(ResourceLocation id) {
            this.id = id;
        }

        public TagBuilder item(ItemLike item) {
            this.item = item;
            return this;
        }

        public TagBuilder title(String title) {
            this.title = title;
            return this;
        }

        public TagBuilder description(String description) {
            this.description = description;
            return this;
        }

        public TagBuilder addToIndex() {
            this.inIndex = true;
            return this;
        }

        public RegisteredTag register() {
            RegisteredTag tag = new RegisteredTag(id, item, title, description, inIndex);
            tags.put(id, tag);
            return tag;
        }
    }

    public final class TagAdder {
        private final List<T> list;

        private TagAdder(List<T> list) {
            this.list = list;
        }

        public TagAdder add(T component) {
            list.add(component);
            return this;
        }
    }
}
