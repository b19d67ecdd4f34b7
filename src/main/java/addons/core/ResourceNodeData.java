/*
 * Records resource-node entries, each keyed by the string dimension + ":" + position, so there is
 * one entry per key and put replaces any entry with the same key. The entries are saved as an
 * "Entries" list of compounds. m_77762_ is called on every put and on a remove that found
 * something.
 */
package addons.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public final class ResourceNodeData extends SavedData {
    private final Map<String, NodeEntry> entries = new HashMap<>();

    /**
     * HashMap.values() is a live view, so later put and remove calls show through it. Its order is
     * unspecified.
     */
    public Collection<NodeEntry> entries() {
        return entries.values();
    }

    public int size() {
        return entries.size();
    }

    /**
     * The key must be built exactly as NodeEntry.key builds it. For minecraft:overworld at
     * position 42 that is "minecraft:overworld:42".
     */
    public boolean contains(ResourceLocation dimension, long position) {
        return entries.containsKey(dimension + ":" + position);
    }

    /**
     * m_77762_ is called even when the same entry is stored again.
     */
    public void put(NodeEntry entry) {
        entries.put(entry.key(), entry);
        m_77762_();
    }

    public void remove(NodeEntry entry) {
        if (entries.remove(entry.key()) != null) m_77762_();
    }

    public void remove(ResourceLocation dimension, long position) {
        if (entries.remove(dimension + ":" + position) != null) m_77762_();
    }

    @Override
    public @NotNull CompoundTag m_7176_(@NotNull CompoundTag tag) {
        ListTag list = new ListTag();
        for (NodeEntry entry : entries.values()) {
            CompoundTag entryTag = new CompoundTag();
            // The state is saved by constant name, so renaming a NodeState constant makes older
            // saves fall back to DEPLETED when loaded.
            entryTag.m_128359_("Dimension", entry.dimension().toString());
            entryTag.m_128356_("Position", entry.position());
            entryTag.m_128356_("Timestamp", entry.timestamp());
            entryTag.m_128359_("State", entry.state().name());
            list.add(entryTag);
        }
        tag.m_128365_("Entries", list);
        return tag;
    }

    public static ResourceNodeData load(CompoundTag tag) {
        ResourceNodeData data = new ResourceNodeData();
        // Only compound entries are read; a missing or differently typed list yields an empty
        // list, so load starts empty.
        for (Tag input : tag.m_128437_("Entries", Tag.f_178203_)) {
            CompoundTag entryTag = (CompoundTag) input;
            NodeState state;
            try {
                // A State string that names no constant becomes DEPLETED instead of failing the
                // whole load.
                state = NodeState.valueOf(entryTag.m_128461_("State"));
            } catch (IllegalArgumentException ignored) {
                state = NodeState.DEPLETED;
            }
            NodeEntry entry = new NodeEntry(
                    new ResourceLocation(entryTag.m_128461_("Dimension")),
                    entryTag.m_128454_("Position"),
                    entryTag.m_128454_("Timestamp"),
                    state
            );
            // Entries are put straight into the map without calling m_77762_. If two saved entries
            // share a key, the later one wins.
            data.entries.put(entry.key(), entry);
        }
        return data;
    }

    public enum NodeState { PENDING, ACTIVE, DEPLETED, RELOCATE }

    public record NodeEntry(ResourceLocation dimension, long position, long timestamp, NodeState state) {
        String key() {
            return dimension + ":" + position;
        }
    }
}
