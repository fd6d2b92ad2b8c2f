/*
 * Two tests against a client-side start of the mod. The first gathers every translation key the
 * mod can ask for into the keys set, from source literals, advancement JSON, compass points,
 * display sources, the terminal source's mode selector, registry ids, tooltip summaries and
 * Ponder's lang, then asserts each has text and that the English lang file holds no others. The
 * second walks the mod's blocks, items, partial models and armour materials and asserts that each
 * loot table, blockstate, model, parent model, texture and armour layer they name is on the class
 * path.
 */
package cn.veldetra.crosswind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import cn.veldetra.crosswind.registry.CrosswindDisplaySources;
import cn.veldetra.crosswind.wind.WindDirection;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;
import com.simibubi.create.foundation.gui.widget.Label;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ClassPathScan;
import org.junit.jupiter.api.Test;

/**
 * Every translation key of the mod's code and resources (Ponder's and Create's tooltip keys included) has text in the
 * lang file, which has no others; every file the game reads by the mod's ids is there.
 */
class LangTest {
    /**
     * Sorted, so failure lists come out in key order; JUnit makes a new instance for each test, so
     * it starts empty every time.
     */
    private final Set<String> keys = new TreeSet<>();

    @Test
    void everyKeyUsedResolvesAndTheLangFileHasNoOthers() throws Exception {
        TestServer.start(Dist.CLIENT, null, null);
        // Matches quoted literals like "gui.crosswind.direction.n"; the last character must be a
        // letter or underscore, so a prefix literal such as "gui.crosswind.direction." is not
        // taken as a key.
        scan(Path.of("src/main/java"), ".java", "\"([A-Za-z_]+\\.crosswind\\.[a-z_.]*[a-z_])\"");
        scan(Path.of("src/main/resources/data/crosswind/advancement"), ".json", "\"translate\"\\s*:\\s*\"([^\"]+)\"");
        // Because prefix literals are skipped, the sixteen compass keys are built here: i * 22.5
        // hits each sector centre from 0 to 337.5 degrees.
        for (int i = 0; i < 16; i++) keys.add(WindDirection.cardinalKey(i * 22.5f));
        // Display sources in the mod's namespace; keyOf takes the raw key out of each name
        // component.
        CreateBuiltInRegistries.DISPLAY_SOURCE.stream()
                .filter(d -> CreateBuiltInRegistries.DISPLAY_SOURCE.getKey(d).getNamespace().equals(Crosswind.MOD_ID))
                .forEach(d -> keys.add(keyOf(d.getName())));
        // The builder records the mode selector instead of laying out a screen: the widget's setup
        // callback fills the Input with its options and title, whose keys are then collected.
        CrosswindDisplaySources.terminalWind().initConfigurationWidgets(null, new ModularGuiLineBuilder() {
            @Override
            public ModularGuiLineBuilder addSelectionScrollInput(int x, int w, BiConsumer<SelectionScrollInput, Label> t, String k) {
                Input input = new Input(x, w, k);
                t.accept(input, new Label(x, w));
                input.texts().forEach(c -> keys.add(keyOf(c)));
                return this;
            }
        }, false);
        // Block keys come straight from registry ids; items that are BlockItems are left out on
        // the next line, as they take their block's name.
        BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals(Crosswind.MOD_ID))
                .forEach(id -> keys.add("block.crosswind." + id.getPath()));
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(Crosswind.MOD_ID)
                && !(BuiltInRegistries.ITEM.get(id) instanceof BlockItem)).forEach(id -> keys.add("item.crosswind." + id.getPath()));
        // Every registered item, not only the mod's, is checked for a Create description modifier
        // whose summary key must resolve.
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet())
            if (TooltipModifier.REGISTRY.get(BuiltInRegistries.ITEM.get(id)) instanceof ItemDescription.Modifier m) keys.add(keyOf(m.summary()));
        // Ponder's lang map supplies both keys and English text, and each text must equal what the
        // lang file gives for that key.
        Map<String, String> ponder = PonderIndex.lang();
        keys.addAll(ponder.keySet());
        ponder.forEach((k, english) -> assertEquals(english, Component.translatable(k).getString(), k));

        // An untranslated key resolves to itself, so this lists every unresolved key and expects
        // none.
        assertEquals(List.of(), keys.stream().filter(k -> Component.translatable(k).getString().equals(k)).toList());
        Set<String> extra = new TreeSet<>(JsonParser.parseString(Files.readString(
                Path.of("src/main/resources/assets/crosswind/lang/en_us.json"))).getAsJsonObject().keySet());
        // What remains are lang entries that no collected key accounts for.
        extra.removeAll(keys);
        assertEquals(Set.of(), extra);
    }

    @Test
    void everyFileTheGameReadsByTheModsIdsIsThere() {
        TestServer.start(Dist.CLIENT, null, null);
        // Each of the mod's blocks needs a loot table and a blockstate file whose variant models,
        // with their parents and textures, exist.
        for (ResourceLocation id : ours(BuiltInRegistries.BLOCK.keySet())) {
            assertNotNull(resource("data/crosswind/loot_table/blocks/" + id.getPath() + ".json"), "loot table of " + id);
            for (var variant : json("assets/crosswind/blockstates/" + id.getPath() + ".json").getAsJsonObject("variants").entrySet())
                assertModel(ResourceLocation.parse(variant.getValue().getAsJsonObject().get("model").getAsString()));
        }
        // Item models are looked up at item/<path> in the mod's namespace.
        ours(BuiltInRegistries.ITEM.keySet()).forEach(id -> assertModel(Crosswind.id("item/" + id.getPath())));
        PartialModel.all().forEach(p -> assertModel(p.modelLocation()));
        for (ResourceLocation id : ours(BuiltInRegistries.ARMOR_MATERIAL.keySet()))
            for (ArmorMaterial.Layer layer : BuiltInRegistries.ARMOR_MATERIAL.get(id).layers())
                assertNotNull(resource("assets/crosswind/" + layer.texture(false).getPath()), "armour layer of " + id);
    }

    private static List<ResourceLocation> ours(Set<ResourceLocation> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals(Crosswind.MOD_ID)).toList();
    }

    /** The mod's model file is there, and so are the mod's parent models and textures it names. */
    private static void assertModel(ResourceLocation model) {
        if (!model.getNamespace().equals(Crosswind.MOD_ID)) return; // the game's own
        JsonObject json = json("assets/crosswind/models/" + model.getPath() + ".json");
        // Recursion follows the parent chain and stops at the first model outside the mod's
        // namespace.
        if (json.has("parent")) assertModel(ResourceLocation.parse(json.get("parent").getAsString()));
        if (json.has("textures")) for (var texture : json.getAsJsonObject("textures").entrySet()) {
            String ref = texture.getValue().getAsString();
            // A ref starting with # points to another texture variable of the model, and other
            // namespaces are not checked; both are skipped.
            if (ref.startsWith("#") || !ResourceLocation.parse(ref).getNamespace().equals(Crosswind.MOD_ID)) continue;
            // A ref such as crosswind:block/example maps to
            // assets/crosswind/textures/block/example.png.
            assertNotNull(resource("assets/crosswind/textures/" + ResourceLocation.parse(ref).getPath() + ".png"), ref + " of " + model);
        }
    }

    private static JsonObject json(String path) {
        try {
            JsonObject json = ClassPathScan.readJson(path);
            // A null result fails the test with the path as its message.
            assertNotNull(json, path);
            return json;
        } catch (IOException e) {
            // Rethrown unchecked so callers inside lambdas, such as the item model check, need no
            // throws clause.
            throw new UncheckedIOException(e);
        }
    }

    private static URL resource(String path) {
        // Searches the test class path; null when the resource is absent.
        return LangTest.class.getClassLoader().getResource(path);
    }

    private void scan(Path root, String suffix, String regex) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            // The cast turns the stream into an Iterable so the loop body may throw the
            // IOException of readString; Files.walk recurses into subfolders.
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(suffix))::iterator) {
                Matcher m = Pattern.compile(regex).matcher(Files.readString(f));
                while (m.find()) keys.add(m.group(1));
            }
        }
    }

    private static String keyOf(Component c) {
        try {
            // The key is read reflectively from the component's private field; any reflection
            // failure becomes an AssertionError so the test fails rather than errors.
            Field key = MutableComponent.class.getDeclaredField("key");
            key.setAccessible(true);
            return (String) key.get(c);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps the options and title the mod gives the mode selector. */
    private static final class Input extends SelectionScrollInput {
        Input(int x, int width, String dataKey) {
            super(x, width, dataKey);
        }

        List<Component> texts() {
            // Options first and the title last, each as a Component for keyOf.
            return Stream.concat(options.stream(), Stream.of(title)).map(Component.class::cast).toList();
        }
    }
}
