/*
 * Holds a process-wide size limit that stays 256 until setLimit stores another value.
 */
package settings;

public final class SizeLimit {

    private static final int DEFAULT_LIMIT = 256;

    private static volatile int limit = DEFAULT_LIMIT;

    public static int getLimit() {
        return limit;
    }

    public static void setLimit(int value) {
        // Negative input is clamped, so setLimit(-5) stores 0.
        limit = Math.max(0, value);
    }
}
