/*
 * Keeps one millisecond timer per block position on the client, clamping negative values to zero
 * both on write and in the default.
 */
package clienthooks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class BlockTimerStore {

    private static final Map<BlockPos, Long> blockTimers = new HashMap<>();

    public static void setBlockTimer(BlockPos pos, long timeMs) {
        // A negative time is stored as 0, so -500 becomes 0.
        blockTimers.put(pos.m_7949_(), Math.max(0L, timeMs));
    }

    public static long getBlockTimer(BlockPos pos, long defaultValue) {
        return blockTimers.getOrDefault(pos, Math.max(0L, defaultValue));
    }

}
