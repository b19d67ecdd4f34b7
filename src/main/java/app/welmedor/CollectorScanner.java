package app.welmedor;

import addons.core.ResourceNodeData;
import addons.core.ResourceNodeData.NodeEntry;
import addons.core.ResourceNodeData.NodeState;

import blocks.BlockRegistry;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Keeps loose rocks and sticks on the ground: whenever one is picked up, another is put down at a
 * spot the chunk scanner found for that kind, so the number in the world stays the same. A spot in
 * an unloaded chunk is remembered and filled at a later pick-up.
 */
public final class CollectorScanner {

    /**
     * Each kind has its own saved data file, block and spot finder, so rocks and sticks never
     * share entries.
     */
    public enum ScanType {
        ROCK("rock_collector", BlockRegistry.rockBlock::get, ChunkScanner::nextRockPos),
        STICK("stick_collector", BlockRegistry.stickBlock::get, ChunkScanner::nextStickPos);

        private final String savedDataName;
        private final Supplier<Block> block;
        private final BiFunction<MinecraftServer, Set<Long>, BlockPos> nextPos;

        ScanType(String savedDataName, Supplier<Block> block, BiFunction<MinecraftServer, Set<Long>, BlockPos> nextPos) {
            this.savedDataName = savedDataName;
            this.block = block;
            this.nextPos = nextPos;
        }
    }

    private CollectorScanner() {}

    /**
     * Called when a rock or stick at the position is removed: forgets it, places the waiting ones
     * whose chunks are loaded now, and puts a new one down (or remembers where it should go).
     */
    public static void scan(ServerLevel level, ScanType type, BlockPos removedPos) {
        MinecraftServer server = level.m_142572_();
        ResourceNodeData data = getData(server, type);
        // The removed spot is dropped from the data here. It is added back to the taken set below,
        // so the replacement never lands where the old one was picked up.
        data.remove(level.m_46472_().m_135782_(), removedPos.m_121878_());

        // The loop runs over a copy because tryPlace puts and removes entries while it runs.
        for (NodeEntry entry : List.copyOf(data.entries())) {
            if (entry.state() == NodeState.PENDING) {
                tryPlace(server, data, type, entry);
            }
        }

        Set<Long> taken = new HashSet<>();
        data.entries().forEach(e -> taken.add(e.position()));
        taken.add(removedPos.m_121878_());
        // Null means the scanner found no free spot. Nothing is then placed or remembered, and the
        // count drops by one.
        BlockPos next = type.nextPos.apply(server, taken);
        if (next != null) {
            // New spots always carry the same fixed dimension, whatever level the removal happened
            // in.
            tryPlace(server, data, type, new NodeEntry(Level.f_46428_.m_135782_(), next.m_121878_(),
                    System.currentTimeMillis(), NodeState.PENDING));
        }
    }

    public static Collection<NodeEntry> getEntries(MinecraftServer server, ScanType type) {
        return List.copyOf(getData(server, type).entries());
    }

    /**
     * Forgets every rock and stick tracked in the chunk and takes away those still lying there.
     */
    public static void processChunk(ServerLevel level, ChunkPos chunkPos) {
        for (ScanType type : ScanType.values()) {
            ResourceNodeData data = getData(level.m_142572_(), type);
            for (NodeEntry entry : List.copyOf(data.entries())) {
                BlockPos pos = BlockPos.m_122022_(entry.position());
                if (!entry.dimension().equals(level.m_46472_().m_135782_())) continue;
                // A shift by 4 gives the chunk coordinate and rounds down. For example, x = -17
                // falls in chunk -2, and x = 31 falls in chunk 1.
                if (pos.m_123341_() >> 4 != chunkPos.f_45578_)              continue;
                if (pos.m_123343_() >> 4 != chunkPos.f_45579_)              continue;
                // Only the kind's own block is cleared. A spot that has been built over keeps what
                // is there.
                if (level.m_8055_(pos).m_60713_(type.block.get())) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
                // The entry is forgotten even when its block was already gone.
                data.remove(entry);
            }
        }
    }

    /**
     * Places the block if the spot's chunk is loaded and the spot is free; otherwise the entry is
     * kept as pending. A spot that is loaded but taken is given up.
     */
    private static void tryPlace(MinecraftServer server, ResourceNodeData data, ScanType type, NodeEntry entry) {
        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registry.f_122819_, entry.dimension()));
        BlockPos pos = BlockPos.m_122022_(entry.position());
        // A missing level or an unloaded spot keeps the entry pending. It is tried again at a
        // later pick-up.
        if (level == null || !level.m_46805_(pos)) {
            data.put(entry);
            return;
        }
        // Activation refreshes the timestamp. A failed set counts like a taken spot and gives the
        // entry up.
        if (level.m_8055_(pos).m_60795_() && level.m_7731_(pos, type.block.get().m_49966_(), 3)) {
            data.put(new NodeEntry(entry.dimension(), entry.position(), System.currentTimeMillis(), NodeState.ACTIVE));
        } else {
            data.remove(entry);
        }
    }

    /**
     * Stored on the overworld, one data file per kind.
     */
    private static ResourceNodeData getData(MinecraftServer server, ScanType type) {
        return server.m_129783_().m_8895_().m_164861_(
                ResourceNodeData::load, ResourceNodeData::new, type.savedDataName);
    }
}
