// Stand-in for Minecraft's Util: assorted shared helpers and constants.
package net.minecraft;

import com.mojang.datafixers.DSL;
import com.mojang.datafixers.types.Type;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class Util {
    public static final UUID f_137441_ = new UUID(0L, 0L);
    private static final OS PLATFORM = new OS();

    // The data-fixer type for a named entry of the given kind.
    public static Type<?> m_137456_(DSL.TypeReference reference, String name) {
        return new Type<>(reference.typeName() + ":" + name);
    }

    public static <T, R> Function<T, R> m_143827_(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, function);
    }

    public static OS m_137581_() {
        return PLATFORM;
    }

    public static class OS {
        // Opening a browser is outside what this stand-in does.
        public void m_137646_(String uri) {
        }
    }
}
