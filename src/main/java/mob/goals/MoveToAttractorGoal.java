/*
 * Steers a mob toward the attractor that AttractorRegistry.findNearest returns, looking at it and
 * re-issuing movement on a random timer, and stops navigation when the goal ends.
 */
package mob.goals;

import grenade.PipeBombEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Moves the mob toward the nearest registered attractor.
 */
public final class MoveToAttractorGoal extends Goal {
    /**
     * Compared with m_20280_ in m_8045_; whether the goal starts depends instead on the registry's
     * 20, 5, 20 box.
     */
    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    private final Mob mob;
    private final double speed;
    private PipeBombEntity target;
    private int repathTimer;

    public MoveToAttractorGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        this.target = AttractorRegistry.findNearest(this.mob);
        return this.target != null;
    }

    @Override
    public boolean m_8045_() {
        return this.target != null
                && this.target.m_6084_()
                && this.target.isAttracting()
                && this.target.f_19853_ == this.mob.f_19853_
                && this.mob.m_20280_(this.target) <= MAX_DISTANCE_SQ;
    }

    @Override
    public void m_8056_() {
        // Starting at 0 makes the first m_8037_ call decrement the timer to -1 and path at once.
        this.repathTimer = 0;
    }

    @Override
    public void m_8041_() {
        this.target = null;
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (this.target == null) {
            return;
        }
        this.mob.m_21563_().m_148051_(this.target);
        if (--this.repathTimer <= 0) {
            // nextInt(10) gives 0 to 9, so movement is re-issued every 5 to 14 ticks.
            this.repathTimer = 5 + this.mob.m_21187_().nextInt(10);
            this.mob.m_21573_().m_5624_(this.target, this.speed);
        }
    }
}
