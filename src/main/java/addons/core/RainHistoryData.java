/*
 * Adds up how many milliseconds of rain a level has seen, and keeps the total across restarts.
 * Only the total is saved. The last update time and the raining flag live only in memory, so the
 * first updateAndGet after loading just records a baseline. Callers poll updateAndGet with the
 * current time.
 */
package addons.core;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public final class RainHistoryData extends SavedData {
    private static final String DATA_NAME = "rain_history";
    private static final String TOTAL_RAIN_MILLIS_TAG = "TotalRainMillis";

    private long totalRainMillis;
    private long lastUpdateMillis;
    private boolean raining;
    /**
     * False after load or construction, which makes the next updateAndGet set the baseline without
     * adding time.
     */
    private boolean runtimeInitialized;

    public static RainHistoryData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                RainHistoryData::load, RainHistoryData::new, DATA_NAME
        );
    }

    public static RainHistoryData load(CompoundTag tag) {
        RainHistoryData data = new RainHistoryData();
        // A negative stored total is clamped to 0.
        data.totalRainMillis = Math.max(0L, tag.m_128454_(TOTAL_RAIN_MILLIS_TAG));
        return data;
    }

    public long updateAndGet(ServerLevel level, long currentTimeMillis) {
        boolean currentlyRaining = level.m_46471_();
        if (!runtimeInitialized) {
            runtimeInitialized = true;
            lastUpdateMillis = currentTimeMillis;
            raining = currentlyRaining;
            return totalRainMillis;
        }

        // Time is credited according to whether it was raining at the previous call, not now. A
        // previous call at 1000 while raining followed by this call at 4000 adds 3000. A clock
        // that moved backwards adds 0.
        long elapsed = Math.max(0L, currentTimeMillis - lastUpdateMillis);
        if (raining && elapsed > 0L) {
            // Adds up to Long.MAX_VALUE and stops there instead of wrapping to a negative value.
            totalRainMillis = totalRainMillis > Long.MAX_VALUE - elapsed
                    ? Long.MAX_VALUE : totalRainMillis + elapsed;
            m_77762_();
        }

        lastUpdateMillis = currentTimeMillis;
        raining = currentlyRaining;
        return totalRainMillis;
    }

    @Override
    public @NotNull CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_(TOTAL_RAIN_MILLIS_TAG, totalRainMillis);
        return tag;
    }
}
