/*
 * Sends block-crack stages to clients. sendDestructionToNearby filters the level's players by
 * chunk distance and passes each match to sendDestructionStage, which tags the packet with a
 * per-position id from DamageTints. isDestructionTick spreads periodic work across positions.
 * onChunkWatch lets base centers and decaying block entities resend their damage when a player
 * starts watching a chunk.
 */
package siege;

import app.base2.BaseCenterBlockEntity;
import app.base2.DecayingBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.world.ChunkWatchEvent;

public final class BlockDestructionSync {

    /**
     * Period of isDestructionTick: a given position matches once in every 200 consecutive values
     * of the level time.
     */
    private static final int DESTRUCTION_INTERVAL = 200;

    public static void sendDestructionToNearby(ServerLevel level, BlockPos pos, int stage) {
        List<ServerPlayer> players = level.m_6907_();
        for (ServerPlayer player : players) {
            if (isWithinViewDistance(level, player, pos)) {
                sendDestructionStage(player, pos, stage);
            }
        }
    }

    public static void sendDestructionStage(ServerPlayer player, BlockPos pos, int stage) {
        player.f_8906_.m_141995_(
                new ClientboundBlockDestructionPacket(DamageTints.damageTintFor(pos), pos, stage));
    }

    public static boolean isDestructionTick(ServerLevel level, BlockPos pos) {
        // Adding the packed position shifts each block's phase so blocks do not all fire on the
        // same tick; floorMod keeps negative sums in range, so a sum of -200 gives 0 and a sum of
        // 399 gives 199.
        return Math.floorMod(level.m_46467_() + pos.m_121878_(), DESTRUCTION_INTERVAL) == 0;
    }

    public static void onChunkWatch(ChunkWatchEvent.Watch event) {
        ChunkPos ch = event.getPos();
        ServerChunkCache cache = event.getWorld().m_7726_();
        // Scans the watched chunk and its eight neighbours, skipping any that are not loaded; each
        // found entity is given the watched chunk's position, not its own.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                LevelChunk lc = cache.m_7131_(ch.f_45578_ + dx, ch.f_45579_ + dz);
                if (lc == null) continue;
                lc.m_62954_().values().forEach(be -> {
                    if (be instanceof BaseCenterBlockEntity bcbe) {
                        bcbe.sendBlockDamageInChunk(event.getPlayer(), ch);
                    }
                    if (be instanceof DecayingBlockEntity dbe) {
                        dbe.sendBlockDamage(event.getPlayer(), ch);
                    }
                });
            }
        }
    }

    private static boolean isWithinViewDistance(ServerLevel level, ServerPlayer player, BlockPos pos) {
        ChunkPos chunkPos = new ChunkPos(pos);
        int playerDist = player.m_146902_().m_45594_(chunkPos);
        // Distance is compared in chunks: a block counts as near when its chunk lies at most this
        // many chunks from the player's chunk.
        int viewDistance = level.m_142572_().m_6846_().m_11312_();
        return playerDist <= viewDistance;
    }

}
