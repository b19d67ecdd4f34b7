/*
 * Saves the wall-clock time of the first server start in the overworld's saved data and works out
 * from it how long the beginner shield of a newly claimed base lasts, longer the later the claim.
 * get records the start time whenever it finds it unset.
 */
package addons.core;

import com.lorvolia.mod.config.RaidServerConfig;

import java.util.concurrent.TimeUnit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public final class BeginnerShield extends SavedData {
    private static final String DATA_NAME = "beginner_shield";
    private static final String FIRST_SERVER_START_MILLIS_TAG = "FirstServerStartMillis";

    private long firstServerStartMillis;

    public static BeginnerShield get(MinecraftServer server) {
        BeginnerShield data = server.m_129783_().m_8895_().m_164861_(
                BeginnerShield::load,
                BeginnerShield::new,
                DATA_NAME);
        data.initializeIfNecessary(System.currentTimeMillis());
        return data;
    }

    public static BeginnerShield load(CompoundTag tag) {
        BeginnerShield data = new BeginnerShield();
        // A negative stored value becomes 0, which get treats as unset and replaces with the
        // current time.
        data.firstServerStartMillis = Math.max(0L, tag.m_128454_(FIRST_SERVER_START_MILLIS_TAG));
        return data;
    }

    /**
     * Returns initial hours plus one increment for each whole interval from first start to
     * claimStartMillis, in ms. With initial 24, interval 24 and increment 12, a claim 60 hours
     * after start counts 2 intervals: 24 + 24 = 48 hours, 172800000 ms. A claim dated before the
     * first start counts none.
     */
    public long getDurationForNewBaseMillis(long claimStartMillis) {
        Integer initialHours = RaidServerConfig.BEGINNER_SHIELD_INITIAL_DURATION_HOURS.get();
        if (initialHours <= 0) {
            return 0L;
        }

        // The shield grows by a fixed increment for every interval elapsed since the first server start.
        long incrementIntervalMillis = TimeUnit.HOURS.toMillis(
                RaidServerConfig.BEGINNER_SHIELD_INCREASE_INTERVAL_HOURS.get());
        long elapsedMillis = Math.max(0L, claimStartMillis - this.firstServerStartMillis);
        long intervalsElapsed = elapsedMillis / incrementIntervalMillis;
        long increment = saturatingMultiply(
                intervalsElapsed,
                RaidServerConfig.BEGINNER_SHIELD_DURATION_INCREMENT_HOURS.get());
        long durationHours = saturatingAdd(initialHours, increment);
        return TimeUnit.HOURS.toMillis(durationHours);
    }

    private void initializeIfNecessary(long now) {
        if (this.firstServerStartMillis > 0L) {
            return;
        }
        // At least 1, so the stored start stays positive and is never set again.
        this.firstServerStartMillis = Math.max(1L, now);
        this.m_77762_();
    }

    /**
     * Caps the product at Long.MAX_VALUE instead of letting it wrap, for the non-negative inputs
     * used here.
     */
    private static long saturatingMultiply(long a, long b) {
        if (a == 0L || b == 0L) {
            return 0L;
        }
        return a > Long.MAX_VALUE / b ? Long.MAX_VALUE : a * b;
    }

    private static long saturatingAdd(long a, long b) {
        return a > Long.MAX_VALUE - b ? Long.MAX_VALUE : a + b;
    }

    @Override
    @NotNull
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_(FIRST_SERVER_START_MILLIS_TAG, this.firstServerStartMillis);
        return tag;
    }
}
