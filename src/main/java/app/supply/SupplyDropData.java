/*
 * Persists one pending supply drop in world saved data: its type, position and arrival time, which
 * announcements were sent, and the last processed half-hour marker. The save method writes these
 * and fromTag reads them back under the same keys.
 */
package app.supply;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

final class SupplyDropData extends SavedData {

    /**
     * Long.MIN_VALUE stands for no half-hour processed yet, and it is also used when the key is
     * absent on load.
     */
    long lastProcessedHalfHour = Long.MIN_VALUE;

    /**
     * Null when no drop is pending, after reset, or when the stored name matches no constant.
     */
    @Nullable
    SupplyDropType type;

    int x;
    int y;
    int z;
    long arrivalTimestamp;
    boolean halfwayAnnouncementSent;
    boolean arrivalAnnouncementSent;

    static SupplyDropData fromTag(CompoundTag tag) {
        final SupplyDropData data = new SupplyDropData();
        data.lastProcessedHalfHour = tag.m_128441_("LastProcessedHalfHour")
                ? tag.m_128454_("LastProcessedHalfHour")
                : Long.MIN_VALUE;
        if (tag.m_128441_("Type")) {
            try {
                // valueOf throws for unknown names; that case loads as no pending drop instead of
                // failing the whole load.
                data.type = SupplyDropType.valueOf(tag.m_128461_("Type"));
            } catch (IllegalArgumentException ignored) {
                data.type = null;
            }
        }
        data.x = tag.m_128451_("X");
        data.y = tag.m_128451_("Y");
        data.z = tag.m_128451_("Z");
        data.arrivalTimestamp = tag.m_128454_("ArrivalTimestamp");
        data.halfwayAnnouncementSent = tag.m_128471_("HalfwayAnnouncementSent");
        data.arrivalAnnouncementSent = tag.m_128471_("ArrivalAnnouncementSent");
        return data;
    }

    void reset() {
        this.type = null;
        this.arrivalTimestamp = 0L;
        this.halfwayAnnouncementSent = false;
        this.arrivalAnnouncementSent = false;
        // Marks the data dirty so the cleared state is saved; the position and
        // lastProcessedHalfHour are kept.
        this.m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("LastProcessedHalfHour", this.lastProcessedHalfHour);
        // Type is omitted when null, and fromTag reads a missing key back as null.
        if (this.type != null) {
            tag.m_128359_("Type", this.type.name());
        }
        tag.m_128405_("X", this.x);
        tag.m_128405_("Y", this.y);
        tag.m_128405_("Z", this.z);
        tag.m_128356_("ArrivalTimestamp", this.arrivalTimestamp);
        tag.m_128379_("HalfwayAnnouncementSent", this.halfwayAnnouncementSent);
        tag.m_128379_("ArrivalAnnouncementSent", this.arrivalAnnouncementSent);
        return tag;
    }
}
