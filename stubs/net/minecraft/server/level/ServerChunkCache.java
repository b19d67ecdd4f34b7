// Stand-in for Minecraft's ServerChunkCache: the chunk source of a server level, also holding chunk-loading tickets.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Either;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final ChunkSource chunks;
    private final Set<Ticket> tickets = new HashSet<>();

    private record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object key) {
    }

    public ServerChunkCache(ServerLevel level, ChunkSource chunks) {
        this.level = level;
        this.chunks = chunks;
    }

    @Override
    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        return chunks.m_7131_(chunkX, chunkZ);
    }

    // Completes at once; with load set, a missing chunk is created empty.
    public CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> m_8431_(int chunkX, int chunkZ,
                                                                                         ChunkStatus status, boolean load) {
        ChunkAccess chunk = load ? level.m_46745_(new BlockPos(chunkX << 4, 0, chunkZ << 4)) : m_7131_(chunkX, chunkZ);
        return CompletableFuture.completedFuture(
                chunk != null ? Either.left(chunk) : Either.right(ChunkHolder.ChunkLoadingFailure.UNLOADED));
    }

    // The game's addRegionTicket: the ticket holds the chunk.
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T key) {
        tickets.add(new Ticket(type, pos, distance, key));
    }

    // The game's removeRegionTicket: the ticket added with the same values is dropped.
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T key) {
        tickets.remove(new Ticket(type, pos, distance, key));
    }

    // Re-centres chunk tracking on the player; chunks are not streamed to players here.
    public void m_8385_(ServerPlayer player) {
    }
}
