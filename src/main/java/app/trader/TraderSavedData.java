/*
 * Persists the trader schedule state: the last processed hour, each tracked trader's UUID with its
 * despawn time in milliseconds, and at most one pending spawn column. Mutators call m_77762_ only
 * when the stored state changes. m_7176_ and load write and read the same keys, so values survive
 * a restart.
 */
package app.trader;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public final class TraderSavedData extends SavedData {
    /**
     * Starts at Long.MIN_VALUE, and load restores that value when the key is absent.
     */
    private long lastProcessedHour = Long.MIN_VALUE;
    private final Map<UUID, Long> activeTraders = new HashMap<>();
    /**
     * A null dimension means no spawn is pending; pendingX and pendingZ are only meaningful while
     * it is set.
     */
    private ResourceLocation pendingDimension;
    private int pendingX;
    private int pendingZ;

    public long getLastProcessedHour() {
        return lastProcessedHour;
    }

    public void setLastProcessedHour(long lastProcessedHour) {
        this.lastProcessedHour = lastProcessedHour;
        m_77762_();
    }

    /** 先移除消失时间已到的条目，再返回仍在跟踪的商人数量。 */
    public int countActiveTraders(long nowMillis) {
        // A trader whose despawn time equals nowMillis already counts as gone.
        if (activeTraders.entrySet().removeIf(entry -> entry.getValue() <= nowMillis)) {
            m_77762_();
        }
        return activeTraders.size();
    }

    public void trackTrader(UUID uuid, long despawnTimestamp) {
        // put returns the previous time, so re-tracking a UUID with the same timestamp leaves the
        // data unchanged.
        if (!Long.valueOf(despawnTimestamp).equals(activeTraders.put(uuid, despawnTimestamp))) {
            m_77762_();
        }
    }

    public void untrackTrader(UUID uuid) {
        if (activeTraders.remove(uuid) != null) {
            m_77762_();
        }
    }

    public boolean hasPendingSpawn() {
        return pendingDimension != null;
    }

    public PendingSpawn getPendingSpawn() {
        // Builds a fresh record from the fields on each call, or returns null when nothing is
        // pending.
        return pendingDimension == null ? null : new PendingSpawn(pendingDimension, pendingX, pendingZ);
    }

    public void setPendingSpawn(ResourceLocation dimension, int x, int z) {
        pendingDimension = dimension;
        pendingX = x;
        pendingZ = z;
        m_77762_();
    }

    public void clearPendingSpawn() {
        if (pendingDimension == null) {
            return;
        }
        pendingDimension = null;
        m_77762_();
    }

    @NotNull
    @Override
    public CompoundTag m_7176_(@NotNull CompoundTag tag) {
        tag.m_128356_("LastProcessedHour", lastProcessedHour);
        ListTag list = new ListTag();
        activeTraders.forEach((uuid, despawnTimestamp) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", uuid);
            entry.m_128356_("DespawnTimestamp", despawnTimestamp);
            list.add(entry);
        });
        tag.m_128365_("ActiveTraders", list);
        // Pending keys are written only when a spawn is pending, and load reads them back only
        // when PendingDimension is present.
        if (pendingDimension != null) {
            tag.m_128359_("PendingDimension", pendingDimension.toString());
            tag.m_128405_("PendingX", pendingX);
            tag.m_128405_("PendingZ", pendingZ);
        }
        return tag;
    }

    public static TraderSavedData load(CompoundTag tag) {
        TraderSavedData data = new TraderSavedData();
        data.lastProcessedHour = tag.m_128441_("LastProcessedHour")
                ? tag.m_128454_("LastProcessedHour")
                : Long.MIN_VALUE;
        // Only compound entries are read, so the cast below cannot fail.
        for (Tag raw : tag.m_128437_("ActiveTraders", Tag.f_178203_)) {
            CompoundTag entry = (CompoundTag) raw;
            // Entries lacking an Id are dropped.
            if (entry.m_128403_("Id")) {
                data.activeTraders.put(entry.m_128342_("Id"), entry.m_128454_("DespawnTimestamp"));
            }
        }
        if (tag.m_128425_("PendingDimension", 8)) {
            data.pendingDimension = new ResourceLocation(tag.m_128461_("PendingDimension"));
            data.pendingX = tag.m_128451_("PendingX");
            data.pendingZ = tag.m_128451_("PendingZ");
        }
        return data;
    }

    public record PendingSpawn(ResourceLocation dimension, int x, int z) {
    }
}
