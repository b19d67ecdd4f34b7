/*
 * Holds the persisted state of the current global event: its type, multiplier, start and end times
 * in epoch milliseconds, the last processed roll index and which end warnings have gone out. load
 * rebuilds an instance from a tag and m_7176_ writes the same keys back, so the two must stay in
 * step. The fields are package-private and are read and changed directly by the event manager and
 * the server ticker.
 */
package app.supply;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

final class HourlyEventData extends SavedData {
    private static final String ACTIVE_EVENT_TYPE_KEY = "ActiveEventType";
    private static final String ACTIVE_MULTIPLIER_KEY = "ActiveMultiplier";
    private static final String EVENT_START_KEY = "EventStartTimestamp";
    private static final String EVENT_END_KEY = "EventEndTimestamp";
    private static final String LAST_ROLL_KEY = "LastProcessedHourlyRoll";
    private static final String FIVE_MINUTE_WARNING_KEY = "FiveMinuteWarningSent";
    private static final String TWO_MINUTE_WARNING_KEY = "TwoMinuteThirtyWarningSent";

    @Nullable HourlyEventType activeType;
    int multiplier;
    long startTime;
    long endTime;
    /**
     * Long.MIN_VALUE means no roll has been processed yet, so any real roll index compares
     * greater.
     */
    long lastProcessedRoll = Long.MIN_VALUE;
    boolean fiveMinuteWarningSent;
    boolean twoMinuteWarningSent;

    static HourlyEventData load(CompoundTag tag) {
        HourlyEventData data = new HourlyEventData();
        // An unknown or renamed type name loads as no active event instead of failing the whole
        // load.
        if (tag.m_128441_(ACTIVE_EVENT_TYPE_KEY)) {
            try {
                data.activeType = HourlyEventType.valueOf(tag.m_128461_(ACTIVE_EVENT_TYPE_KEY));
            } catch (IllegalArgumentException ignored) {
                data.activeType = null;
            }
        }
        data.multiplier = tag.m_128451_(ACTIVE_MULTIPLIER_KEY);
        data.startTime = tag.m_128454_(EVENT_START_KEY);
        data.endTime = tag.m_128454_(EVENT_END_KEY);
        // Read only when present, so an absent key keeps the Long.MIN_VALUE start.
        if (tag.m_128441_(LAST_ROLL_KEY)) data.lastProcessedRoll = tag.m_128454_(LAST_ROLL_KEY);
        data.fiveMinuteWarningSent = tag.m_128471_(FIVE_MINUTE_WARNING_KEY);
        data.twoMinuteWarningSent = tag.m_128471_(TWO_MINUTE_WARNING_KEY);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Omitted when no event is active, which load then reads back as null.
        if (activeType != null) tag.m_128359_(ACTIVE_EVENT_TYPE_KEY, activeType.name());
        tag.m_128405_(ACTIVE_MULTIPLIER_KEY, multiplier);
        tag.m_128356_(EVENT_START_KEY, startTime);
        tag.m_128356_(EVENT_END_KEY, endTime);
        tag.m_128356_(LAST_ROLL_KEY, lastProcessedRoll);
        tag.m_128379_(FIVE_MINUTE_WARNING_KEY, fiveMinuteWarningSent);
        tag.m_128379_(TWO_MINUTE_WARNING_KEY, twoMinuteWarningSent);
        return tag;
    }
}
