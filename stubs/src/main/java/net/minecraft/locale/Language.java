// Stand-in for Minecraft's net.minecraft.locale.Language: en_us translations merged from every
// assets/<namespace>/lang/en_us.json on the class path (directories and jars), loaded on first use.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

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
    public boolean has(String key) { return entries.containsKey(key); }

    private static Map<String, String> load() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        Set<String> roots = new LinkedHashSet<>();
        try {
            for (Enumeration<URL> e = cl.getResources("assets"); e.hasMoreElements(); ) roots.add(rootOf(e.nextElement()));
        } catch (IOException ignored) {
        }
        for (ClassLoader c = cl; c != null; c = c.getParent())
            if (c instanceof URLClassLoader u) for (URL url : u.getURLs()) roots.add(url.toString());
        for (String p : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!p.isEmpty()) roots.add(new File(p).toURI().toString());
        Map<String, String> out = new HashMap<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String root : roots) {
            try {
                Path path = Path.of(new URL(root).toURI());
                if (!seen.add(path.toAbsolutePath().normalize().toString())) continue;
                if (Files.isDirectory(path)) {
                    Path assets = path.resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    try (Stream<Path> ns = Files.list(assets)) {
                        for (Path f : (Iterable<Path>) ns.map(n -> n.resolve("lang/en_us.json"))::iterator)
                            if (Files.isRegularFile(f)) try (InputStream in = Files.newInputStream(f)) { read(in, out); }
                    }
                } else if (Files.isRegularFile(path) && path.toString().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(path.toFile())) {
                        for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                            JarEntry je = en.nextElement();
                            if (LANG_FILE.matcher(je.getName()).matches())
                                try (InputStream in = jar.getInputStream(je)) { read(in, out); }
                        }
                    }
                }
            } catch (Exception ignored) {
                // an unreadable class-path entry contributes no translations
            }
        }
        return out;
    }

    private static String rootOf(URL assetsUrl) throws IOException {
        if ("jar".equals(assetsUrl.getProtocol())) return ((JarURLConnection) assetsUrl.openConnection()).getJarFileURL().toString();
        String s = assetsUrl.toString();
        return s.substring(0, s.length() - (s.endsWith("/") ? "assets/".length() : "assets".length()));
    }

    private static void read(InputStream in, Map<String, String> out) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet())
                if (e.getValue().isJsonPrimitive()) out.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
