/*
 * Persists regeneration entries, each holding a dimension, a long position, a timestamp and a
 * RegenState. They are keyed by the string dimension + ":" + position, so each dimension holds at
 * most one entry per position. put and both remove overloads call m_77762_ after a change, m_7176_
 * writes every entry into an "Entries" list, and load rebuilds the map from that list.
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

public final class RegenerationData extends SavedData {

    /**
     * Keyed by RegenEntry.key(); for example dimension minecraft:overworld with position 42 gives
     * the key "minecraft:overworld:42".
     */
    private final Map<String, RegenEntry> entries = new HashMap<>();

    public Collection<RegenEntry> entries() {
        return this.entries.values();
    }

    public int size() {
        return this.entries.size();
    }

    /**
     * Builds its key exactly like RegenEntry.key(), so changing one format without the others
     * makes lookups and removals miss.
     */
    public boolean contains(ResourceLocation dimension, long position) {
        return this.entries.containsKey(dimension + ":" + position);
    }

    /**
     * A second entry with the same dimension and position replaces the first.
     */
    public void put(RegenEntry entry) {
        this.entries.put(entry.key(), entry);
        this.m_77762_();
    }

    /**
     * m_77762_ runs only when the key was actually present, so removing an absent entry changes
     * nothing.
     */
    public void remove(RegenEntry entry) {
        if (this.entries.remove(entry.key()) != null) {
            this.m_77762_();
        }
    }

    public void remove(ResourceLocation dimension, long position) {
        if (this.entries.remove(dimension + ":" + position) != null) {
            this.m_77762_();
        }
    }

    @Override
    public @NotNull CompoundTag m_7176_(@NotNull CompoundTag tag) {
        ListTag list = new ListTag();
        for (RegenEntry entry : this.entries.values()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128359_("Dimension", entry.dimension().toString());
            entryTag.m_128356_("Position", entry.position());
            entryTag.m_128356_("Timestamp", entry.timestamp());
            entryTag.m_128359_("State", entry.state().name());
            list.add(entryTag);
        }
        tag.m_128365_("Entries", list);
        return tag;
    }

    public static RegenerationData load(CompoundTag tag) {
        RegenerationData data = new RegenerationData();
        ListTag list = tag.m_128437_("Entries", Tag.f_178203_);
        for (Tag rawTag : list) {
            CompoundTag entryTag = (CompoundTag) rawTag;
            // Reads RegenerationTimestamp when the check on Timestamp fails, so entries saved
            // under either key keep their time.
            long timestamp = entryTag.m_128441_("Timestamp")
                ? entryTag.m_128454_("Timestamp")
                : entryTag.m_128454_("RegenerationTimestamp");
            RegenState parsedState;
            try {
                parsedState = RegenState.valueOf(entryTag.m_128461_("State"));
            } catch (IllegalArgumentException ignored) {
                // An unknown or absent state name falls back to DEPLETED instead of aborting the
                // whole load.
                parsedState = RegenState.DEPLETED;
            }
            RegenEntry entry = new RegenEntry(
                new ResourceLocation(entryTag.m_128461_("Dimension")),
                entryTag.m_128454_("Position"),
                timestamp,
                parsedState
            );
            // Writes straight into the map, bypassing put, so loading does not call m_77762_.
            data.entries.put(entry.key(), entry);
        }
        return data;
    }

    public enum RegenState {
        PENDING,
        ACTIVE,
        DEPLETED,
        RELOCATE
    }

    public record RegenEntry(ResourceLocation dimension, long position, long timestamp, RegenState state) {

        String key() {
            return this.dimension + ":" + this.position;
        }
    }
}
