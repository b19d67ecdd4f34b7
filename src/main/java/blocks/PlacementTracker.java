/*
 * Carries one pending block placement per thread from begin() to the next consume(), which
 * requires the same Level object, an equal player UUID and an equal position; begin stores
 * pos.m_7949_(). consumeForEntity returns false for non-Player entities without touching the
 * record.
 */
package blocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class PlacementTracker {
    // Pending placement on this thread; cleared by the next check
    private static final ThreadLocal<PlacementRecord> current = new ThreadLocal<>();

    public static void clear() {
        current.remove();
    }

    public static void begin(ServerPlayer placer, BlockPos pos) {
        current.set(new PlacementRecord(placer.m_142081_(), placer.f_19853_, pos.m_7949_()));
    }

    public static boolean consume(Level level, Player player, BlockPos pos) {
        PlacementRecord pending = current.get();
        // Cleared before matching, so a mismatched record is discarded too and each begin() is
        // consumed at most once.
        current.remove();
        return pending != null
                && pending.level() == level
                && pending.playerId().equals(player.m_142081_())
                && pending.pos().equals(pos);
    }

    public static boolean consumeForEntity(Level level, Entity entity, BlockPos pos) {
        return entity instanceof Player player && consume(level, player, pos);
    }

    private record PlacementRecord(UUID playerId, Level level, BlockPos pos) {
    }
}
