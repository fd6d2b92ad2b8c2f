// Stand-in for Minecraft's net.minecraft.locale.Language: en_us translations merged from every
// assets/<namespace>/lang/en_us.json on the class path (directories and mod jars), loaded on first use.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import net.neoforged.fml.loading.ClassPathScan;

public final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(load());
                l = instance;
            }
        }
        return l;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }

    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        ClassPathScan.scan(name -> LANG_FILE.matcher(name).matches(), (name, in) -> read(in, out));
        return out;
    }

    private static void read(InputStream in, Map<String, String> out) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            // Non-string values are skipped and %d stays as written; Minecraft rejects non-strings
            // and rewrites %d and %f to %s.
            for (Map.Entry<String, JsonElement> e : obj.entrySet())
                if (e.getValue().isJsonPrimitive()) out.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
