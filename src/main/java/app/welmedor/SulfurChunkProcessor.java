/*
 * Queues chunks and, a few per server tick, reverts the mod's ore blocks in each to stone before
 * handing the chunk to QuarryScanner, MetalRegenerator and CollectorScanner. Chunks arrive through
 * enqueue. The chunks holding any entry already known to those three are queued in bulk in two
 * cases: when a new server is seen, or when ChunkScanner.isReadyCached turns from true to false.
 * The deque and its mirror set are unsynchronized static state shared by enqueue and tick.
 */
package app.welmedor;

import blocks.BlockRegistry;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public final class SulfurChunkProcessor
{
    /**
     * Caps the work per tick: with 7 chunks queued, tick drains them over four ticks (2, 2, 2, 1).
     */
    private static final int CHUNKS_PER_TICK = 2;

    /**
     * Chunks still to process, in first-in first-out order; pendingSet holds the same keys so a
     * chunk already waiting is not queued twice.
     */
    private static final ArrayDeque<ChunkKey> pendingChunks = new ArrayDeque<>();
    private static final Set<ChunkKey> pendingSet = new HashSet<>();
    /**
     * Server the queue belongs to; passing a different server instance to tick discards the queue
     * built for the old one.
     */
    private static MinecraftServer server;
    /**
     * Last value of ChunkScanner.isReadyCached, kept to detect the true-to-false change that
     * triggers a full re-enqueue.
     */
    private static boolean wasPaused;

    public static void enqueue(ResourceKey<Level> dimension, ChunkPos pos)
    {
        ChunkKey key = new ChunkKey(dimension, pos.m_45588_());
        // The key leaves pendingSet when it is dequeued, so a chunk can be queued again once it
        // has been taken.
        if (pendingSet.add(key))
        {
            pendingChunks.addLast(key);
        }
    }

    public static void tick(MinecraftServer server)
    {
        if (SulfurChunkProcessor.server != server)
        {
            if (SulfurChunkProcessor.server != null)
            {
                // Keys from a previous server are dropped; on the very first call there is nothing
                // to clear.
                pendingChunks.clear();
                pendingSet.clear();
            }
            SulfurChunkProcessor.server = server;
            wasPaused = ChunkScanner.isReadyCached(server);
            if (!wasPaused)
            {
                enqueueExistingChunks(server);
            }
        }
        else
        {
            boolean paused = ChunkScanner.isReadyCached(server);
            if (wasPaused && !paused)
            {
                // Chunks dequeued while isReadyCached was true were skipped, so they are re-added
                // here from the scanners' entries.
                enqueueExistingChunks(server);
            }
            wasPaused = paused;
        }

        for (int i = 0; i < CHUNKS_PER_TICK && !pendingChunks.isEmpty(); ++i)
        {
            ChunkKey key = pendingChunks.removeFirst();
            pendingSet.remove(key);

            ServerLevel level = server.m_129880_(key.dimension());
            // A missing dimension, or isReadyCached being true, drops the key for good; it only
            // comes back through enqueue or a bulk re-enqueue.
            if (level == null || ChunkScanner.isReadyCached(server))
            {
                continue;
            }

            ChunkPos chunkPos = new ChunkPos(key.chunkPosition());
            LevelChunk chunk = level.m_7726_().m_7131_(chunkPos.f_45578_, chunkPos.f_45579_);
            // A null chunk drops the key without re-queuing it.
            if (chunk == null)
            {
                continue;
            }

            // Turn the mod's ore blocks in this chunk back into stone.
            for (BlockEntity blockEntity : List.copyOf(chunk.m_62954_().values()))
            {
                // Block entities are read from a copy of the chunk's map because replacing a block
                // below can change that map mid-loop; only block-entity positions are checked, so
                // ore blocks without a block entity are left as they are.
                BlockPos pos = blockEntity.m_58899_();
                BlockState oreState = level.m_8055_(pos);
                if (!oreState.m_60713_(BlockRegistry.sulfurOre.get()) && !oreState.m_60713_(BlockRegistry.metalOre.get()))
                {
                    continue;
                }
                // Flag 3 both updates neighbours and sends the change to clients.
                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 0x3);
            }

            QuarryScanner.processChunk(level, chunkPos);
            MetalRegenerator.clearEntriesInChunk(level, chunkPos);
            CollectorScanner.processChunk(level, chunkPos);
        }
    }

    private static void enqueueExistingChunks(MinecraftServer server)
    {
        // Each entry's packed position is turned into a BlockPos and then into its chunk; entries
        // that share a chunk collapse to one key through enqueue.
        QuarryScanner.getEntries(server).forEach(entry -> enqueue(
                ResourceKey.m_135785_(Registry.f_122819_, entry.dimension()),
                new ChunkPos(BlockPos.m_122022_(entry.position()))));
        MetalRegenerator.getSortedEntries(server).forEach(entry -> enqueue(
                ResourceKey.m_135785_(Registry.f_122819_, entry.dimension()),
                new ChunkPos(BlockPos.m_122022_(entry.position()))));
        for (CollectorScanner.ScanType type : CollectorScanner.ScanType.values())
        {
            CollectorScanner.getEntries(server, type).forEach(entry -> enqueue(
                    ResourceKey.m_135785_(Registry.f_122819_, entry.dimension()),
                    new ChunkPos(BlockPos.m_122022_(entry.position()))));
        }
    }

    /**
     * Dimension plus packed chunk position; record equality lets the same chunk coming from
     * different sources dedupe in pendingSet.
     */
    private record ChunkKey(ResourceKey<Level> dimension, long chunkPosition)
    {
    }
}
