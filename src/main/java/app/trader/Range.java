/*
 * Holds an inclusive integer range, rejecting max below min, and rolls a uniform value within it;
 * 3..5 yields 3, 4 or 5.
 */
package app.trader;

import java.util.Random;

/** Inclusive random range stored in datapacks. */
record Range(int min, int max) {
    Range {
        if (max < min) {
            throw new IllegalArgumentException("Range max must be greater than or equal to min");
        }
    }

    int roll(Random random) {
        return min == max ? min : min + random.nextInt(max - min + 1);
    }
}
