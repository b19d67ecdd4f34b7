package raid;

import raid.damage.RaidBalance;

/**
 * The configured raid timer lengths at one moment, all in milliseconds. A reload compares the
 * snapshot taken before it with the one taken after, to stretch or shrink running timers.
 */
public record RaidValueSnapshot(
        long siegeDurationMillis,
        long recoveringDurationMillis,
        long beginnerShieldDurationMillis,
        long normalShieldDurationMillis,
        long premiumShieldDurationMillis,
        long decayDelayDuration,
        long decayDuration
) {
    /**
     * Siege and recovery are configured in seconds and kept as ticks, so they are turned into
     * millis at 50 ms per tick, the same way the Base Center does when it starts them.
     */
    public static RaidValueSnapshot capture() {
        // Negative tick counts are clamped to 0 before scaling, so 600 ticks become 30000 ms. The
        // shield and decay values are taken as they are, with no conversion.
        return new RaidValueSnapshot(
                Math.max(0L, RaidBalance.siegeDurationTicks()) * 50L,
                Math.max(0L, RaidBalance.recoveringDurationTicks()) * 50L,
                RaidBalance.beginnerShieldDuration(),
                RaidBalance.normalShieldDuration(),
                RaidBalance.premiumShieldDuration(),
                RaidBalance.siegeLadderDecayDelay(),
                RaidBalance.siegeLadderDecayDuration()
        );
    }

    /**
     * The values in force now. The live config only changes once a reload has passed validation,
     * so a fresh capture is what loading timers should be aligned to.
     */
    public static RaidValueSnapshot current() {
        // Identical to capture(): both read the live RaidBalance values.
        return capture();
    }
}
