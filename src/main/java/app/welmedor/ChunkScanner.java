/*
 * Scans a fixed block rectangle of the level from server.m_129783_() one chunk at a time across
 * server ticks, recording candidate positions for four resource kinds, then serves seeded random
 * picks from the finished lists. onServerTick drives the work: scanChunk loads a chunk under a
 * ticket and requests the next few ahead, scanBlocks walks its columns within a per-tick budget,
 * and finishScan installs the results and marks the map ready. Scan progress lives in
 * WelmeDorData, while the chunk in hand, its cursors and any running ExposureSearch sit in static
 * fields that pause, cancel, restart and server changes must reset. Readiness is cached in a
 * volatile flag that a background file watcher keeps current.
 */
package app.welmedor;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.PlayerUtil;

import addons.core.CandidateData;
import addons.core.WelmeDorData;
import addons2.AddonsMod;
import biomes.BiomeRegistry;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.Nullable;

public final class ChunkScanner {
    private static final String CHUNK_MAP_KEY = "chunk_map";
    private static final String CHUNK_MAP_SCAN_KEY = "chunk_map_scan";
    /**
     * Inclusive block bounds of the scan, not chunk-aligned, so edge chunks are clamped: chunk X
     * -120 starts at block -1920 but is scanned from -1918, and chunk X 127 stops at 2046 instead
     * of 2047.
     */
    private static final int MIN_X = -1918;
    private static final int MAX_X = 2046;
    private static final int MIN_Z = -2046;
    private static final int MAX_Z = 2174;
    /**
     * Per-kind draw counters mixed into each pick's seed so successive picks differ; finishScan
     * resets all four to zero.
     */
    private static long sulfurDrawCount;
    private static long metalDrawCount;
    private static long rockDrawCount;
    private static long stickDrawCount;
    /**
     * Ticket added for every chunk the scan loads or preloads; removal must pass the same type,
     * position, level 2 and key.
     */
    private static final TicketType<ChunkPos> SCAN_TICKET =
        TicketType.m_9462_("chunk_scan", Comparator.comparingLong(ChunkPos::m_45588_));
    /**
     * Work units granted per unit of the configured chunks-per-tick setting.
     */
    private static final int NODES_PER_BUDGET_UNIT = 2048;
    private static final int LOOKAHEAD_CHUNKS = 4;
    private static MinecraftServer server;
    /**
     * Index of the chunk being scanned, or -1 when none is in hand and the tick loop must fetch
     * the next unscanned index.
     */
    private static int currentChunkIndex = -1;
    /**
     * Next block to visit in the current chunk, kept across ticks so one chunk can be scanned over
     * several of them.
     */
    private static int cursorX;
    private static int cursorY;
    private static int cursorZ;
    /**
     * Candidate counts taken when the current chunk started, used by pauseScan to drop whatever a
     * half-scanned chunk added.
     */
    private static int sulfurSnapshot;
    private static int metalSnapshot;
    private static int rockSnapshot;
    private static int stickSnapshot;
    private static ChunkPos currentPos;
    private static CompletableFuture<ChunkAccess> currentFuture;
    private static boolean currentLoadLogged;
    /**
     * Exposed block that started activeWalker; both are set together and survive across ticks
     * while the search is PENDING.
     */
    private static BlockPos candidatePos;
    private static ExposureSearch activeWalker;
    /**
     * Search results cached per chunk, one map for quarry-biome searches and one for all others;
     * both are cleared whenever a chunk starts or is released.
     */
    private static final Long2ByteOpenHashMap metalVisited = new Long2ByteOpenHashMap();
    private static final Long2ByteOpenHashMap sulfurVisited = new Long2ByteOpenHashMap();
    /**
     * Server whose map file the watcher follows; passing a different server to refreshServer
     * restarts the watch.
     */
    private static MinecraftServer trackedServer;
    private static volatile boolean ready;
    private static WatchService watchService;
    /**
     * Chunks requested ahead of the scan, keyed by chunk index; each holds a ticket until
     * scanChunk takes it or releaseAllChunks drops it.
     */
    private static final LinkedHashMap<Integer, PreloadedChunk> preloaded = new LinkedHashMap<>();

    /**
     * Order matters: a running scan wins, then a compatible stored scan is resumed, and only when
     * neither applies does a cached ready map block a fresh start.
     */
    public static ScanStartResult startScan(MinecraftServer server) {
        WelmeDorData data = scanStorage(server);

        if (data.isScanning()) {
            return ScanStartResult.ALREADY_RUNNING;
        }
        if (data.canResume(server.m_129783_().m_7328_(), MIN_X, MAX_X, MIN_Z, MAX_Z)) {
            data.resume();
            attachServer(server);
            return ScanStartResult.RESUMED;
        }
        if (isReadyCached(server)) {
            return ScanStartResult.ALREADY_COMPLETE;
        }
        data.begin(server.m_129783_().m_7328_(), MIN_X, MAX_X, MIN_Z, MAX_Z);
        attachServer(server);
        return ScanStartResult.STARTED;
    }

    /**
     * Starts over unconditionally, even while a scan runs or a finished map exists; attachServer
     * drops every held chunk ticket first.
     */
    public static void restartScan(MinecraftServer server) {
        scanStorage(server).begin(server.m_129783_().m_7328_(), MIN_X, MAX_X, MIN_Z, MAX_Z);
        attachServer(server);
    }

    public static boolean pauseScan(MinecraftServer server) {
        WelmeDorData data = scanStorage(server);
        if (!data.isScanning()) {
            return false;
        }
        // The half-scanned chunk was never marked scanned, so its candidates are rolled back to
        // the snapshot and it is rescanned from its start on resume.
        if (currentChunkIndex >= 0) {
            data.rollbackCandidates(sulfurSnapshot, metalSnapshot, rockSnapshot, stickSnapshot);
        }
        data.pause();
        releaseAllChunks();
        currentChunkIndex = -1;
        server.m_129783_().m_8895_().m_78151_();
        return true;
    }

    public static boolean cancelScan(MinecraftServer server) {
        WelmeDorData data = scanStorage(server);
        // A stored unfinished scan can be cancelled even while nothing runs, as after pauseScan.
        boolean restorable = data.hasIncompleteScan(server.m_129783_().m_7328_(),
            MIN_X, MAX_X, MIN_Z, MAX_Z);
        if (!data.isScanning() && !restorable) {
            return false;
        }

        data.cancel();
        releaseAllChunks();
        currentChunkIndex = -1;
        server.m_129783_().m_8895_().m_78151_();
        return true;
    }

    /**
     * Drops tickets held under the previous server before switching, then forces the next tick to
     * pick a chunk afresh.
     */
    private static void attachServer(MinecraftServer server) {
        releaseAllChunks();
        ChunkScanner.server = server;
        currentChunkIndex = -1;
    }

    public static boolean isScanning2(MinecraftServer server) {
        return scanStorage(server).isScanning();
    }

    /**
     * Unlike isReadyCached, reports false while a scan runs or an unfinished one is stored, even
     * if an older map file exists.
     */
    public static boolean isReady(MinecraftServer server) {
        refreshServer(server);
        WelmeDorData data = scanStorage(server);
        if (data.isScanning() || data.hasIncompleteScan(server.m_129783_().m_7328_(),
            MIN_X, MAX_X, MIN_Z, MAX_Z)) {
            return false;
        }
        return isReadyCached(server);
    }

    public static boolean isReadyCached(MinecraftServer server) {
        refreshServer(server);
        return ready;
    }

    /**
     * Synchronized so only one caller swaps the tracked server and watcher; a repeat call with the
     * same server returns at once.
     */
    private static synchronized void refreshServer(MinecraftServer server) {
        if (trackedServer == server) {
            return;
        }

        stopWatcher();
        trackedServer = server;
        checkReadyFile(server);
        watchReadyFile(server);
    }

    private static void checkReadyFile(MinecraftServer server) {
        // Ready needs both the file on disk and stored candidates whose parameters match the
        // m_7328_ value and the scan bounds.
        ready = Files.isRegularFile(chunkMapFile(server))
            && candidateStorage(server).matches(server.m_129783_().m_7328_(),
            MIN_X, MAX_X, MIN_Z, MAX_Z);
    }

    private static void watchReadyFile(MinecraftServer server) {
        try {
            // The parent directory is watched because a WatchService registers directories, not
            // single files; it is created first so registration works on a new world.
            Path directory = chunkMapFile(server).getParent();
            Files.createDirectories(directory);
            watchService = directory.getFileSystem().newWatchService();
            directory.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_DELETE,
                StandardWatchEventKinds.ENTRY_MODIFY);

            // Captured locally so the loop can tell when stopWatcher or a later refresh has
            // replaced this service.
            WatchService service = watchService;
            Thread watcher = new Thread(() -> watchLoop(server, service),
                "tcdeuaddons-chunk-map-watcher");
            // Daemon, so the blocking watcher thread never keeps the JVM alive at shutdown.
            watcher.setDaemon(true);
            watcher.start();
        } catch (Exception e) {
            AddonsMod.LOGGER.warn("Could not watch chunk_map.dat for changes; readiness remains cached", e);
        }
    }

    private static void watchLoop(MinecraftServer server, WatchService service) {
        try {
            while (trackedServer == server && watchService == service) {
                // Blocks until events arrive; stopWatcher closing the service ends the wait with
                // an exception caught below.
                WatchKey watchKey = service.take();
                boolean changed = watchKey.pollEvents().stream().anyMatch(event ->
                    event.context() != null && event.context().toString().equals("chunk_map.dat"));

                // A false reset means the directory can no longer be watched, so the thread exits.
                if (!watchKey.reset()) {
                    return;
                }
                if (changed) {
                    // The recheck runs on the server thread and is skipped if the tracked server
                    // changed in the meantime.
                    server.execute(() -> {
                        if (trackedServer == server) {
                            checkReadyFile(server);
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Only logged for the still-tracked server, since a replaced server's service is
            // closed on purpose.
            if (trackedServer == server) {
                AddonsMod.LOGGER.warn("Chunk map file watcher stopped unexpectedly", e);
            }
        }
    }

    private static void stopWatcher() {
        if (watchService == null) return;
        try {
            watchService.close();
        } catch (Exception ignored) {
        }
        watchService = null;
    }

    /**
     * Acts once per tick, in the END phase only, and only while the stored scan is active.
     */
    public static void onServerTick(TickEvent.ServerTickEvent event, MinecraftServer server) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        WelmeDorData data = scanStorage(server);
        if (!data.isScanning()) {
            return;
        }

        ServerLevel level = server.m_129783_();
        // Rebinds to a new server instance so tickets and chunk state from the old one are not
        // reused.
        if (ChunkScanner.server != server) {
            releaseAllChunks();
            ChunkScanner.server = server;
            currentChunkIndex = -1;
        }

        // Work budget for this tick, scaled from the configured scan speed.
        int budget = (int) Configuration.SERVER_CONFIG.resourceMapScanChunksPerTick.get() * NODES_PER_BUDGET_UNIT;
        // Example: a configured speed of 2 gives 4096 units, spent on blocks and search nodes
        // until used up or a chunk must wait for loading.
        while (budget > 0 && data.isScanning()) {
            if (currentChunkIndex < 0) {
                int nextIndex = data.nextUnscannedIndex();
                // An index at or past totalChunks means every chunk is done, so the scan completes
                // within this tick.
                if (nextIndex >= data.totalChunks()) {
                    finishScan(server, data);
                    return;
                }
                scanChunk(level, data, nextIndex);
            }

            // A chunk still loading ends this tick's work; unused budget is not carried over.
            if (currentFuture == null || !currentFuture.isDone()) {
                break;
            }

            // A load that failed or gave no chunk is marked scanned, so it is skipped rather than
            // retried every tick.
            if (currentFuture.join() == null) {
                AddonsMod.LOGGER.warn("Chunk scan could not load chunk {}", currentPos);
                data.markScanned(currentChunkIndex);
                releaseCurrentChunk();
                currentChunkIndex = -1;
            } else {
                // Logged once per chunk even when its blocks take several ticks; progress counts
                // only chunks already marked scanned.
                if (!currentLoadLogged) {
                    currentLoadLogged = true;
                    double progress = data.totalChunks() == 0 ? 100.0D
                        : (double) data.scannedChunks() * 100.0D / data.totalChunks();
                    AddonsMod.LOGGER.info("Chunk scan loaded chunk {}: {} / {} chunks ({}%)",
                        currentPos, data.scannedChunks(), data.totalChunks(),
                        String.format(Locale.ROOT, "%.2f", progress));
                }
                // At least one unit is charged so the loop ends even when scanBlocks does no work.
                budget -= Math.max(1, scanBlocks(level, data, currentChunkIndex, budget));
            }
        }
    }

    /**
     * Resets per-chunk state before loading; the cursor starts at the chunk's corner clamped into
     * the bounds and one block above m_141937_().
     */
    private static void scanChunk(ServerLevel level, WelmeDorData data, int index) {
        int chunkX = data.chunkX(index);
        int chunkZ = data.chunkZ(index);
        currentChunkIndex = index;
        currentLoadLogged = false;
        sulfurSnapshot = data.sulfurCandidateCount();
        metalSnapshot = data.metalCandidateCount();
        rockSnapshot = data.rockCandidateCount();
        stickSnapshot = data.stickCandidateCount();
        metalVisited.clear();
        sulfurVisited.clear();
        cursorX = Math.max(data.minX(), chunkX << 4);
        cursorZ = Math.max(data.minZ(), chunkZ << 4);
        cursorY = level.m_141937_() + 1;

        // A preloaded future is reused when present; otherwise the load is requested now.
        PreloadedChunk next = preloaded.remove(index);
        if (next == null) {
            next = preloadChunk(level, index, chunkX, chunkZ);
        }
        currentPos = next.pos();
        currentFuture = next.future();
        // Keeps later unscanned chunks requested ahead so their loads overlap this chunk's scan.
        queuePreload(level, data, index + 1);
    }

    private static void queuePreload(ServerLevel level, WelmeDorData data, int fromIndex) {
        // Walks forward until three entries are queued, skipping chunks already scanned or queued;
        // near the end fewer may be found.
        for (int index = fromIndex; index < data.totalChunks() && preloaded.size() < 3; index++) {
            if (!data.isScanned(index) && !preloaded.containsKey(index)) {
                preloaded.put(index, preloadChunk(level, index,
                    data.chunkX(index), data.chunkZ(index)));
            }
        }
    }

    private static PreloadedChunk preloadChunk(ServerLevel level, int index, int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        // The ticket is added before the request so the chunk stays loaded until released.
        level.m_7726_().m_8387_(SCAN_TICKET, pos, 2, pos);
        CompletableFuture<ChunkAccess> future = level.m_7726_()
            .m_8431_(chunkX, chunkZ, ChunkStatus.f_62326_, true)
            .thenApply(result -> result.left().orElse(null))
            .exceptionally(e -> {
                AddonsMod.LOGGER.error("Failed to asynchronously load scan chunk {}", pos, e);
                return null;
            });
        return new PreloadedChunk(index, pos, future);
    }

    /**
     * Scans one chunk clamped to the bounds, column by column along Z then X from the cursor
     * onward, and returns the work spent. In each column every block from just above m_141937_()
     * up to the WORLD_SURFACE height costs one unit; a Blocks.f_50069_ block with an air neighbour
     * starts an ExposureSearch that draws on the remaining budget in steps. Once a column is
     * passed, its surface is tested for rock and stick spots.
     */
    private static int scanBlocks(ServerLevel level, WelmeDorData data, int index, int budget) {
        int chunkX = data.chunkX(index);
        int chunkZ = data.chunkZ(index);
        int minX = Math.max(data.minX(), chunkX << 4);
        int maxX = Math.min(data.maxX(), (chunkX << 4) + 15);
        int minZ = Math.max(data.minZ(), chunkZ << 4);
        int maxZ = Math.min(data.maxZ(), (chunkZ << 4) + 15);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int work = 0;

        // Progress is kept in the static cursor, so a chunk left unfinished when the budget runs
        // out resumes here next tick.
        while (work < budget && cursorX <= maxX) {
            if (activeWalker != null) {
                ExposureSearch.Result walkResult = activeWalker.step(level, budget - work);
                work += Math.max(1, walkResult.processedNodes());
                // A search needing more nodes stays in activeWalker and resumes on the next call.
                if (walkResult.status() == ExposureSearch.Status.PENDING) break;
                boolean quarry = candidatePos != null
                    && level.m_204166_(candidatePos).m_203565_(BiomeRegistry.quarryBiome.getKey());
                // Results go to the visited map matching the candidate's biome, the same map the
                // search was created with.
                activeWalker.cacheResults(quarry ? sulfurVisited : metalVisited);
                // A valid exposure counts as metal unless the position is excluded or restricted,
                // and independently as sulfur in the quarry biome, so one position can be in both
                // lists.
                if (walkResult.status() == ExposureSearch.Status.VALID && candidatePos != null) {
                    if (!PlayerUtil.isExcludedPosition(level, candidatePos)
                            && !PlayerUtil.isRestrictedPosition(level, candidatePos)) {
                        data.addMetal(candidatePos.m_121878_());
                    }
                    if (level.m_204166_(candidatePos)
                            .m_203565_(BiomeRegistry.quarryBiome.getKey())) {
                        data.addSulfur(candidatePos.m_121878_());
                    }
                }
                candidatePos = null;
                activeWalker = null;
                continue;
            }

            int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, cursorX, cursorZ);
            // Blocks are visited bottom-up below the surface height, one per loop pass.
            if (cursorY < surfaceY) {
                pos.m_122178_(cursorX, cursorY++, cursorZ);
                work++;
                if (level.m_8055_(pos).m_60713_(Blocks.f_50069_) && hasAirNeighbor(level, pos)) {
                    candidatePos = pos.m_7949_();
                    boolean quarry = level.m_204166_(candidatePos)
                        .m_203565_(BiomeRegistry.quarryBiome.getKey());
                    // Quarry-biome searches get a limit of 100, all others 9.
                    activeWalker = new ExposureSearch(level, candidatePos,
                        quarry ? 100 : 9,
                        quarry ? sulfurVisited : metalVisited);
                }
                continue;
            }

            // Column finished: rock and stick tests use the MOTION_BLOCKING_NO_LEAVES height,
            // which can differ from the WORLD_SURFACE height used for the block walk.
            BlockPos surface = new BlockPos(cursorX,
                level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cursorX, cursorZ),
                cursorZ);
            if (PlacementRules.isSafePlacement(level, surface, false)) {
                data.addRock(surface.m_121878_());
            }
            if (PlacementRules.isSafeDeepPlacement(level, surface, false)) {
                data.addStick(surface.m_121878_());
            }

            // Next column: Z advances first and wraps to minZ while X steps, so the chunk is done
            // once cursorX passes maxX.
            cursorY = level.m_141937_() + 1;
            cursorZ++;
            if (cursorZ > maxZ) {
                cursorZ = minZ;
                cursorX++;
            }
        }

        // A completed chunk is marked scanned and released; otherwise its state stays for the next
        // call.
        if (cursorX > maxX) {
            data.markScanned(index);
            releaseCurrentChunk();
            currentChunkIndex = -1;
        }
        return work;
    }

    /**
     * Clears all per-chunk state with the ticket, including a half-run search, so the next chunk
     * starts fresh.
     */
    private static void releaseCurrentChunk() {
        if (server != null && currentPos != null) {
            server.m_129783_().m_7726_().m_8438_(SCAN_TICKET, currentPos, 2, currentPos);
        }
        currentPos = null;
        currentFuture = null;
        currentLoadLogged = false;
        candidatePos = null;
        activeWalker = null;
        metalVisited.clear();
        sulfurVisited.clear();
    }

    /**
     * Preloaded tickets are only removed when a server is known, but the queue is cleared either
     * way.
     */
    private static void releaseAllChunks() {
        releaseCurrentChunk();
        if (server != null) {
            ServerChunkCache chunks = server.m_129783_().m_7726_();
            preloaded.values().forEach(preloadedChunk ->
                chunks.m_8438_(SCAN_TICKET, preloadedChunk.pos(), 2, preloadedChunk.pos()));
        }
        preloaded.clear();
    }

    /**
     * True as soon as any direction in Direction.values() leads to a block whose state reports
     * m_60795_.
     */
    private static boolean hasAirNeighbor(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (level.m_8055_(pos.m_142300_(direction)).m_60795_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * ready is set directly instead of waiting for the watcher, and draw counters restart so picks
     * begin each seeded sequence from its start.
     */
    private static void finishScan(MinecraftServer server, WelmeDorData data) {
        releaseAllChunks();
        data.finish();
        candidateStorage(server).install(data);
        server.m_129783_().m_8895_().m_78151_();
        ready = true;
        sulfurDrawCount = 0L;
        metalDrawCount = 0L;
        rockDrawCount = 0L;
        stickDrawCount = 0L;
        AddonsMod.LOGGER.info("Chunk scan complete: {} Sulfur, {} Metal, {} Rock and {} Stick candidates",
            data.sulfurCandidates().length, data.metalCandidates().length,
            data.rockCandidates().length, data.stickCandidates().length);
    }

    @Nullable
    public static BlockPos nextSulfurPos(MinecraftServer server, Set<Long> excluded) {
        // Null while the map is not ready, for example during a rescan.
        if (!isReady(server)) {
            return null;
        }
        CandidateData data = candidateStorage(server);
        return pickRandomPos(data.sulfurCandidates(), data.distributionSeed(),
            sulfurDrawCount++, excluded);
    }

    @Nullable
    public static BlockPos nextMetalPos(MinecraftServer server, Set<Long> excluded) {
        if (!isReady(server)) {
            return null;
        }
        CandidateData data = candidateStorage(server);
        long[] candidates = data.metalCandidates();
        if (candidates.length == 0) {
            return null;
        }
        // Seeded from the distribution seed, a metal-specific XOR constant and the draw number, so
        // each draw follows its own repeatable sequence.
        SplittableRandom random = new SplittableRandom(
            (data.distributionSeed() ^ 0x4d4554414c4f5245L)
                + metalDrawCount++ * -7046029254386353131L);
        // At most 4096 draws, with replacement, so a free candidate can be missed and null
        // returned.
        int attempts = Math.min(candidates.length, 4096);
        for (int i = 0; i < attempts; i++) {
            long candidate = candidates[random.nextInt(candidates.length)];
            if (excluded.contains(candidate)) {
                continue;
            }
            // Candidates also in the sulfur list are always accepted; others pass two times in
            // three. binarySearch needs sulfurCandidates sorted ascending.
            if (Arrays.binarySearch(data.sulfurCandidates(), candidate) >= 0
                    || random.nextInt(3) != 0) {
                return BlockPos.m_122022_(candidate);
            }
        }
        return null;
    }

    @Nullable
    public static BlockPos nextRockPos(MinecraftServer server, Set<Long> excluded) {
        if (!isReady(server)) {
            return null;
        }
        CandidateData data = candidateStorage(server);
        // The XOR constant separates rock picks from the other kinds that share distributionSeed.
        return pickRandomPos(data.rockCandidates(), data.distributionSeed() ^ 0x524f434b4d41504cL,
            rockDrawCount++, excluded);
    }

    @Nullable
    public static BlockPos nextStickPos(MinecraftServer server, Set<Long> excluded) {
        if (!isReady(server)) {
            return null;
        }
        CandidateData data = candidateStorage(server);
        return pickRandomPos(data.stickCandidates(), data.distributionSeed() ^ 0x535449434b4d4150L,
            stickDrawCount++, excluded);
    }

    /**
     * Draws up to min(length, 4096) random indices with replacement and returns the first not
     * excluded. Example: 3 candidates with 2 excluded gives 3 draws, each free with chance 1/3, so
     * about 30% of calls return null.
     */
    @Nullable
    private static BlockPos pickRandomPos(long[] candidates, long seed, long draw,
                                          Set<Long> excluded) {
        if (candidates.length == 0) {
            return null;
        }

        SplittableRandom random = new SplittableRandom(seed
            + draw * -7046029254386353131L);
        int attempts = Math.min(candidates.length, 4096);
        for (int i = 0; i < attempts; i++) {
            long candidate = candidates[random.nextInt(candidates.length)];
            if (!excluded.contains(candidate)) {
                return BlockPos.m_122022_(candidate);
            }
        }
        return null;
    }

    /**
     * Named as CHUNK_MAP_KEY plus .dat under data in the directory from m_129843_; the watcher
     * observes its parent.
     */
    private static Path chunkMapFile(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_)
            .resolve("data").resolve("chunk_map.dat");
    }

    /**
     * Finished candidates live under CHUNK_MAP_KEY, apart from scan progress under
     * CHUNK_MAP_SCAN_KEY, so old candidates stay stored until finishScan installs new ones.
     */
    private static CandidateData candidateStorage(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(CandidateData::load,
            CandidateData::new, CHUNK_MAP_KEY);
    }

    private static WelmeDorData scanStorage(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(WelmeDorData::load,
            WelmeDorData::new, CHUNK_MAP_SCAN_KEY);
    }

    public enum ScanStartResult {
        STARTED,
        RESUMED,
        ALREADY_RUNNING,
        ALREADY_COMPLETE
    }

    /**
     * A requested chunk: its scan index, position and load future.
     */
    private record PreloadedChunk(int index, ChunkPos pos,
                                  CompletableFuture<ChunkAccess> future) {}
}
