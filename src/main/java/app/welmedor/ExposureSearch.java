/*
 * Explores outward from a position, a few nodes per call, looking for a reachable neighbour that
 * passes hasSkyAccess. The constructor seeds the frontier from the six direct neighbours that pass
 * the m_60795_ state check, and reads the shared cache first so that a known answer can settle the
 * search at once. Callers then call step repeatedly until the status leaves PENDING, and may
 * finally call cacheResults to record the verdict for every visited position. The frontier,
 * visited set, processed count and truncated flag persist across step calls, so one instance
 * carries one search from start to end.
 */
package app.welmedor;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;

/**
 * Breadth-first search through connected air around {@code origin} for a block
 * with sky access. Runs in bounded steps and can share its outcome through a
 * cache (1 = valid, 2 = invalid).
 */
final class ExposureSearch {

    /**
     * Cumulative cap on dequeued positions across all step calls; reaching it with work still
     * queued ends the search as INVALID and marks it truncated.
     */
    private static final int MAX_NODES = 262_144;

    enum Status { PENDING, VALID, INVALID }

    /**
     * processedNodes counts only the positions dequeued in the current step call, not the running
     * total; a call on an already decided search reports 0.
     */
    record Result(Status status, int processedNodes) {}

    private final BlockPos          origin;
    /**
     * Half-width of the cube around origin that the search may enter, applied to each axis
     * separately.
     */
    private final int               radius;
    private final LongArrayFIFOQueue frontier  = new LongArrayFIFOQueue();
    /**
     * Holds every packed position ever added, including seeds and neighbours that failed the state
     * check; cacheResults writes out exactly this set.
     */
    private final LongOpenHashSet   visited    = new LongOpenHashSet();
    private Status status = Status.PENDING;
    private       int processedCount;
    /**
     * Set when a neighbour lies outside the radius, or when the node cap stops the search while
     * positions are still queued.
     */
    private boolean truncated;

    ExposureSearch(LevelReader level, BlockPos origin, int radius, Long2ByteMap cache) {
        this.origin = origin.m_7949_();
        this.radius = radius;

        for (Direction dir : Direction.values()) {
            BlockPos adjacent = origin.m_142300_(dir);
            // Only neighbours that pass the m_60795_ state check become seeds; the others are not
            // even added to visited.
            if (!level.m_8055_(adjacent).m_60795_()) continue;

            byte cached = cache.get(adjacent.m_121878_());
            // A cached VALID neighbour ends construction at once, with an empty frontier and no
            // step needed.
            if (cached == 1) { status = Status.VALID;   return; }
            // A neighbour cached as 2 is not seeded here, though step may still reach it through
            // another neighbour.
            if (cached == 2) continue; // known-invalid

            if (hasSkyAccess(level, adjacent)) { status = Status.VALID; return; }
            if (visited.add(adjacent.m_121878_())) frontier.enqueue(adjacent.m_121878_());
        }

        // With no seed left, for example when every neighbour fails the state check or is cached
        // as 2, the search is INVALID before any step, and truncated stays false, so the verdict
        // is cacheable.
        if (frontier.isEmpty()) status = Status.INVALID;
    }

    void cacheResults(Long2ByteMap cache) {
        // An unfinished search, or an invalid one cut off by the radius or node cap, proves
        // nothing, so it writes nothing to the cache.
        if (status == Status.PENDING || (status == Status.INVALID && truncated)) return;
        byte marker = status == Status.VALID ? (byte) 1 : (byte) 2;
        LongIterator it = visited.iterator();
        while (it.hasNext()) cache.put(it.nextLong(), marker);
    }

    Result step(LevelReader level, int stepLimit) {
        if (status != Status.PENDING) return new Result(status, 0);

        int stepped = 0;
        // The loop stops on an empty frontier, on this call's stepLimit, or on the cumulative
        // MAX_NODES cap.
        while (!frontier.isEmpty() && stepped < stepLimit && processedCount < MAX_NODES) {
            BlockPos curr = BlockPos.m_122022_(frontier.dequeueLong());
            stepped++;
            processedCount++;

            for (Direction dir : Direction.values()) {
                int nx = curr.m_123341_() + dir.m_122429_();
                int ny = curr.m_123342_() + dir.m_122430_();
                int nz = curr.m_123343_() + dir.m_122431_();

                if (ny < level.m_141937_() || ny >= level.m_151558_())               continue;
                // With radius 9, a neighbour at x offset 10 from origin is skipped and sets
                // truncated, which keeps a later INVALID verdict out of the cache.
                if (Math.abs(nx - origin.m_123341_()) > radius
                        || Math.abs(ny - origin.m_123342_()) > radius
                        || Math.abs(nz - origin.m_123343_()) > radius) { truncated = true; continue; }
                // x >> 4 gives the chunk coordinate, for example -17 gives -2. Neighbours in
                // chunks that fail m_7232_ are skipped without setting truncated.
                if (!level.m_7232_(nx >> 4, nz >> 4))                               continue;

                long packed = BlockPos.m_121882_(nx, ny, nz);
                // Marking the position visited before the state check stops a blocked position
                // from being examined again from another side.
                if (!visited.add(packed))                                            continue;

                BlockPos neighbor = BlockPos.m_122022_(packed);
                if (!level.m_8055_(neighbor).m_60795_())                             continue;
                if (hasSkyAccess(level, neighbor)) { status = Status.VALID; return new Result(status, stepped); }

                frontier.enqueue(packed);
            }
        }

        // Hitting the cap just as the frontier empties counts as a complete search, not a
        // truncated one.
        if (!frontier.isEmpty() && processedCount >= MAX_NODES) truncated = true;
        // If the frontier still has work and the cap is not reached, status stays PENDING for the
        // next call.
        if (frontier.isEmpty() || processedCount >= MAX_NODES) status = Status.INVALID;
        return new Result(status, stepped);
    }

    private static boolean hasSkyAccess(LevelReader level, BlockPos pos) {
        return level.m_45527_(pos) && level.m_45517_(LightLayer.SKY, pos) > 0;
    }
}
