/*
 * Rescales a start-end window to a set duration around now while keeping the same remaining share.
 */
package com.lorvolia.mod.util;

import net.minecraft.util.Mth;

public final class TimeWindows {
    public record TimeWindow(long startTimestamp, long endTimestamp, long durationMillis) {
    }

    public static TimeWindow computeWindow(long startTimestamp, long endTimestamp,
                                            long duration, long now) {
        // Once the end has passed, the raw timestamps are returned unchanged.
        if (endTimestamp <= now) {
            return new TimeWindow(startTimestamp, endTimestamp, Math.max(0L, duration));
        }

        long totalWindow = Math.max(1L, endTimestamp - startTimestamp);
        double remainingFraction = Mth.m_14008_((double) Math.max(0L, endTimestamp - now) / (double) totalWindow, 0.0D, 1.0D);
        long cappedDuration = Math.max(0L, duration);
        // For start 0, end 1000, now 250 and duration 600, the remaining share is 0.75 and the
        // display length is 450. The window is 100 to 700.
        long displayDuration = Math.round((double) cappedDuration * remainingFraction);
        long displayStart = now - (cappedDuration - displayDuration);
        long displayEnd = now + displayDuration;
        return new TimeWindow(displayStart, displayEnd, cappedDuration);
    }
}
