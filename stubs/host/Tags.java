// Stand-in host: the game's tag loading; data/*/tags/<kind>/**.json read, resolved and bound to the registry objects.
package host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

final class Tags<V> {
    private final String kind;
    private final IForgeRegistry<V> registry;
    private final Map<ResourceLocation, List<JsonElement>> files = new HashMap<>();
    private final Map<ResourceLocation, Set<V>> resolved = new HashMap<>();
    private final Set<String> missing = new TreeSet<>();

    // kind is the directory under tags/.
    private Tags(String kind, IForgeRegistry<V> registry) {
        this.kind = kind;
        this.registry = registry;
    }

    // Run on each data reload, after the registries are filled and before the reload listeners.
    static void load(Packs data) {
        new Tags<>("blocks", ForgeRegistries.BLOCKS).bind(data, BlockTags::create, Block::bindTag);
        new Tags<>("items", ForgeRegistries.ITEMS).bind(data, ItemTags::create, Item::bindTag);
        new Tags<>("entity_types", ForgeRegistries.ENTITIES)
                .bind(data, id -> EntityTypeTags.m_203848_(id.toString()), EntityType::bindTag);
    }

    private void bind(Packs data, Function<ResourceLocation, TagKey<V>> key, BiConsumer<V, TagKey<V>> binder) {
        try {
            // Each tag id comes from one file only, since list keeps the first file found for an
            // id, and the replace field is never read. The game merges the entries of same-named
            // tag files from all packs unless one of them sets replace.
            for (Map.Entry<ResourceLocation, Path> file : data.list("tags/" + kind).entrySet()) {
                String path = file.getKey().m_135815_();
                if (!path.endsWith(".json")) {
                    continue;
                }
                try {
                    JsonObject json = JsonParser.parseString(Files.readString(file.getValue(), StandardCharsets.UTF_8)).getAsJsonObject();
                    List<JsonElement> values = new ArrayList<>();
                    json.getAsJsonArray("values").forEach(values::add);
                    files.put(new ResourceLocation(file.getKey().m_135827_(), path.substring(0, path.length() - 5)), values);
                } catch (Exception e) {
                    Notes.failed("parsing data/" + file.getKey().m_135827_() + "/tags/" + kind + "/" + path, e);
                }
            }
        } catch (Exception e) {
            Notes.failed("listing the " + kind + " tags", e);
            return;
        }
        int bound = 0;
        for (ResourceLocation id : files.keySet()) {
            TagKey<V> tag = key.apply(id);
            for (V value : resolve(id, new LinkedHashSet<>())) {
                binder.accept(value, tag);
                bound++;
            }
        }
        System.out.println("[host] tags " + kind + ": " + files.size() + " tag(s), " + bound + " binding(s) from data/*/tags/" + kind);
        if (!missing.isEmpty()) {
            Notes.note("tags " + kind + ": not found, taken as empty or skipped: " + String.join(", ", missing));
        }
    }

    // Entries are ids or #tag references (also {"id": ..., "required": ...}); a tag with no file is empty.
    private Set<V> resolve(ResourceLocation id, Set<ResourceLocation> visiting) {
        Set<V> done = resolved.get(id);
        if (done != null) {
            return done;
        }
        Set<V> values = new LinkedHashSet<>();
        List<JsonElement> entries = files.get(id);
        if (entries == null) {
            missing.add("#" + id);
        } else if (!visiting.add(id)) {
            Notes.note("tag #" + id + " (" + kind + ") refers to itself; the loop is skipped");
            return values;
        } else {
            for (JsonElement entry : entries) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                if (name.startsWith("#")) {
                    values.addAll(resolve(new ResourceLocation(name.substring(1)), visiting));
                    continue;
                }
                // Unresolved ids and tag references are only recorded and skipped, whatever their
                // required flag says. In the game an optional entry is skipped, but a missing
                // required one keeps the whole tag from loading.
                V value = registry.getValue(new ResourceLocation(name));
                if (value == null) {
                    missing.add(name);
                } else {
                    values.add(value);
                }
            }
            visiting.remove(id);
        }
        resolved.put(id, values);
        return values;
    }
}
