// Stand-in for Minecraft's ServerChunkCache: the chunk source of a server level, also holding chunk-loading tickets and
// the chunk map's part that sends players the chunks in their view.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Either;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkWatchEvent;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final ChunkSource chunks;
    private final Set<Ticket> tickets = new HashSet<>();
    // The chunk each player's view is centred on.
    private final Map<ServerPlayer, ChunkPos> centres = new WeakHashMap<>();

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
        // Only recorded: unlike the game, the ticket loads no chunk and keeps none loaded.
        tickets.add(new Ticket(type, pos, distance, key));
    }

    // The game's removeRegionTicket: the ticket added with the same values is dropped.
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T key) {
        tickets.remove(new Ticket(type, pos, distance, key));
    }

    // The game's move (the chunk map's, for a player added or moved): when the player's chunk changed, each loaded chunk
    // that came into its view distance is sent to it, and Forge posts ChunkWatchEvent.Watch.
    public void m_8385_(ServerPlayer player) {
        ChunkPos centre = player.m_146902_();
        ChunkPos last = centres.put(player, centre);
        if (centre.equals(last)) {
            return;
        }
        int range = level.m_142572_().m_6846_().m_11312_();
        for (int x = centre.f_45578_ - range; x <= centre.f_45578_ + range; x++) {
            for (int z = centre.f_45579_ - range; z <= centre.f_45579_ + range; z++) {
                ChunkPos pos = new ChunkPos(x, z);
                if (m_7131_(x, z) != null && (last == null || last.m_45594_(pos) > range)) {
                    MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, pos, level));
                }
            }
        }
    }

    // A chunk just loaded is sent to the players in whose view distance it lies.
    void sendToViewers(ChunkPos pos) {
        int range = level.m_142572_().m_6846_().m_11312_();
        for (ServerPlayer player : level.m_6907_()) {
            ChunkPos centre = centres.get(player);
            if (centre != null && centre.m_45594_(pos) <= range) {
                MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, pos, level));
            }
        }
    }
}
