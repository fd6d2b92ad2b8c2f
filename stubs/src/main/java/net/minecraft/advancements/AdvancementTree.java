// Stand-in for Minecraft's net.minecraft.advancements.AdvancementTree (with the loading half of the
// server's advancement manager): every data/<ns>/advancement/**/*.json on the class path, each criterion's
// "conditions" decoded with the codec of its trigger from BuiltInRegistries.TRIGGER_TYPES.
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.ClassPathScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdvancementTree {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdvancementTree.class);
    private static final Pattern FILE = Pattern.compile("data/([^/]+)/advancement/(.+)\\.json");
    private static Map<ResourceLocation, AdvancementHolder> loaded;
    private static boolean missingTrigger;

    private AdvancementTree() {
    }

    /**
     * Stand-in only: all advancements on the class path, loaded on first use. A load that met an
     * unregistered trigger id is not kept, so a later call (after registration) loads again.
     */
    public static synchronized Collection<AdvancementHolder> all() { return map().values(); }

    public static synchronized AdvancementHolder get(ResourceLocation id) { return map().get(id); }

    private static Map<ResourceLocation, AdvancementHolder> map() {
        if (loaded != null) return loaded;
        missingTrigger = false;
        Map<ResourceLocation, AdvancementHolder> m = load();
        if (!missingTrigger) loaded = m;
        return m;
    }

    private static Map<ResourceLocation, AdvancementHolder> load() {
        Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>();
        // This scans the class path, while Minecraft reads advancements from the server's data
        // packs through its resource manager.
        ClassPathScan.scan(name -> FILE.matcher(name).matches(), (name, in) -> read(name, in, files));
        Map<ResourceLocation, AdvancementHolder> out = new LinkedHashMap<>();
        files.forEach((id, json) -> {
            try {
                out.put(id, new AdvancementHolder(id, decode(json)));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading advancement {}: {}", id, e.getMessage());
            }
        });
        LOGGER.info("Loaded {} advancements", out.size());
        return out;
    }

    private static void read(String name, InputStream in, Map<ResourceLocation, JsonObject> files) throws IOException {
        Matcher m = FILE.matcher(name);
        if (!m.matches()) return;
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2));
        // The first file found for an id wins, while with data packs a pack loaded later overrides
        // an earlier one.
        if (files.containsKey(id)) return;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            files.put(id, JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    private static Advancement decode(JsonObject json) {
        // The parent is kept even if no such advancement loads, while Minecraft's tree drops
        // advancements whose parent is missing.
        Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        Optional<DisplayInfo> display = Optional.empty();
        if (json.has("display")) {
            JsonObject d = json.getAsJsonObject("display");
            // Only title, frame and announce_to_chat are read, and the icon and description that
            // Minecraft requires are not checked.
            display = Optional.of(new DisplayInfo(component(d.get("title")), d.has("frame") ? d.get("frame").getAsString() : "task",
                    !d.has("announce_to_chat") || d.get("announce_to_chat").getAsBoolean()));
        }
        if (!json.has("criteria") || json.getAsJsonObject("criteria").size() == 0) throw new IllegalArgumentException("Advancement criteria cannot be empty");
        Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("criteria").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            ResourceLocation triggerId = ResourceLocation.parse(c.get("trigger").getAsString());
            CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(triggerId);
            if (trigger == null) {
                missingTrigger = true;
                throw new IllegalArgumentException("No trigger with id " + triggerId);
            }
            JsonElement conditions = c.has("conditions") ? c.get("conditions") : new JsonObject();
            criteria.put(e.getKey(), criterion(trigger, conditions, e.getKey()));
        }
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement n : group.getAsJsonArray()) {
                    // Only unknown names are rejected, while Minecraft also rejects criteria that
                    // no requirement group names.
                    if (!criteria.containsKey(n.getAsString())) throw new IllegalArgumentException("Unknown criterion in requirements: " + n.getAsString());
                    names.add(n.getAsString());
                }
                requirements.add(names);
            }
        } else {
            for (String name : criteria.keySet()) requirements.add(List.of(name));
        }
        return new Advancement(parent, display, criteria, requirements);
    }

    private static <T extends CriterionTriggerInstance> Criterion<T> criterion(CriterionTrigger<T> trigger, JsonElement conditions, String name) {
        DataResult<T> instance = trigger.codec().parse(JsonOps.INSTANCE, conditions);
        if (instance.isError()) throw new IllegalArgumentException("criterion " + name + ": " + instance.error().get().message());
        return new Criterion<>(trigger, instance.getOrThrow());
    }

    /** A text component from JSON: a string, {"text"}, {"translate", "with"}, with "extra", or an array. */
    private static Component component(JsonElement json) {
        if (json == null || json.isJsonNull()) return Component.empty();
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            MutableComponent out = Component.empty();
            for (JsonElement e : (JsonArray) json) out.append(component(e));
            return out;
        }
        JsonObject o = json.getAsJsonObject();
        MutableComponent out;
        if (o.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (o.has("with")) for (JsonElement a : o.getAsJsonArray("with")) args.add(component(a));
            out = Component.translatable(o.get("translate").getAsString(), args.toArray());
        } else {
            // Kinds other than text and translate, such as keybind or score, become empty literal
            // text here, and styles are dropped, unlike Minecraft's component codec.
            out = Component.literal(o.has("text") ? o.get("text").getAsString() : "");
        }
        if (o.has("extra")) for (JsonElement e : o.getAsJsonArray("extra")) out.append(component(e));
        return out;
    }
}
