package com.lorvolia.mod.util;

import addon.tags.AddonBlockTags;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Block lookups around a position, nearest match first.
 */
public final class BlockSearch {

    public static BlockPos toBlockPos(Vec3 pos) {
        return new BlockPos(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_()));
    }

    /**
     * The nearest block in the base_blocked_blocks tag within the radius, in a cube around the
     * position, the position itself included.
     */
    public static Optional<BlockPos> findBlockedBlock(Level level, BlockPos center, int radius) {
        return findNearest(level, center, radius, AddonBlockTags.BASE_BLOCKED_BLOCKS, true);
    }

    /**
     * The nearest base-built block within the radius around a base center to be, the center
     * itself left out because the center is placed there.
     */
    public static Optional<BlockPos> findClearanceObstacle(Level level, BlockPos center, int radius) {
        return findNearest(level, center, radius, AddonBlockTags.BASE_BUILT_BLOCKS, false);
    }

    /**
     * A negative radius searches nothing. A radius of 0 without the center also finds nothing.
     */
    private static Optional<BlockPos> findNearest(Level level, BlockPos center, int radius, TagKey<Block> tag, boolean includeCenter) {
        BlockPos nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int distance = dx * dx + dy * dy + dz * dz;
                    // Offsets no nearer than the best match so far are skipped before the block is
                    // read. Among equal distances the first one found is kept, which is the lowest
                    // dx, then dy, then dz.
                    if (distance >= nearestDistance || distance == 0 && !includeCenter) {
                        continue;
                    }
                    BlockPos pos = new BlockPos(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                    if (level.m_8055_(pos).m_204336_(tag)) {
                        nearest = pos;
                        nearestDistance = distance;
                    }
                }
            }
        }
        return Optional.ofNullable(nearest);
    }
}
