/*
 * Raises a per-player, per-minute chance by a configured multiplier during a weekend window
 * measured in the JVM's default time zone.
 */
package app.supply;

import com.lorvolia.mod.config.Configuration;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

final class WeekendMultiplier {

    static double applyWeekendBonus(double baseChancePerPlayerPerMinute, long timestamp) {
        if (!isBonusTime(timestamp)) {
            return baseChancePerPlayerPerMinute;
        }
        // Capped at 1.0 because the result is a chance; e.g. 0.4 with a multiplier of 3 gives 1.0,
        // not 1.2.
        return Math.min(1.0D, baseChancePerPlayerPerMinute * Configuration.SERVER_CONFIG.weekendEventTraderChanceMultiplier.get());
    }

    // Friday from 18:00 until Sunday before 22:00, server local time
    private static boolean isBonusTime(long timestamp) {
        final ZonedDateTime time = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault());
        final DayOfWeek dayOfWeek = time.getDayOfWeek();
        final int hour = time.getHour();

        // Friday 18:00 counts as inside the window, and Sunday 22:00 is already outside it.
        return (dayOfWeek == DayOfWeek.FRIDAY && hour >= 18)
                || dayOfWeek == DayOfWeek.SATURDAY
                || (dayOfWeek == DayOfWeek.SUNDAY && hour < 22);
    }
}
