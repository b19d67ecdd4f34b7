/*
 * Keeps, for each base UUID, the epoch-millisecond time it went offline, stored as SavedData named
 * "offline_base_protection" and obtained through the server. Zero means no record. The getter
 * returns 0 for unknown IDs, the setter removes an entry when given 0 or less, and load drops
 * entries that are not positive, so the map holds only positive times.
 */
package addons.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class OfflineProtectionData extends SavedData {
    private static final String DATA_NAME = "offline_base_protection";
    private final Map<UUID, Long> offlineSince = new HashMap<>();

    public static OfflineProtectionData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                OfflineProtectionData::load,
                OfflineProtectionData::new,
                DATA_NAME
        );
    }

    public long getOfflineSince(UUID baseId) {
        return offlineSince.getOrDefault(baseId, 0L);
    }

    public void setOfflineSince(UUID baseId, long epochMilliseconds) {
        long clampedMillis = Math.max(0L, epochMilliseconds);
        // A negative input is clamped to 0 and treated as removal, so setting -5 removes the
        // entry.
        Long old = clampedMillis == 0L ? offlineSince.remove(baseId) : offlineSince.put(baseId, clampedMillis);
        // m_77762_ is called whenever there was no earlier value (including removing an absent ID)
        // or the value changed. Setting the same stored value again skips it.
        if (old == null || old != clampedMillis) m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        offlineSince.forEach((id, timestamp) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("BaseId", id);
            entry.m_128356_("OfflineSince", timestamp);
            list.add(entry);
        });
        tag.m_128365_("Entries", list);
        return tag;
    }

    private static OfflineProtectionData load(CompoundTag tag) {
        OfflineProtectionData data = new OfflineProtectionData();
        ListTag list = tag.m_128437_("Entries", Tag.f_178203_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // An entry is kept only when m_128403_("BaseId") holds and OfflineSince is positive,
            // matching the rule that zero means no record.
            if (entry.m_128403_("BaseId") && entry.m_128454_("OfflineSince") > 0L) {
                data.offlineSince.put(entry.m_128342_("BaseId"), entry.m_128454_("OfflineSince"));
            }
        }
        return data;
    }
}
