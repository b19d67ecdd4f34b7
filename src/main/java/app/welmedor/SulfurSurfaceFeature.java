/*
 * Decides where quarry-biome ground may take a sulfur node: the block must be Blocks.f_50069_
 * inside the quarry biome and must reach the sky through connected air. findSpawnPos weighs the
 * center position against a bounded random search down its column in findExposedCandidate. That
 * search uses hasAirNeighbor as a cheap filter before paying for the breadth-first sky search in
 * isExposedToSky. The placement hook places nothing and returns false; the static methods do the
 * work.
 */
package app.welmedor;

import com.mojang.serialization.Codec;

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

public final class SulfurSurfaceFeature extends Feature<NoneFeatureConfiguration>
{
    /**
     * Upper bound on positions dequeued by one sky search, so a single call cannot walk an
     * unbounded cave system.
     */
    private static final int MAX_VISITS = 262144;
    /**
     * Per-axis distance from the origin that the sky search may reach, so the searched region is
     * at most a 201-block cube.
     */
    private static final int MAX_RANGE = 100;
    /**
     * The most candidates per column that get the full sky test; candidates with no air neighbor
     * do not count toward it.
     */
    private static final int MAX_CANDIDATES = 12;

    public SulfurSurfaceFeature()
    {
        // The feature takes no configuration, so its codec always yields the shared empty config
        // instance.
        super(Codec.unit(NoneFeatureConfiguration.f_67816_));
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context)
    {
        return false;
    }

    /**
     * The cheap block and biome checks run first, so the sky search only runs for quarry ground.
     */
    public static boolean isValidSurface(LevelReader level, BlockPos pos)
    {
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50069_)
                || !level.m_204166_(pos).m_203565_(BiomeRegistry.quarryBiome.getKey()))
        {
            return false;
        }
        return isExposedToSky(level, pos);
    }

    @Nullable
    public static BlockPos findSpawnPos(LevelReader level, BlockPos centerPos, Random random)
    {
        boolean isSurface = isValidSurface(level, centerPos);

        // Even when the center itself qualifies, half the time a lower candidate is tried first.
        if (!isSurface || random.nextBoolean())
        {
            BlockPos candidate = findExposedCandidate(level, centerPos, random);
            if (candidate != null)
            {
                return candidate;
            }
        }

        // The center is the fallback when it qualifies and no lower candidate was found; the
        // result is null only when neither exists.
        if (isSurface)
        {
            return centerPos.m_7949_();

        }

        return null;
    }

    @Nullable
    private static BlockPos findExposedCandidate(LevelReader level, BlockPos centerPos, Random random)
    {
        // Candidates stay one above the world bottom and at least two below the center; for
        // example, bottom -64 and center y 70 give minY -63, maxY 68 and range 132.
        int minY = level.m_141937_() + 1;
        int maxY = centerPos.m_123342_() - 2;
        // A center too close to the bottom leaves no range, and nextInt would throw on a zero
        // bound.
        if (maxY < minY)
        {
            return null;
        }

        // Walk the column below the center, starting at a random height and wrapping around.
        int range = maxY - minY + 1;
        int offset = random.nextInt(range);
        int checked = 0;

        for (int i = 0; i < range && checked < MAX_CANDIDATES; ++i)
        {
            // With offset 10 and the numbers above, the order runs y 58, 57, ... down to minY,
            // then wraps to 68 and descends to 59, so each height is visited once unless the cap
            // stops the loop.
            int y = maxY - Math.floorMod(offset + i, range);
            BlockPos candidate = new BlockPos(centerPos.m_123341_(), y, centerPos.m_123343_());
            if (!hasAirNeighbor(level, candidate))
            {
                continue;
            }

            // Only air-adjacent candidates count, so at most 12 sky searches run per call.
            checked++;
            if (isValidSurface(level, candidate))
            {
                return candidate;
            }
        }

        return null;
    }

    private static boolean hasAirNeighbor(LevelReader level, BlockPos pos)
    {
        // Repeats the block and biome test of isValidSurface, so a non-matching block fails before
        // any neighbor lookup.
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50069_)
                || !level.m_204166_(pos).m_203565_(BiomeRegistry.quarryBiome.getKey()))
        {
            return false;
        }

        // One of the six faces touching air is enough; without one, the sky search would have no
        // seed and could only fail.
        for (Direction dir : Direction.values())
        {
            if (level.m_8055_(pos.m_142300_(dir)).m_60795_())
            {
                return true;
            }
        }

        return false;
    }

    // Breadth-first search through connected air for a block that sees the sky.
    private static boolean isExposedToSky(LevelReader level, BlockPos origin)
    {
        // Positions are kept as packed longs in both the queue and the visited set.
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        LongOpenHashSet visited = new LongOpenHashSet();

        // The origin's air neighbors seed the search; a neighbor that passes m_45527_ and has sky
        // light above zero ends it at once.
        for (Direction dir : Direction.values())
        {
            BlockPos neighbor = origin.m_142300_(dir);
            if (!level.m_8055_(neighbor).m_60795_())
            {
                continue;
            }

            if (level.m_45527_(neighbor) && level.m_45517_(LightLayer.SKY, neighbor) > 0)
            {
                return true;
            }

            if (visited.add(neighbor.m_121878_()))
            {
                queue.enqueue(neighbor.m_121878_());
            }
        }

        // A block solid on all six sides has no air path, so no search is needed.
        if (queue.isEmpty())
        {
            return false;
        }

        int minY = level.m_141937_();
        int maxY = level.m_151558_() - 1;
        int visits = 0;

        // The post-increment allows exactly MAX_VISITS dequeues; an exhausted budget and an empty
        // queue both give false.
        while (!queue.isEmpty() && visits++ < MAX_VISITS)
        {
            BlockPos current = BlockPos.m_122022_(queue.dequeueLong());

            for (Direction dir : Direction.values())
            {
                int x = current.m_123341_() + dir.m_122429_();
                int y = current.m_123342_() + dir.m_122430_();
                int z = current.m_123343_() + dir.m_122431_();

                // Positions outside the build height are skipped rather than read.
                if (y < minY || y > maxY)
                {
                    continue;
                }

                if (Math.abs(x - origin.m_123341_()) > MAX_RANGE
                        || Math.abs(y - origin.m_123342_()) > MAX_RANGE
                        || Math.abs(z - origin.m_123343_()) > MAX_RANGE)
                {
                    continue;
                }

                // Positions in chunks that fail m_7232_ are not entered; x >> 4 and z >> 4 are the
                // chunk coordinates.
                if (!level.m_7232_(x >> 4, z >> 4))
                {
                    continue;
                }

                long key = BlockPos.m_121882_(x, y, z);
                // Marking a position visited before the air test means solid blocks are remembered
                // too and not rechecked from another side.
                if (!visited.add(key))
                {
                    continue;
                }

                BlockPos check = BlockPos.m_122022_(key);
                if (!level.m_8055_(check).m_60795_())
                {
                    continue;
                }

                if (level.m_45527_(check) && level.m_45517_(LightLayer.SKY, check) > 0)
                {
                    return true;
                }

                queue.enqueue(key);
            }
        }
        return false;
    }
}
