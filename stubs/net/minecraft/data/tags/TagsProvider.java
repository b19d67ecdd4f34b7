// Stand-in for Minecraft's TagsProvider: a data provider that builds tag contents (kept in memory, not written out).
package net.minecraft.data.tags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.DataProvider;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class TagsProvider<T> implements DataProvider {
    protected final DataGenerator generator;
    protected final String modId;
    protected final ExistingFileHelper existingFileHelper;
    private final Map<TagKey<T>, TagAppender<T>> builders = new LinkedHashMap<>();

    protected TagsProvider(DataGenerator generator, String modId, ExistingFileHelper existingFileHelper) {
        this.generator = generator;
        this.modId = modId;
        this.existingFileHelper = existingFileHelper;
    }

    protected abstract void m_6577_();

    /**
     * Only rebuilds the in-memory builders; Minecraft's TagsProvider then also writes each tag out
     * as a JSON file.
     */
    @Override
    public void run() {
        builders.clear();
        m_6577_();
    }

    protected TagAppender<T> m_206424_(TagKey<T> tag) {
        return builders.computeIfAbsent(tag, key -> new TagAppender<>());
    }

    public static class TagAppender<T> {
        private final List<T> values = new ArrayList<>();
        private final List<TagKey<T>> tags = new ArrayList<>();

        public TagAppender<T> m_126582_(T value) {
            values.add(value);
            return this;
        }

        @SafeVarargs
        public final TagAppender<T> m_126584_(T... values) {
            for (T value : values) m_126582_(value);
            return this;
        }

        public TagAppender<T> m_206428_(TagKey<T> tag) {
            tags.add(tag);
            return this;
        }

        @Override
        public String toString() {
            return "Tag" + values + " + " + tags;
        }
    }
}
