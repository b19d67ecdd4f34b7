/*
 * Bounded least-recently-used map from text and target language to a translation; every method
 * synchronizes on the instance.
 */
package dorvorix;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TranslationCache {
    /**
     * Access order moves an entry to the end whenever get or put touches it, so eviction from the
     * front drops the least recently used.
     */
    private final Map<CacheKey, String> entries = new LinkedHashMap<>(128, 0.75f, true);

    public synchronized String get(CacheKey key) {
        return entries.get(key);
    }

    public synchronized void put(CacheKey key, String translation, int maxEntries) {
        // A limit of zero or less empties the cache and stores nothing.
        if (maxEntries <= 0) {
            entries.clear();
            return;
        }
        entries.put(key, translation);
        while (entries.size() > maxEntries) {
            var iterator = entries.entrySet().iterator();
            iterator.next();
            iterator.remove();
        }
    }

    public record CacheKey(String originalText, String targetLanguage) {}
}
