package siege;

import net.minecraft.core.BlockPos;

public final class DamageTints {

    // High byte of an int
    private static final int HIGH_BYTE_MASK = 0xFF000000;
    /**
     * Ids with this high byte are treated as ours by isDamageTint; the low 24 bits are left free
     * for the position hash.
     */
    private static final int DAMAGE_TINT_PREFIX = 0xCD000000;

    // Breaker id for block destruction packets: a fixed high byte, and a position hash in the
    // low 24 bits so each block gets its own id
    public static int damageTintFor(BlockPos pos) {
        // Distinct positions can share the same low 24 bits, so two blocks may end up with the
        // same id.
        return DAMAGE_TINT_PREFIX | (Long.hashCode(pos.m_121878_()) & 0x00FFFFFF);
    }

    // True when an id carries our high byte
    public static boolean isDamageTint(int breakerId) {
        return (breakerId & HIGH_BYTE_MASK) == DAMAGE_TINT_PREFIX;
    }
}
