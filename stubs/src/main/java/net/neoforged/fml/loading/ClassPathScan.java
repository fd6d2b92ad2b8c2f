// Stand-in only (the stand-in host's resource scan, in place of FML's scan of mod files): visits the files of
// every class-path directory and mod jar (one with META-INF/neoforge.mods.toml; manifest Class-Path entries are
// followed), JDK excluded. The loader finds the mods' classes with it, Language and AdvancementTree their files;
// readJson reads one resource by its path.
package net.neoforged.fml.loading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClassPathScan {
    private static final Logger LOGGER = LoggerFactory.getLogger("ClassPathScan");

    /** Reads one file the scan found; name is its path in the directory or jar, with '/'. */
    @FunctionalInterface
    public interface Visitor {
        void visit(String name, InputStream in) throws IOException;
    }

    private ClassPathScan() {
    }

    /** Hands every file whose name passes the filter to the visitor, root by root in class-path order. */
    public static void scan(Predicate<String> filter, Visitor visitor) {
        List<Path> queue = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!entry.isEmpty()) queue.add(Path.of(entry).toAbsolutePath().normalize());
        for (ClassLoader l = ClassPathScan.class.getClassLoader(); l != null; l = l.getParent())
            if (l instanceof URLClassLoader u) for (URL url : u.getURLs()) addUrl(queue, url);
        Path javaHome = Path.of(System.getProperty("java.home")).toAbsolutePath().normalize();
        Set<Path> seen = new HashSet<>();
        for (int i = 0; i < queue.size(); i++) {
            Path root = queue.get(i);
            if (!seen.add(root) || root.startsWith(javaHome)) continue;
            try {
                if (Files.isDirectory(root)) scanDirectory(root, filter, visitor);
                else if (Files.isRegularFile(root)) scanJar(root, filter, visitor, queue);
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Cannot scan {}: {}", root, e.toString());
            }
        }
    }

    /** The JSON object of the class-path resource at path, or null when there is none. */
    public static JsonObject readJson(String path) throws IOException {
        try (InputStream in = ClassPathScan.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void addUrl(List<Path> roots, URL url) {
        try {
            if ("file".equals(url.getProtocol())) roots.add(Path.of(url.toURI()).toAbsolutePath().normalize());
        } catch (URISyntaxException | IllegalArgumentException ignored) {
            // not a local file
        }
    }

    private static void scanDirectory(Path root, Predicate<String> filter, Visitor visitor) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String name = root.relativize(p).toString().replace(File.separatorChar, '/');
                if (filter.test(name)) try (InputStream in = Files.newInputStream(p)) { visitor.visit(name, in); }
            }
        }
    }

    private static void scanJar(Path jar, Predicate<String> filter, Visitor visitor, List<Path> queue) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            Manifest manifest = file.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
            if (classPath != null) for (String ref : classPath.trim().split("\\s+")) {
                try {
                    queue.add(Path.of(new URL(jar.toUri().toURL(), ref).toURI()).toAbsolutePath().normalize());
                } catch (IOException | URISyntaxException | IllegalArgumentException ignored) {
                    // unusable manifest entry
                }
            }
            if (file.getEntry("META-INF/neoforge.mods.toml") == null) return; // a library, not a mod jar
            for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                if (!entry.isDirectory() && filter.test(entry.getName()))
                    try (InputStream in = file.getInputStream(entry)) { visitor.visit(entry.getName(), in); }
            }
        }
    }
}
