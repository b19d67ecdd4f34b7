// Stand-in host: the jar's data and assets on the classpath, read as the built-in pack for reload listeners and the client's language.
package host;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.google.gson.JsonParser;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

final class Packs implements ResourceManager {
    private static final ProfilerFiller PROFILER = new ProfilerFiller() {
        @Override
        public void m_6180_(String name) {
        }

        @Override
        public void m_7238_() {
        }
    };

    private final ClassLoader loader;
    private final String root;

    // root is "data" for the server's data packs, "assets" for the client's resource packs.
    Packs(ClassLoader loader, String root) {
        this.loader = loader;
        this.root = root;
    }

    @Override
    public List<Resource> m_7396_(ResourceLocation location) throws IOException {
        List<Resource> found = new ArrayList<>();
        Enumeration<URL> urls = loader.getResources(root + "/" + location.m_135827_() + "/" + location.m_135815_());
        for (URL url : Collections.list(urls)) {
            found.add(() -> {
                try {
                    return url.openStream();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        return found;
    }

    @Override
    public Resource m_142591_(ResourceLocation location) throws IOException {
        List<Resource> found = m_7396_(location);
        if (found.isEmpty()) {
            throw new FileNotFoundException(location.toString());
        }
        return found.get(found.size() - 1);
    }

    @Override
    public Collection<ResourceLocation> m_6540_(String path, Predicate<String> filter) {
        try {
            return list(path).keySet().stream().filter(id -> filter.test(id.m_135815_().substring(id.m_135815_().lastIndexOf('/') + 1)))
                    .map(id -> new ResourceLocation(id.m_135827_(), path + "/" + id.m_135815_())).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Every file under root/<namespace>/<directory>/, keyed namespace:path (path relative to the directory).
    Map<ResourceLocation, Path> list(String directory) throws IOException {
        Map<ResourceLocation, Path> files = new TreeMap<>();
        for (URL url : Collections.list(loader.getResources(root))) {
            Path rootPath = toPath(url);
            if (rootPath == null || !Files.isDirectory(rootPath)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(rootPath)) {
                for (Path namespace : namespaces.toList()) {
                    Path dir = namespace.resolve(directory);
                    if (!Files.isDirectory(dir)) {
                        continue;
                    }
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path file : walk.filter(Files::isRegularFile).toList()) {
                            String path = dir.relativize(file).toString().replace('\\', '/');
                            String ns = namespace.getFileName().toString().replace("/", "");
                            files.putIfAbsent(new ResourceLocation(ns, path), file);
                        }
                    }
                }
            }
        }
        return files;
    }

    private static Path toPath(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("file".equals(uri.getScheme())) {
                return Path.of(uri);
            }
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                return fs.provider().getPath(uri);
            }
        } catch (Exception e) {
            Notes.failed("reading " + url, e);
        }
        return null;
    }

    // Runs the listeners as a reload would: each prepares from these packs, then applies what it prepared.
    void reload(List<PreparableReloadListener> listeners, String what) {
        for (PreparableReloadListener listener : listeners) {
            String name = listener.getClass().getName();
            // Each listener prepares and then applies in turn on the calling thread, and only
            // SimplePreparableReloadListener subclasses run. In the game every listener takes
            // part: all of them prepare, on background executors, and none applies until each has
            // prepared.
            if (!(listener instanceof SimplePreparableReloadListener)) {
                Notes.note(what + " listener " + name + " is not a SimplePreparableReloadListener; not run");
                continue;
            }
            try {
                Method prepare = SimplePreparableReloadListener.class.getDeclaredMethod("m_5944_", ResourceManager.class, ProfilerFiller.class);
                Method apply = SimplePreparableReloadListener.class.getDeclaredMethod("m_5787_", Object.class, ResourceManager.class, ProfilerFiller.class);
                prepare.setAccessible(true);
                apply.setAccessible(true);
                Object prepared = prepare.invoke(listener, this, PROFILER);
                apply.invoke(listener, prepared, this, PROFILER);
                System.out.println("[host] " + what + " " + listener.getClass().getSimpleName() + (listener instanceof SimpleJsonResourceReloadListener
                        ? ": " + ((Map<?, ?>) prepared).size() + " file(s) from " + root + "/*/" + field(listener, "directory") : ""));
            } catch (Throwable e) {
                Notes.failed(what + " " + name, e);
            }
        }
    }

    // The client's particle descriptions, assets/<namespace>/particles/<type>.json: the sprite frames of each type.
    void particles(ParticleEngine engine) {
        try {
            for (Map.Entry<ResourceLocation, Path> file : list("particles").entrySet()) {
                String path = file.getKey().m_135815_();
                int frames = JsonParser.parseString(Files.readString(file.getValue(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("textures").size();
                // Only the number of entries in each description's textures array is passed on.
                // The type id is the file name minus its five-character .json suffix, so
                // particles/flash.json gives namespace:flash. The game instead loads each named
                // sprite into the particle atlas.
                engine.loadSprites(new ResourceLocation(file.getKey().m_135827_(), path.substring(0, path.length() - 5)), frames);
            }
        } catch (IOException | RuntimeException e) {
            Notes.failed("reading the particle descriptions", e);
        }
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        var field = SimpleJsonResourceReloadListener.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    // The client's language table: every assets/<namespace>/lang/en_us.json.
    Map<String, String> language() {
        Map<String, String> table = new HashMap<>();
        try {
            for (Map.Entry<ResourceLocation, Path> file : list("lang").entrySet()) {
                // Only en_us.json is read, in every namespace, whatever language the client has
                // selected. The game also loads the selected language's files over the en_us
                // table.
                if (file.getKey().m_135815_().equals("en_us.json")) {
                    try (InputStream in = Files.newInputStream(file.getValue())) {
                        Language.m_128108_(in, table::put);
                    }
                }
            }
        } catch (Exception e) {
            Notes.failed("loading the language files", e);
        }
        return table;
    }
}
