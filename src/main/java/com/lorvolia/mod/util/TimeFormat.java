/*
 * Formats tick or millisecond counts as "Nm Ss", rounding part seconds up and clamping negatives
 * to zero.
 */
package com.lorvolia.mod.util;

public final class TimeFormat {
    public static final int TICKS_PER_SECOND = 20;

    public static String formatTicks(int ticks) {
        // For 21 ticks, (21 + 19) / 20 = 2, giving "0m 2s".
        return formatSeconds(Math.max(0, (ticks + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND));
    }

    public static String formatMillis(long millis) {
        return formatSeconds(Math.max(0L, (millis + 999L) / 1000L));
    }

    private static String formatSeconds(long seconds) {
        return (seconds / 60) + "m " + (seconds % 60) + "s";
    }
}
