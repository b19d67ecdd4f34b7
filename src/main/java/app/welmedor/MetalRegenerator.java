/*
 * Keeps a saved, per-server record of metal ore nodes and moves each entry through the NodeState
 * values ACTIVE, PENDING and RELOCATE, with markDepleted adding DEPLETED. Every
 * CHECK_INTERVAL_TICKS, onServerTick snapshots all entries into pendingEntries and tops the record
 * up to the configured cap with PENDING positions from ChunkScanner; on each tick it then handles
 * one snapshot entry and up to four queued relocations. Entries are identified by dimension and
 * packed position, and a string of the two in queuedKeys keeps an entry from being queued for
 * relocation twice. All static queues are reset when the running server instance changes.
 */
package app.welmedor;

import addons.core.ResourceNodeData;
import addons.core.ResourceNodeData.NodeEntry;
import addons.core.ResourceNodeData.NodeState;

import app.base2.OreNodeBlockEntity;

import blocks.BlockRegistry;

import java.time.Duration;
import java.util.ArrayDeque;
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
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class MetalRegenerator {

    /**
     * Key under which getData loads and stores the record.
     */
    private static final String SAVED_DATA_NAME          = "metal_regeneration";
    /**
     * An ACTIVE entry's timestamp is set this far ahead; once that time passes, the node is reset
     * and sent for relocation.
     */
    private static final long   ACTIVE_DURATION_MILLIS   = Duration.ofHours(24).toMillis();
    /**
     * A PENDING entry whose level is missing, or whose position fails m_46805_, is sent for
     * relocation once its timestamp is this old.
     */
    private static final long   PENDING_GRACE_MILLIS     = Duration.ofHours(24).toMillis();
    /**
     * At the standard 20 ticks per second, this gives a refresh every 20 seconds.
     */
    private static final int    CHECK_INTERVAL_TICKS     = 400;
    /**
     * With one entry per tick, a snapshot of 500 entries cannot finish within the 400-tick
     * interval, and each refresh drops the unprocessed remainder.
     */
    private static final int    ENTRIES_PER_TICK         = 1;
    private static final int    RELOCATIONS_PER_TICK     = 4;
    private static final int    RELOCATE_ATTEMPTS        = 128;
    private static final int    SEARCH_ATTEMPTS          = 128;

    private static int                         tickCounter;
    /**
     * The server the queues belong to, compared by reference in onServerTick.
     */
    private static MinecraftServer             lastServer;
    /**
     * Holds snapshot copies; processEntry looks each one up again because the record may have
     * changed since the refresh.
     */
    private static final ArrayDeque<NodeEntry> pendingEntries  = new ArrayDeque<>();
    private static final ArrayDeque<RegenAttempt> relocationQueue = new ArrayDeque<>();
    /**
     * Keys of entries waiting in relocationQueue; each key is released once processRelocations
     * handles its entry, whatever the outcome.
     */
    private static final Set<String>           queuedKeys      = new HashSet<>();

    // ── Public API ───────────────────────────────────────────────────────────

    public static long nextRegenTime(ServerLevel level) {
        // The square root of a uniform draw leans toward 1, so delays cluster near the maximum. A
        // draw of 0.25 gives a factor of 0.5 and a delay of 90 minutes.
        double factor = Math.sqrt(level.f_46441_.nextDouble());
        long   min    = Duration.ofMinutes(60).toMillis();
        long   max    = Duration.ofMinutes(120).toMillis();
        // The result is an absolute time in epoch milliseconds, between 60 and 120 minutes ahead.
        return System.currentTimeMillis() + min + (long) ((max - min) * factor);
    }

    public static boolean ensureRegistered(ServerLevel level, BlockPos pos) {
        ResourceNodeData data   = getData(level.m_142572_());
        // An existing entry counts as registered and is left unchanged, even when the record is at
        // or over the cap.
        if (data.contains(level.m_46472_().m_135782_(), pos.m_121878_())) return true;
        // The cap applies only to new entries; false tells the caller that nothing was added.
        if (data.size() >= MetalOreGeneration.getMaxMetalNodes())          return false;
        putActive(data, level, pos);
        return true;
    }

    public static boolean hasRoom(ServerLevel level) {
        return getData(level.m_142572_()).size() < MetalOreGeneration.getMaxMetalNodes();
    }

    public static void registerIfRoom(ServerLevel level, BlockPos pos) {
        ResourceNodeData data = getData(level.m_142572_());
        // Unlike ensureRegistered, this calls putActive again for an existing entry, even when the
        // record is full.
        if (!data.contains(level.m_46472_().m_135782_(), pos.m_121878_())
                && data.size() >= MetalOreGeneration.getMaxMetalNodes()) return;
        putActive(data, level, pos);
    }

    public static void markDepleted(ServerLevel level, BlockPos pos, long regenTime) {
        // Here the timestamp is the regeneration time, and no cap check is made.
        getData(level.m_142572_()).put(new NodeEntry(
                level.m_46472_().m_135782_(),
                pos.m_121878_(),
                regenTime,
                NodeState.DEPLETED));
    }

    public static List<NodeEntry> getSortedEntries(MinecraftServer server) {
        // Sorted by the dimension id's text, then by the packed position as a signed long.
        return getData(server).entries().stream()
                .sorted(Comparator.comparing(NodeEntry::dimension, Comparator.comparing(ResourceLocation::toString))
                        .thenComparingLong(NodeEntry::position))
                .toList();
    }

    public static void clearEntriesInChunk(ServerLevel level, ChunkPos chunkPos) {
        ResourceNodeData    data    = getData(level.m_142572_());
        // Iterating over a copy lets entries be removed from the record inside the loop.
        List<NodeEntry>     entries = List.copyOf(data.entries());
        for (NodeEntry entry : entries) {
            BlockPos pos = BlockPos.m_122022_(entry.position());
            if (!entry.dimension().equals(level.m_46472_().m_135782_())) continue;
            // An entry belongs to the chunk when both block coordinates shifted right by 4 equal
            // the chunk's coordinates.
            if (pos.m_123341_() >> 4 != chunkPos.f_45578_)              continue;
            if (pos.m_123343_() >> 4 != chunkPos.f_45579_)              continue;
            // If the metal ore block is still in place, it is replaced with the default state of
            // Blocks.f_50069_ using flags 3. The entry is removed either way.
            if (level.m_8055_(pos).m_60713_(BlockRegistry.metalOre.get())) {
                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            }
            data.remove(entry);
        }
    }

    // ── Forge event ──────────────────────────────────────────────────────────

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END)      return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null)                          return;
        // Nothing runs, and the counter does not advance, until ChunkScanner reports ready.
        if (!ChunkScanner.isReady(server))           return;
        // The first tick seen for a new server only resets state and returns; processing starts on
        // the next tick.
        if (lastServer != server) {
            lastServer = server;
            tickCounter = 0;
            pendingEntries.clear();
            relocationQueue.clear();
            queuedKeys.clear();
            return;
        }
        ResourceNodeData data = getData(server);
        // The refresh fires on the 400th counted tick after a reset.
        if (++tickCounter >= CHECK_INTERVAL_TICKS) {
            tickCounter = 0;
            pendingEntries.clear();
            // Entries left over from the previous snapshot are dropped and replaced with a full
            // fresh copy.
            pendingEntries.addAll(data.entries());
            // Filling runs after the snapshot is taken, so new PENDING entries reach processEntry
            // only at the next refresh.
            fillEntries(server, data);
        }
        for (int i = 0; i < ENTRIES_PER_TICK && !pendingEntries.isEmpty(); i++) {
            processEntry(server, data, pendingEntries.removeFirst(), System.currentTimeMillis());
        }
        // Relocations run on every tick, separate from the refresh cycle.
        processRelocations(server, data);
    }

    // ── Entry processing ─────────────────────────────────────────────────────

    private static void processEntry(MinecraftServer server, ResourceNodeData data,
                                     NodeEntry snapshot, long now) {
        // A linear scan by dimension and position finds the entry's current state; an entry
        // removed since the snapshot is skipped.
        NodeEntry entry = data.entries().stream()
                .filter(e -> e.dimension().equals(snapshot.dimension())
                          && e.position() == snapshot.position())
                .findFirst().orElse(null);
        if (entry == null) return;

        ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
        ServerLevel        level  = server.m_129880_(dimKey);
        BlockPos           pos    = BlockPos.m_122022_(entry.position());

        // Example: a PENDING entry stamped at time T whose level is missing, or whose position
        // fails m_46805_, becomes RELOCATE at T plus 24 hours or later, stamped with now.
        if (entry.state() == NodeState.PENDING
                && (level == null || !level.m_46805_(pos))
                && entry.timestamp() <= now - PENDING_GRACE_MILLIS) {
            NodeEntry updated = new NodeEntry(entry.dimension(), entry.position(), now, NodeState.RELOCATE);
            data.put(updated);
            queueRelocation(updated);
            return;
        }

        // An ACTIVE entry whose block is no longer the metal ore block is dropped at once, without
        // waiting for its timestamp.
        if (entry.state() == NodeState.ACTIVE
                && level != null && level.m_46805_(pos)
                && !level.m_8055_(pos).m_60713_(BlockRegistry.metalOre.get())) {
            data.remove(entry);
            return;
        }

        // All other entries wait for their timestamp: the expiry for ACTIVE, the regeneration time
        // for DEPLETED, and the creation time for PENDING, which has already passed.
        if (entry.timestamp() > now) return;
        regenerateEntry(server, data, entry);
    }

    private static void removeStaleActive(MinecraftServer server, ResourceNodeData data) {
        // Drops each ACTIVE entry whose position passes m_46805_ but no longer holds the metal ore
        // block; entries whose level is missing are kept.
        for (NodeEntry entry : List.copyOf(data.entries())) {
            if (entry.state() != NodeState.ACTIVE) continue;
            ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
            ServerLevel        level  = server.m_129880_(dimKey);
            BlockPos           pos    = BlockPos.m_122022_(entry.position());
            if (level == null || !level.m_46805_(pos)) continue;
            if (!level.m_8055_(pos).m_60713_(BlockRegistry.metalOre.get())) {
                data.remove(entry);
            }
        }
    }

    private static void regenerateEntry(MinecraftServer server, ResourceNodeData data, NodeEntry entry) {
        ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
        ServerLevel        level  = server.m_129880_(dimKey);
        BlockPos           pos    = BlockPos.m_122022_(entry.position());
        // An entry whose level is missing, or whose position fails m_46805_, is left as it is and
        // tried again at a later refresh.
        if (level == null || !level.m_46805_(pos)) return;

        // An expired ACTIVE node is turned back into Blocks.f_50069_ and marked RELOCATE, so the
        // node moves elsewhere after its active period.
        if (entry.state() == NodeState.ACTIVE) {
            if (!level.m_8055_(pos).m_60713_(BlockRegistry.metalOre.get())) {
                data.remove(entry);
                return;
            }
            level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            NodeEntry relocating = new NodeEntry(entry.dimension(), entry.position(), System.currentTimeMillis(), NodeState.RELOCATE);
            data.put(relocating);
            queueRelocation(entry);
        } else if (entry.state() == NodeState.PENDING) {
            // A PENDING node is placed where it is if the spot passes isValidSpot. On success, its
            // entry is replaced by an ACTIVE entry with a new expiry.
            if (MetalOreFeature.isValidSpot(level, pos) && placeMetalOre(level, pos)) {
                data.remove(entry);
                putActive(data, level, pos);
            } else {
                NodeEntry relocating = new NodeEntry(entry.dimension(), entry.position(), System.currentTimeMillis(), NodeState.RELOCATE);
                data.put(relocating);
                queueRelocation(relocating);
            }
        } else if (entry.state() == NodeState.RELOCATE) {
            queueRelocation(entry);
        } else {
            if (MetalOreFeature.isValidSpot(level, pos) && placeMetalOre(level, pos)) {
                data.remove(entry);
                putActive(data, level, pos);
            }
        }
    }

    private static void queueRelocation(NodeEntry entry) {
        String key = entry.dimension() + ":" + entry.position();
        if (queuedKeys.add(key)) {
            relocationQueue.addLast(new RegenAttempt(entry, RELOCATE_ATTEMPTS));
        }
    }

    private static void processRelocations(MinecraftServer server, ResourceNodeData data) {
        for (int i = 0; i < RELOCATIONS_PER_TICK && !relocationQueue.isEmpty(); i++) {
            NodeEntry entry = relocationQueue.removeFirst().entry();
            String key = entry.dimension() + ":" + entry.position();
            // The taken set is rebuilt for every relocation from this record and from
            // QuarryScanner, and it compares positions without their dimension.
            Set<Long> takenPositions = new HashSet<>();
            data.entries().forEach(e -> takenPositions.add(e.position()));
            QuarryScanner.getSortedEntries(server).forEach(e -> takenPositions.add(e.position()));
            BlockPos next = ChunkScanner.nextMetalPos(server, takenPositions);
            if (next != null) {
                // On success, the entry is replaced by a PENDING entry in dimension
                // Level.f_46428_, whatever dimension the old entry had. On null, the RELOCATE
                // entry stays in the record.
                data.remove(entry);
                data.put(new NodeEntry(Level.f_46428_.m_135782_(), next.m_121878_(),
                        System.currentTimeMillis(), NodeState.PENDING));
            }
            // The key is released even on failure, so a later refresh can queue the entry again.
            queuedKeys.remove(key);
        }
    }

    private static void relocateEntry(ServerLevel level, ResourceNodeData data, NodeEntry entry) {
        BlockPos origin = BlockPos.m_122022_(entry.position());
        for (int i = 0; i < RELOCATE_ATTEMPTS; i++) {
            // nextInt(257) - 128 gives offsets from -128 to 128 inclusive on each axis.
            int x = origin.m_123341_() + level.f_46441_.nextInt(257) - 128;
            int z = origin.m_123343_() + level.f_46441_.nextInt(257) - 128;
            BlockPos probe = new BlockPos(x, origin.m_123342_(), z);
            if (!level.m_46805_(probe)) continue;
            int surfaceY   = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // The search starts one block below the MOTION_BLOCKING_NO_LEAVES height of the random
            // column.
            BlockPos candidate = MetalOreFeature.findSpawnPos(level, new BlockPos(x, surfaceY - 1, z), level.f_46441_);
            // The old position is never reused, and the candidate is checked again just before
            // placing.
            if (candidate == null || candidate.equals(origin)) continue;
            if (!MetalOreFeature.isValidSpot(level, candidate)) continue;
            if (placeMetalOre(level, candidate)) {
                data.remove(entry);
                putActive(data, level, candidate);
                return;
            }
        }
    }

    private static boolean placeMetalOre(ServerLevel level, BlockPos pos) {
        // If setting the block with flags 3 reports false, placement fails and no block entity is
        // initialized.
        if (!level.m_7731_(pos, BlockRegistry.metalOre.get().m_49966_(), 3)) return false;
        // The block entity is initialized with the level's random only when it is an
        // OreNodeBlockEntity.
        if (level.m_7702_(pos) instanceof OreNodeBlockEntity oreNodeBlock) {
            oreNodeBlock.initialize(level.f_46441_);
        }
        return true;
    }

    private static void putActive(ResourceNodeData data, ServerLevel level, BlockPos pos) {
        data.put(new NodeEntry(
                level.m_46472_().m_135782_(),
                pos.m_121878_(),
                System.currentTimeMillis() + ACTIVE_DURATION_MILLIS,
                NodeState.ACTIVE));
    }

    /**
     * Adds PENDING entries until the record reaches the cap or ChunkScanner returns null. Each new
     * position is added to taken before the next request.
     */
    private static void fillEntries(MinecraftServer server, ResourceNodeData data) {
        Set<Long> taken = new HashSet<>();
        data.entries().forEach(e -> taken.add(e.position()));
        QuarryScanner.getSortedEntries(server).forEach(e -> taken.add(e.position()));
        int max = MetalOreGeneration.getMaxMetalNodes();
        while (data.size() < max) {
            BlockPos next = ChunkScanner.nextMetalPos(server, taken);
            if (next == null) return;
            taken.add(next.m_121878_());
            data.put(new NodeEntry(Level.f_46428_.m_135782_(), next.m_121878_(),
                    System.currentTimeMillis(), NodeState.PENDING));
        }
    }

    private static ResourceNodeData getData(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                ResourceNodeData::load, ResourceNodeData::new, SAVED_DATA_NAME);
    }

    /**
     * Pairs an entry with an attempt budget; processRelocations reads only the entry.
     */
    private record RegenAttempt(NodeEntry entry, int attemptsRemaining) {}
}
