/*
 * Checks the mixin config against the mixin source files and the classes on the test classpath. It
 * reads the config and its refmap, walks every .java file under the mixin source folder, and loads
 * each mixin class without initialising it. It then pulls the target classes out of the @Mixin
 * text, resolving simple names through the file's imports. Each method=, target=, @Accessor or
 * @Invoker name must be in the refmap entry for that mixin, or else, when its owner is a game
 * class, be declared by that owner. Each mixin is expected on the client list if any target looks
 * client-side and on the common list otherwise, and both expected sets must equal the config's
 * lists exactly.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

// L10: every mixin class is listed in the mixin config on the side of its targets, and each target class is in the build;
// each member of a Minecraft class (or another mod's subclass of one) that a mixin names is mapped by the config's refmap
// or declared under that name by the stand-in.
class L10MixinConfigTest {
    private static final Path SOURCES = Path.of("src/main/java/com/lorvolia/mod/mixin");
    private static final Pattern MIXIN = Pattern.compile("@Mixin\\((?:value\\s*=\\s*)?\\{?([^)}]*)");
    /**
     * A capitalised, possibly dotted name before .class, so ChunkMap.TrackedEntity.class yields
     * ChunkMap.TrackedEntity.
     */
    private static final Pattern CLASS = Pattern.compile("([A-Z][\\w.]*)\\.class");
    private static final Pattern REFERENCE = Pattern.compile("\\b(?:method|target)\\s*=\\s*(?:\\{[^}]*}|\"[^\"]*\")|@(?:Accessor|Invoker)\\(\"[^\"]*\"");
    private static final Pattern LITERAL = Pattern.compile("\"([^\"]*)\"");
    private static final String GAME = "(net\\.minecraft|com\\.mojang)\\..*";

    @Test
    void everyMixinIsListedOnItsSideAndItsTargetsExist() throws Exception {
        JsonObject config;
        try (var in = getClass().getClassLoader().getResourceAsStream("tcdeuaddons.mixins.json")) {
            config = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject();
        }
        // The mixin names below are built relative to this package, so the config must name
        // exactly it.
        assertEquals("com.lorvolia.mod.mixin", config.get("package").getAsString());
        JsonObject refmap;
        // The refmap file is the one the config names, and only its mappings object is kept.
        try (var in = getClass().getClassLoader().getResourceAsStream(config.get("refmap").getAsString())) {
            refmap = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject().getAsJsonObject("mappings");
        }
        Set<String> common = names(config, "mixins");
        Set<String> client = names(config, "client");
        Set<String> expectedCommon = new TreeSet<>();
        Set<String> expectedClient = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(SOURCES)) {
            files = walk.filter(p -> p.toString().endsWith(".java")).sorted().toList();
        }
        for (Path file : files) {
            // Turns the path under SOURCES into the dotted name the config lists, e.g.
            // client/FooMixin.java becomes client.FooMixin.
            String name = SOURCES.relativize(file).toString().replace('/', '.').replace(".java", "");
            String source = Files.readString(file);
            // Loaded without running static initialisers, only to prove the class exists; a
            // missing class throws and fails the test.
            Class.forName("com.lorvolia.mod.mixin." + name, false, getClass().getClassLoader());
            Matcher mixin = MIXIN.matcher(source);
            // Only the first @Mixin in the file is read.
            assertTrue(mixin.find(), name + " has no @Mixin");
            List<Class<?>> targets = new ArrayList<>();
            Matcher target = CLASS.matcher(mixin.group(1));
            while (target.find()) {
                targets.add(resolve(source, target.group(1)));
            }
            // A mixin whose @Mixin text yields no .class target fails, named by its mixin name.
            assertFalse(targets.isEmpty(), name);
            // Refmap entries are keyed by the mixin's slash-separated name; when a mixin has no
            // entry, mapped is null and every reference it makes falls through to the owner check.
            JsonObject mapped = refmap.getAsJsonObject("com/lorvolia/mod/mixin/" + name.replace('.', '/'));
            Matcher reference = REFERENCE.matcher(source);
            while (reference.find()) {
                // Only target= values are @At targets; method= values and accessor or invoker
                // names are looked up on the mixin's own targets.
                boolean at = reference.group().startsWith("target");
                Matcher literal = LITERAL.matcher(reference.group());
                while (literal.find()) {
                    String ref = literal.group(1);
                    if (mapped != null && mapped.has(ref)) continue;
                    // An @At target such as Lnet/minecraft/X;foo(I)V loses its owner prefix and
                    // everything from ( or :, leaving foo; a method reference loses everything
                    // from ( or *, so foo(I)V and foo* both give foo.
                    String member = at ? ref.replaceAll("^L[^;]+;|[(:].*", "") : ref.replaceAll("[(*].*", "");
                    // Method and accessor references are checked on every target; an @At target is
                    // checked only when its owner is under net/minecraft or com/mojang, and that
                    // owner is then loaded by name; any other @At target gets an empty owner list
                    // and is not checked.
                    List<Class<?>> owners = !at ? targets : ref.matches("L(net/minecraft|com/mojang)/.*")
                            ? List.of(Class.forName(ref.substring(1, ref.indexOf(';')).replace('/', '.'), false,
                                    getClass().getClassLoader())) : List.of();
                    for (Class<?> owner : owners) {
                        // Owners that game() rejects are skipped, so references into non-game
                        // classes are never checked here.
                        if (game(owner)) {
                            assertTrue(declares(owner, member, at), name + ": " + ref + " is neither in the refmap nor in " + owner);
                        }
                    }
                }
            }
            // One target is enough to make the mixin client-side: its name contains .client., ends
            // in Client, or starts with journeymap.
            boolean clientSide = targets.stream().map(Class::getName)
                    .anyMatch(n -> n.contains(".client.") || n.endsWith("Client") || n.startsWith("journeymap."));
            (clientSide ? expectedClient : expectedCommon).add(name);
        }
        // Exact set equality, so a mixin missing from the config, listed on the wrong side, or
        // listed without a source file fails.
        assertEquals(expectedCommon, common);
        assertEquals(expectedClient, client);
    }

    // A Minecraft class or another mod's subclass of one (Forge's own classes keep their names).
    private static boolean game(Class<?> owner) {
        // Walks the owner and each superclass up to Object. A class in another mod whose
        // superclass is under net.minecraft passes, while any net.minecraftforge. class is
        // rejected first, even if it extends a game class.
        return !owner.getName().startsWith("net.minecraftforge.")
                && Stream.<Class<?>>iterate(owner, Objects::nonNull, Class::getSuperclass).anyMatch(c -> c.getName().matches(GAME));
    }

    // Mixin finds an injector's or accessor's member in the target class itself, an @At target also higher up.
    private static boolean declares(Class<?> owner, String member, boolean inherited) {
        // With inherited false the loop runs once, on the owner only; with true it climbs every
        // superclass.
        for (Class<?> c = owner; c != null; c = inherited ? c.getSuperclass() : null) {
            // <init> counts as declared in every class, and a name matches any declared method or
            // field with that name, whatever its parameters or type.
            if (member.equals("<init>") || Stream.concat(Arrays.stream(c.getDeclaredMethods()).map(Method::getName),
                    Arrays.stream(c.getDeclaredFields()).map(Field::getName)).anyMatch(member::equals)) return true;
        }
        return false;
    }

    /**
     * Collects a string array from the config into a sorted set, so order and duplicates in the
     * config do not affect the comparison.
     */
    private static Set<String> names(JsonObject config, String key) {
        Set<String> names = new TreeSet<>();
        config.getAsJsonArray(key).forEach(e -> names.add(e.getAsString()));
        return names;
    }

    // The target named in the source, through its import (nested names like ChunkMap.TrackedEntity included).
    private static Class<?> resolve(String source, String simple) throws ClassNotFoundException {
        // For a nested name only the first segment is looked up among the imports.
        String outer = simple.contains(".") ? simple.substring(0, simple.indexOf('.')) : simple;
        // The import must end in that outer name, e.g. import net.minecraft.server.level.ChunkMap;
        // serves ChunkMap.TrackedEntity.
        Matcher imported = Pattern.compile("import ([\\w.]+\\." + outer + ");").matcher(source);
        String pkg = source.replaceAll("(?s).*?package ([\\w.]+);.*", "$1");
        // With no matching import, the class is taken from the source's own package.
        String base = imported.find() ? imported.group(1) : pkg + "." + outer;
        // The remaining segments become $-separated binary names, so ChunkMap.TrackedEntity loads
        // ChunkMap$TrackedEntity.
        String nested = simple.substring(outer.length()).replace('.', '$');
        return Class.forName(base + nested, false, L10MixinConfigTest.class.getClassLoader());
    }
}
