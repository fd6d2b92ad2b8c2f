package cn.veldetra.crosswind;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.veldetra.crosswind.registry.CrosswindDisplaySources;
import cn.veldetra.crosswind.wind.WindDirection;
import com.google.gson.JsonParser;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;
import com.simibubi.create.foundation.gui.widget.Label;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.BlockItem;
import org.junit.jupiter.api.Test;

/** Every translation key of the mod's code and resources has text in the lang file, which has no others. */
class LangTest {
    private final Set<String> keys = new TreeSet<>();

    @Test
    void everyKeyUsedResolvesAndTheLangFileHasNoOthers() throws Exception {
        TestServer.start(null, null);
        scan(Path.of("src/main/java"), ".java", "\"([A-Za-z_]+\\.crosswind\\.[a-z_.]*[a-z_])\"");
        scan(Path.of("src/main/resources/data/crosswind/advancement"), ".json", "\"translate\"\\s*:\\s*\"([^\"]+)\"");
        for (int i = 0; i < 16; i++) keys.add(WindDirection.cardinalKey(i * 22.5f));
        CreateBuiltInRegistries.DISPLAY_SOURCE.stream()
                .filter(d -> CreateBuiltInRegistries.DISPLAY_SOURCE.getKey(d).getNamespace().equals(Crosswind.MOD_ID))
                .forEach(d -> keys.add(keyOf(d.getName())));
        CrosswindDisplaySources.terminalWind().initConfigurationWidgets(null, new ModularGuiLineBuilder() {
            @Override
            public ModularGuiLineBuilder addSelectionScrollInput(int x, int w, BiConsumer<SelectionScrollInput, Label> t, String k) {
                Input input = new Input(x, w, k);
                t.accept(input, new Label(x, w));
                input.texts().forEach(c -> keys.add(keyOf(c)));
                return this;
            }
        }, false);
        BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals(Crosswind.MOD_ID))
                .forEach(id -> keys.add("block.crosswind." + id.getPath()));
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(Crosswind.MOD_ID)
                && !(BuiltInRegistries.ITEM.get(id) instanceof BlockItem)).forEach(id -> keys.add("item.crosswind." + id.getPath()));

        assertEquals(List.of(), keys.stream().filter(k -> Component.translatable(k).getString().equals(k)).toList());
        Set<String> extra = new TreeSet<>(JsonParser.parseString(Files.readString(
                Path.of("src/main/resources/assets/crosswind/lang/en_us.json"))).getAsJsonObject().keySet());
        extra.removeAll(keys);
        assertEquals(Set.of(), extra);
    }

    private void scan(Path root, String suffix, String regex) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(suffix))::iterator) {
                Matcher m = Pattern.compile(regex).matcher(Files.readString(f));
                while (m.find()) keys.add(m.group(1));
            }
        }
    }

    private static String keyOf(Component c) {
        try {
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
            return Stream.concat(options.stream(), Stream.of(title)).map(Component.class::cast).toList();
        }
    }
}
