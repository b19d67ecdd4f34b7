package mob.goals;

import javax.annotation.Nullable;

import com.lorvolia.mod.util.BlockSearch;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.Vec3;

/**
 * Random wandering limited to mobs in water or lava, with optional surface trips and snapping the
 * target down into water.
 */
public class WaterAwareRandomStrollGoal extends RandomStrollGoal {
    private final int horizontalRange;
    private final boolean snapToWater;
    /**
     * Default of 3; only the six-argument constructor changes it.
     */
    private int verticalRange = 3;

    public WaterAwareRandomStrollGoal(PathfinderMob pathfinderMob, double speed, int probability, int horizontalRange) {
        super(pathfinderMob, speed, probability, false);
        this.horizontalRange = horizontalRange;
        this.snapToWater = false;
    }

    public WaterAwareRandomStrollGoal(PathfinderMob pathfinderMob, double speed, int probability, int horizontalRange, boolean snapToWater) {
        super(pathfinderMob, speed, probability, false);
        this.horizontalRange = horizontalRange;
        this.snapToWater = snapToWater;
    }

    public WaterAwareRandomStrollGoal(PathfinderMob pathfinderMob, double speed, int probability, int horizontalRange, int verticalRange, boolean snapToWater) {
        super(pathfinderMob, speed, probability, false);
        this.horizontalRange = horizontalRange;
        this.verticalRange = verticalRange;
        this.snapToWater = snapToWater;
    }

    @Override
    public boolean m_8036_() {
        if (this.f_25725_.m_20160_()) {
            // Has a rider
            return false;
        }
        if (this.f_25725_.m_5448_() != null) {
            // Has a target, attack it
            return false;
        }
        if (!(this.f_25725_.m_20069_() || this.f_25725_.m_20077_())) {
            // Can only wander in water or lava
            return false;
        }
        // The forced flag skips the random roll once and is cleared after a target is found.
        if (!this.f_25731_ && this.f_25725_.m_21187_().nextInt(this.f_25730_) != 0) {
            // Not forced, and the random roll failed
            return false;
        }
        Vec3 wantedPos = this.findWanderPos();
        if (wantedPos == null) {
            // Can't find a pathable block
            return false;
        }

        this.f_25726_ = wantedPos.f_82479_;
        this.f_25727_ = wantedPos.f_82480_;
        this.f_25728_ = wantedPos.f_82481_;
        this.f_25731_ = false;
        return true;
    }

    /**
     * Picks a wander target: back towards the restriction center, the fluid surface, or a random water-pathable spot.
     */
    @Nullable
    protected Vec3 findWanderPos() {
        // Compares squared distances to the restriction radius; when outside it, the mob heads
        // back toward the restriction center.
        if (this.f_25725_.m_21536_() && this.f_25725_.m_20238_(Vec3.m_82512_(this.f_25725_.m_21534_())) > (this.f_25725_.m_21535_() * this.f_25725_.m_21535_())) {
            return DefaultRandomPos.m_148412_(this.f_25725_, this.horizontalRange, 3, Vec3.m_82539_(this.f_25725_.m_21534_()), (float) 3);
        } else if (this.f_25725_.m_21187_().nextFloat() < 0.3f) {
            // Swim to surface
            Vec3 swimPos = this.findSurfacePos(this.f_25725_, this.horizontalRange, this.verticalRange * 2);
            if (swimPos != null) {
                return swimPos;
            }
        }

        Vec3 targetPos = DefaultRandomPos.m_148403_(this.f_25725_, this.horizontalRange, this.verticalRange);
        // Retry while the position isn't pathable in water
        int count = 0;
        // At most 16 positions are tried in all; if the last is still not water-pathable it is
        // returned anyway.
        while (targetPos != null && !f_25725_.f_19853_.m_8055_(BlockSearch.toBlockPos(targetPos)).m_60647_(f_25725_.f_19853_, BlockSearch.toBlockPos(targetPos), PathComputationType.WATER)
                // Stop after 15 tries
                && count++ < 15) {
            // Retries use a fixed horizontal range of 10 rather than horizontalRange.
            targetPos = DefaultRandomPos.m_148403_(this.f_25725_, 10, this.verticalRange);
        }

        // Shifts a target with no water above down so the mob stays submerged: no water 1 above
        // drops 2, water there but none 2 above drops 3.
        if (this.snapToWater && targetPos != null) {
            if (!this.f_25725_.f_19853_.m_6425_(BlockSearch.toBlockPos(targetPos).m_7494_()).m_205070_(FluidTags.f_13131_)) {
                // No water above: move 2 blocks down
                targetPos = targetPos.m_82520_(0, -2, 0);
            } else if (!this.f_25725_.f_19853_.m_6425_(BlockSearch.toBlockPos(targetPos).m_6630_(2)).m_205070_(FluidTags.f_13131_)) {
                // No water 2 blocks above: move 3 blocks down
                targetPos = targetPos.m_82520_(0, -3, 0);
            }
        }
        return targetPos;
    }

    /**
     * Helper method to check the fluid at a position offset from the given one
     *
     * @param pos     the base position
     * @param offsetX x offset
     * @param offsetZ z offset
     * @param scale   scale of the offsets (offset * scale)
     * @return whether there is lava, or water in a non-solid block
     */
    private boolean isWaterAt(BlockPos pos, int offsetX, int offsetZ, int scale) {
        // With a scale of 0 the offsets vanish and the base position itself is checked.
        BlockPos waterPos = pos.m_142082_(offsetX * scale, 0, offsetZ * scale);
        // Lava
        return (this.f_25725_.f_19853_.m_6425_(waterPos).m_205070_(FluidTags.f_13132_)) ||
                // Is a non solid block that has water in it
                (this.f_25725_.f_19853_.m_6425_(waterPos).m_205070_(FluidTags.f_13131_) && !this.f_25725_.f_19853_.m_8055_(waterPos).m_60767_().m_76333_());
    }

    /**
     * Helper method to check if a block has 2 blocks of air above it.
     */
    private boolean hasAirAbove(BlockPos pos, int offsetX, int offsetZ, int scale) {
        return (this.f_25725_.f_19853_.m_8055_(pos.m_142082_(offsetX * scale, 1, offsetZ * scale)).m_60795_() &&
                this.f_25725_.f_19853_.m_8055_(pos.m_142082_(offsetX * scale, 2, offsetZ * scale)).m_60795_()
        );
    }

    /**
     * Move to surface
     */
    private Vec3 findSurfacePos(PathfinderMob mob, int horizontalDist, int yRange) {
        // Climbs straight up through water or lava until the first block without either; never
        // stops if the column stays fluid.
        BlockPos pos = mob.m_142538_();
        while (mob.f_19853_.m_6425_(pos).m_205070_(FluidTags.f_13131_) || mob.f_19853_.m_6425_(pos).m_205070_(FluidTags.f_13132_)) {
            pos = pos.m_7494_();
        }
        // At this point, we reached the first block above the fluid. Check the block below it.
        if (!this.hasAirAbove(pos.m_7495_(), 0, 0, 0)
                || !this.isWaterAt(pos.m_7495_(), 0, 0, 0)) {
            return null;
        }
        // Centered on the block and one level down, so the target is the top fluid block, not the
        // air above it.
        return new Vec3(pos.m_123341_() + 0.5F, pos.m_123342_() - 1, pos.m_123343_() + 0.5F);
    }

}
