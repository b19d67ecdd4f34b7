package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

// L10: every mixin class is listed in the mixin config on the side of its targets, and each target class is in the build.
class L10MixinConfigTest {
    private static final Path SOURCES = Path.of("src/main/java/com/lorvolia/mod/mixin");
    private static final Pattern MIXIN = Pattern.compile("@Mixin\\((?:value\\s*=\\s*)?\\{?([^)}]*)");
    private static final Pattern CLASS = Pattern.compile("([A-Z][\\w.]*)\\.class");

    @Test
    void everyMixinIsListedOnItsSideAndItsTargetsExist() throws Exception {
        JsonObject config;
        try (var in = getClass().getClassLoader().getResourceAsStream("tcdeuaddons.mixins.json")) {
            config = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject();
        }
        assertEquals("com.lorvolia.mod.mixin", config.get("package").getAsString());
        Set<String> common = names(config, "mixins");
        Set<String> client = names(config, "client");
        Set<String> expectedCommon = new TreeSet<>();
        Set<String> expectedClient = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(SOURCES)) {
            files = walk.filter(p -> p.toString().endsWith(".java")).sorted().toList();
        }
        for (Path file : files) {
            String name = SOURCES.relativize(file).toString().replace('/', '.').replace(".java", "");
            String source = Files.readString(file);
            Class.forName("com.lorvolia.mod.mixin." + name, false, getClass().getClassLoader());
            Matcher mixin = MIXIN.matcher(source);
            assertTrue(mixin.find(), name + " has no @Mixin");
            List<Class<?>> targets = new ArrayList<>();
            Matcher target = CLASS.matcher(mixin.group(1));
            while (target.find()) {
                targets.add(resolve(source, target.group(1)));
            }
            assertFalse(targets.isEmpty(), name);
            boolean clientSide = targets.stream().map(Class::getName)
                    .anyMatch(n -> n.contains(".client.") || n.endsWith("Client") || n.startsWith("journeymap."));
            (clientSide ? expectedClient : expectedCommon).add(name);
        }
        assertEquals(expectedCommon, common);
        assertEquals(expectedClient, client);
    }

    private static Set<String> names(JsonObject config, String key) {
        Set<String> names = new TreeSet<>();
        config.getAsJsonArray(key).forEach(e -> names.add(e.getAsString()));
        return names;
    }

    // The target named in the source, through its import (nested names like ChunkMap.TrackedEntity included).
    private static Class<?> resolve(String source, String simple) throws ClassNotFoundException {
        String outer = simple.contains(".") ? simple.substring(0, simple.indexOf('.')) : simple;
        Matcher imported = Pattern.compile("import ([\\w.]+\\." + outer + ");").matcher(source);
        String pkg = source.replaceAll("(?s).*?package ([\\w.]+);.*", "$1");
        String base = imported.find() ? imported.group(1) : pkg + "." + outer;
        String nested = simple.substring(outer.length()).replace('.', '$');
        return Class.forName(base + nested, false, L10MixinConfigTest.class.getClassLoader());
    }
}
