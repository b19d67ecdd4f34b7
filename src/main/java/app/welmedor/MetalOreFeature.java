/*
 * Provides a feature that places nothing, alongside static checks that decide where a metal ore
 * node may go. isValidSpot rejects positions near a player or inside a protected area, requires
 * the block to match Blocks.f_50069_, and only then runs a breadth-first flood out from the
 * block's six neighbours to find one with sky access. findSpawnPos combines that check with a
 * randomized scan down the same column and returns either a position or null. The flood keeps no
 * state between calls; each check builds a new queue and visited set.
 */
package app.welmedor;

import com.mojang.serialization.Codec;
import com.lorvolia.mod.util.PlayerUtil;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Random;

import biomes.BiomeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.jetbrains.annotations.Nullable;

/**
 * Feature that places nothing by itself; also provides the spot checks used
 * when metal ore nodes are regenerated or relocated.
 */
public final class MetalOreFeature extends Feature<NoneFeatureConfiguration> {

    private static final int MAX_PLACEMENT_ATTEMPTS = 12;
    /**
     * Cap on positions dequeued by the flood in hasSkyAccess; once it is reached, the flood gives
     * up and reports false.
     */
    private static final int MAX_VISITED_BLOCKS     = 262_144;
    private static final int DEFAULT_SEARCH_RADIUS  = 9;
    private static final int EXTENDED_SEARCH_RADIUS = 100;

    public MetalOreFeature() {
        // The configuration holds no data, so the codec always yields the single
        // NoneFeatureConfiguration instance.
        super(Codec.unit(NoneFeatureConfiguration.f_67816_));
    }

    /** Places nothing; always returns false. */
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        return false;
    }

    // ── Utility (used by MetalRegenerator) ──────────────────────────────────

    public static boolean isValidSpot(LevelReader level, BlockPos pos) {
        // The cheapest rejections come first, player and protection checks and then the block
        // check, so the flood fill runs only for candidates that already pass.
        if (PlayerUtil.isNearPlayer(level, pos) || PlayerUtil.isProtectedArea(level, pos)) return false;
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50069_)) return false;
        return hasSkyAccess(level, pos);
    }

    private static boolean hasSkyAccess(LevelReader level, BlockPos pos) {
        // The flood cube has a half-width of 100 when the biome at pos matches the quarry biome's
        // key, and 9 elsewhere.
        int searchRadius = level.m_204166_(pos)
                .m_203565_(BiomeRegistry.quarryBiome.getKey())
                ? EXTENDED_SEARCH_RADIUS
                : DEFAULT_SEARCH_RADIUS;

        LongArrayFIFOQueue       queue   = new LongArrayFIFOQueue();
        LongOpenHashSet          visited = new LongOpenHashSet();
        Direction[]              dirs    = Direction.values();

        for (Direction dir : dirs) {
            BlockPos adjacent = pos.m_142300_(dir);
            if (!level.m_8055_(adjacent).m_60795_()) continue;
            // A direct neighbour that passes m_45527_ and has SKY light above zero returns true
            // before any flood runs.
            if (level.m_45527_(adjacent) && level.m_45517_(LightLayer.SKY, adjacent) > 0) return true;
            if (visited.add(adjacent.m_121878_())) queue.enqueue(adjacent.m_121878_());
        }

        int visitedCount = 0;
        // The post-increment compares before adding, so at most MAX_VISITED_BLOCKS positions are
        // dequeued; an unfinished flood falls through to false.
        while (!queue.isEmpty() && visitedCount++ < MAX_VISITED_BLOCKS) {
            BlockPos curr = BlockPos.m_122022_(queue.dequeueLong());
            for (Direction dir : Direction.values()) {
                int nx = curr.m_123341_() + dir.m_122429_();
                int ny = curr.m_123342_() + dir.m_122430_();
                int nz = curr.m_123343_() + dir.m_122431_();
                // Neighbours outside the build height, outside the cube on any axis, or in a chunk
                // (x >> 4, z >> 4) that fails m_7232_ are skipped.
                if (ny < level.m_141937_() || ny >= level.m_151558_())               continue;
                if (Math.abs(nx - pos.m_123341_()) > searchRadius)                   continue;
                if (Math.abs(ny - pos.m_123342_()) > searchRadius)                   continue;
                if (Math.abs(nz - pos.m_123343_()) > searchRadius)                   continue;
                if (!level.m_7232_(nx >> 4, nz >> 4))                               continue;
                long packed = BlockPos.m_121882_(nx, ny, nz);
                // Adding to visited before the state check keeps a blocked position from being
                // read again when it is reached from another side.
                if (!visited.add(packed))                                            continue;
                BlockPos neighbor = BlockPos.m_122022_(packed);
                if (!level.m_8055_(neighbor).m_60795_())                             continue;
                if (level.m_45527_(neighbor) && level.m_45517_(LightLayer.SKY, neighbor) > 0) return true;
                queue.enqueue(packed);
            }
        }
        return false;
    }

    @Nullable
    public static BlockPos findSpawnPos(LevelReader level, BlockPos center, Random random) {
        boolean valid = isValidSpot(level, center);
        // When center is valid, a coin flip decides whether to try the column first; when it is
        // invalid, the column is always tried.
        if (!valid || random.nextBoolean()) {
            BlockPos column = findColumnPos(level, center, random);
            if (column != null) return column;
        }
        // Fallback: a valid center with no column hit returns the result of center.m_7949_(),
        // while an invalid center with no column hit returns null.
        return valid ? center.m_7949_() : null;
    }

    @Nullable
    private static BlockPos findColumnPos(LevelReader level, BlockPos origin, Random random) {
        // Candidate heights run from one above the level's minimum height to two below origin.
        // With a minimum of -64 and origin y 10, that is -63 to 8, 72 heights.
        int minY = level.m_141937_() + 1;
        int maxY = origin.m_123342_() - 2;
        // An origin too close to the bottom leaves no heights to try.
        if (maxY < minY) return null;

        int yRange = maxY - minY + 1;
        int start  = random.nextInt(yRange);
        int tried  = 0;

        for (int i = 0; i < yRange && tried < MAX_PLACEMENT_ATTEMPTS; i++) {
            // Starting at a random offset and wrapping, each height is tried once, going down.
            // With maxY 8, yRange 72 and start 70, the order is -62, -63, then it wraps to 8, 7,
            // and so on.
            int candidateY       = maxY - Math.floorMod(start + i, yRange);
            BlockPos candidate   = new BlockPos(origin.m_123341_(), candidateY, origin.m_123343_());
            // Invalid heights do not count toward MAX_PLACEMENT_ATTEMPTS, so the loop can test
            // every height in range before it gives up.
            if (!isValidSpot(level, candidate)) continue;
            tried++;
            return candidate;
        }
        return null;
    }
}
