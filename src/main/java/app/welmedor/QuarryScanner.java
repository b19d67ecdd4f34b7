package app.welmedor;

import addons.core.ResourceNodeData;
import addons.core.ResourceNodeData.NodeEntry;
import addons.core.ResourceNodeData.NodeState;

import app.base2.UsageLimitedBlockEntity;

import blocks.BlockRegistry;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Keeps the quarry's sulfur nodes going, the sulfur counterpart of MetalRegenerator: mined-out
 * nodes grow back after their regeneration time, nodes standing for a day move elsewhere, and
 * free slots up to the sulfur cap are filled with spots from the chunk scanner. Spots taken by
 * metal nodes are never used.
 */
public final class QuarryScanner {

    private static final String SAVED_DATA_NAME        = "sulfur_regeneration";
    private static final long   ACTIVE_DURATION_MILLIS = Duration.ofHours(24).toMillis();
    private static final int    CHECK_INTERVAL_TICKS   = 400;
    private static final int    ENTRIES_PER_TICK       = 1;

    /**
     * This state is static and shared. It is reset when the server instance changes, so a queue
     * from an earlier server is never worked off.
     */
    private static int                         tickCounter;
    private static MinecraftServer             lastServer;
    private static final ArrayDeque<NodeEntry> pendingEntries = new ArrayDeque<>();

    private QuarryScanner() {}

    // ── Public API ───────────────────────────────────────────────────────────

    /**
     * Between 60 and 120 minutes from now, leaning towards the longer end.
     */
    public static long nextRegenTime(ServerLevel level) {
        // The square root of a uniform draw leans high. A draw of 0.25 gives a factor of 0.5, or
        // 90 minutes, so three quarters of the times fall past 90 minutes.
        double factor = Math.sqrt(level.f_46441_.nextDouble());
        long   min    = Duration.ofMinutes(60).toMillis();
        long   max    = Duration.ofMinutes(120).toMillis();
        return System.currentTimeMillis() + min + (long) ((max - min) * factor);
    }

    /**
     * A mined node is (re)registered as active; a new one only while the cap leaves room.
     */
    public static void registerIfRoom(ServerLevel level, BlockPos pos) {
        ResourceNodeData data = getData(level.m_142572_());
        // A position already known is always re-registered, even at the cap. Only new positions
        // are refused once the size reaches the cap.
        if (!data.contains(level.m_46472_().m_135782_(), pos.m_121878_())
                && data.size() >= SulfurWorldGen.getMaxSulfurNodes()) return;
        putActive(data, level, pos);
    }

    /**
     * The timestamp doubles as the due time: the node is tried again once the clock passes
     * regenTime.
     */
    public static void markDepleted(ServerLevel level, BlockPos pos, long regenTime) {
        getData(level.m_142572_()).put(new NodeEntry(
                level.m_46472_().m_135782_(),
                pos.m_121878_(),
                regenTime,
                NodeState.DEPLETED));
    }

    public static Collection<NodeEntry> getEntries(MinecraftServer server) {
        return List.copyOf(getData(server).entries());
    }

    public static List<NodeEntry> getSortedEntries(MinecraftServer server) {
        // The order is by dimension name, then by packed position, so repeated calls list entries
        // the same way.
        return getData(server).entries().stream()
                .sorted(Comparator.comparing(NodeEntry::dimension, Comparator.comparing(ResourceLocation::toString))
                        .thenComparingLong(NodeEntry::position))
                .toList();
    }

    /**
     * Forgets every node in the chunk; a node still standing there is turned back into stone.
     */
    public static void processChunk(ServerLevel level, ChunkPos chunkPos) {
        ResourceNodeData data = getData(level.m_142572_());
        for (NodeEntry entry : List.copyOf(data.entries())) {
            BlockPos pos = BlockPos.m_122022_(entry.position());
            if (!entry.dimension().equals(level.m_46472_().m_135782_())) continue;
            // The same chunk test as in the collector: for example, z = -1 gives chunk -1.
            if (pos.m_123341_() >> 4 != chunkPos.f_45578_)              continue;
            if (pos.m_123343_() >> 4 != chunkPos.f_45579_)              continue;
            if (level.m_8055_(pos).m_60713_(BlockRegistry.sulfurOre.get())) {
                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            }
            data.remove(entry);
        }
    }

    // ── Forge event ──────────────────────────────────────────────────────────

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)      return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null)                          return;
        if (!ChunkScanner.isReady(server))           return;
        // The first tick on a new server only resets. Processing starts on the following tick.
        if (lastServer != server) {
            lastServer = server;
            tickCounter = 0;
            pendingEntries.clear();
            return;
        }
        ResourceNodeData data = getData(server);
        // Every 400 ticks the entries are snapshotted and then checked one per tick.
        if (++tickCounter >= CHECK_INTERVAL_TICKS) {
            tickCounter = 0;
            pendingEntries.clear();
            pendingEntries.addAll(data.entries());
            // Filled after the snapshot, so the new pending spots are first tried in the next
            // cycle, 400 ticks later.
            fillEntries(server, data);
        }
        // At one entry per tick, a cycle reaches at most 400 entries before the next snapshot
        // replaces the queue.
        for (int i = 0; i < ENTRIES_PER_TICK && !pendingEntries.isEmpty(); i++) {
            processEntry(server, data, pendingEntries.removeFirst(), System.currentTimeMillis());
        }
    }

    // ── Entry processing ─────────────────────────────────────────────────────

    private static void processEntry(MinecraftServer server, ResourceNodeData data, NodeEntry snapshot, long now) {
        // The entry is looked up again by dimension and position, since the snapshot's state and
        // time may be out of date.
        NodeEntry entry = data.entries().stream()
                .filter(e -> e.dimension().equals(snapshot.dimension()) && e.position() == snapshot.position())
                .findFirst().orElse(null);
        // Entries not yet due, or gone since the snapshot, wait for a later cycle.
        if (entry == null || entry.timestamp() > now) return;

        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registry.f_122819_, entry.dimension()));
        BlockPos    pos   = BlockPos.m_122022_(entry.position());
        // Nothing changes in unloaded chunks; the entry is retried on the next cycle.
        if (level == null || !level.m_46805_(pos)) return;

        // For an active node the timestamp is its expiry. Once due, the entry is dropped, and if
        // the ore is already gone nothing replaces it here.
        if (entry.state() == NodeState.ACTIVE) {
            data.remove(entry);
            // A node standing for its whole lifetime is taken away and grows somewhere else.
            if (level.m_8055_(pos).m_60713_(BlockRegistry.sulfurOre.get())) {
                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
                relocate(server, data);
            }
        } else if (SulfurSurfaceFeature.isValidSurface(level, pos) && placeSulfurOre(level, pos)) {
            data.remove(entry);
            putActive(data, level, pos);
        } else {
            // The old spot is no longer usable (built over, no longer open to the sky ...).
            data.remove(entry);
            relocate(server, data);
        }
    }

    private static void relocate(MinecraftServer server, ResourceNodeData data) {
        BlockPos next = ChunkScanner.nextSulfurPos(server, takenPositions(server, data));
        if (next != null) {
            data.put(new NodeEntry(Level.f_46428_.m_135782_(), next.m_121878_(),
                    System.currentTimeMillis(), NodeState.PENDING));
        }
    }

    private static void fillEntries(MinecraftServer server, ResourceNodeData data) {
        Set<Long> taken = takenPositions(server, data);
        int max = SulfurWorldGen.getMaxSulfurNodes();
        // The loop stops at the cap or when the scanner has no spot left. Each found spot joins
        // the taken set, so the same spot is not returned twice.
        while (data.size() < max) {
            BlockPos next = ChunkScanner.nextSulfurPos(server, taken);
            if (next == null) return;
            taken.add(next.m_121878_());
            data.put(new NodeEntry(Level.f_46428_.m_135782_(), next.m_121878_(),
                    System.currentTimeMillis(), NodeState.PENDING));
        }
    }

    private static Set<Long> takenPositions(MinecraftServer server, ResourceNodeData data) {
        Set<Long> taken = new HashSet<>();
        data.entries().forEach(e -> taken.add(e.position()));
        // Metal node spots count as taken, so sulfur never takes them.
        MetalRegenerator.getSortedEntries(server).forEach(e -> taken.add(e.position()));
        return taken;
    }

    private static boolean placeSulfurOre(ServerLevel level, BlockPos pos) {
        if (!level.m_7731_(pos, BlockRegistry.sulfurOre.get().m_49966_(), 3)) return false;
        // The block entity's use limit is set up from the level's random, right after the ore is
        // set.
        if (level.m_7702_(pos) instanceof UsageLimitedBlockEntity usage) {
            usage.initialize(level.f_46441_);
        }
        return true;
    }

    /**
     * An active node expires 24 hours after it is put.
     */
    private static void putActive(ResourceNodeData data, ServerLevel level, BlockPos pos) {
        data.put(new NodeEntry(
                level.m_46472_().m_135782_(),
                pos.m_121878_(),
                System.currentTimeMillis() + ACTIVE_DURATION_MILLIS,
                NodeState.ACTIVE));
    }

    /**
     * Stored on the overworld, like the metal data.
     */
    private static ResourceNodeData getData(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                ResourceNodeData::load, ResourceNodeData::new, SAVED_DATA_NAME);
    }
}
