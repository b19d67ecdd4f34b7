package loading;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import addons2.AddonsMod;

/**
 * Named content loaders run at server start. load runs each loader that has not run yet, reload
 * runs all of them again; a failing loader is logged and the others still run.
 */
public final class ContentLoader {
    /**
     * LinkedHashMap keeps loaders in the order they were first registered. Registering a name
     * again replaces its loader but keeps its place.
     */
    private static final Map<String, Runnable> loaders = new LinkedHashMap<>();
    private static final Set<String> loaded = new HashSet<>();

    public static synchronized void register(String name, Runnable loader) {
        loaders.put(name, loader);
        // A name registered again counts as not loaded, so the next load runs the new loader.
        loaded.remove(name);
    }

    public static synchronized void load() {
        loaders.forEach((name, loader) -> {
            if (!loaded.contains(name)) {
                run(name, loader);
            }
        });
    }

    public static synchronized void reload() {
        loaders.forEach(ContentLoader::run);
    }

    private static void run(String name, Runnable loader) {
        try {
            loader.run();
            // A name is marked loaded only after its loader returns, so one that threw runs again
            // on the next load.
            loaded.add(name);
        } catch (RuntimeException e) {
            AddonsMod.LOGGER.error("Could not load content {}", name, e);
        }
    }
}
