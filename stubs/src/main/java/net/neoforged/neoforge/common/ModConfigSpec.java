// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: config keys at their push/pop path with
// defaults and ranges; values come from the loaded TOML, or the default when missing or invalid.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModConfigSpec");
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Stand-in only: takes every value from a loaded config (null: all defaults); a missing key keeps its
     * default, a wrong type or out-of-range value falls back to the default with a warning. */
    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> v : values) v.accept(config == null ? null : config.get(v.path));
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Set<List<String>> keys = new HashSet<>();

        /**
         * The comment is dropped here, unlike NeoForge, which writes it into the config file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String name) {
            path.addAll(Arrays.asList(name.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop 1 elements when we only had: " + path);
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean def) {
            return add(new BooleanValue(at(key), def));
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            return add(new IntValue(at(key), def, raw -> raw instanceof Integer || raw instanceof Long
                    ? inRange(((Number) raw).longValue(), min, max) ? ((Number) raw).intValue() : null : null));
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return add(new DoubleValue(at(key), def, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> at(String key) {
            List<String> p = new ArrayList<>(path);
            p.addAll(Arrays.asList(key.split("\\.")));
            if (!keys.add(p)) throw new IllegalArgumentException("Duplicate config key " + String.join(".", p));
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private static boolean inRange(long v, long min, long max) {
            return v >= min && v <= max;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T def;
        private final Function<Object, T> check;
        private volatile T value;

        ConfigValue(List<String> path, T def, Function<Object, T> check) {
            this.path = path;
            this.def = def;
            this.check = check;
        }

        @Override
        public T get() {
            // Before any config is accepted, this returns the default, whereas NeoForge's
            // ConfigValue.get throws IllegalStateException.
            T v = value;
            return v != null ? v : def;
        }

        void accept(Object raw) {
            T v = raw == null ? null : check.apply(raw);
            // An invalid value is reset in memory only and the file is left as it is, whereas
            // NeoForge corrects the file and saves it.
            if (raw != null && v == null)
                LOGGER.warn("Incorrect config key {} was corrected from {} to its default, {}", String.join(".", path), raw, def);
            value = v;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) {
            super(path, def, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, Function<Object, Integer> check) {
            super(path, def, check);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, Function<Object, Double> check) {
            super(path, def, check);
        }
    }
}
