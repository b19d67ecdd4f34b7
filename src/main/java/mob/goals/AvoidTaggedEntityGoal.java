/*
 * Makes a pathfinding mob flee from the nearest entity tagged AddonEntityTags.ZOMBIES. m_8036_
 * finds the threat, picks a random flee spot and builds a path to it, storing toAvoid and path.
 * m_8056_ then starts that path at the walk modifier, and m_8037_ switches between the walk and
 * sprint modifiers on each tick by distance. The goal ends when navigation reports m_26571_, and
 * m_8041_ clears toAvoid.
 */
package mob.goals;

import java.util.EnumSet;

import javax.annotation.Nullable;

import addon.tags.AddonEntityTags;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class AvoidTaggedEntityGoal extends Goal {
    protected final PathfinderMob mob;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    /**
     * The entity being fled from
     */
    @Nullable
    protected LivingEntity toAvoid;
    protected final float maxDist;
    @Nullable
    protected Path path;
    protected final PathNavigation pathNav;
    private final TargetingConditions avoidEntityTargeting;

    public AvoidTaggedEntityGoal(PathfinderMob mob, float maxDist, double walkSpeedModifier, double sprintSpeedModifier) {
        this.mob = mob;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.sprintSpeedModifier = sprintSpeedModifier;
        this.pathNav = mob.m_21573_();
        // Holding the MOVE flag keeps this goal from running alongside other goals that also claim
        // MOVE.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        this.avoidEntityTargeting = TargetingConditions.m_148352_().m_26883_(maxDist).m_26888_(
                entity -> entity instanceof LivingEntity && EntitySelector.f_20406_.test(entity));
    }

    @Override
    public boolean m_8036_() {
        // Candidates come from the mob's m_142469_ box, grown by maxDist on both horizontal axes
        // and by 3 vertically, and filtered by tag; the one nearest the mob's coordinates that
        // passes avoidEntityTargeting is taken.
        LivingEntity nearest = this.mob.f_19853_.m_45982_(
                this.mob.f_19853_.m_6443_(LivingEntity.class,
                        this.mob.m_142469_().m_82377_(maxDist, 3.0D, maxDist),
                        (livingEntity) -> livingEntity.m_6095_().m_204039_(AddonEntityTags.ZOMBIES)),
                this.avoidEntityTargeting,
                this.mob,
                this.mob.m_20185_(),
                this.mob.m_20186_(),
                this.mob.m_20189_());

        if (nearest == null || !nearest.m_6095_().m_204039_(AddonEntityTags.ZOMBIES)) {
            // Nothing to avoid
            return false;
        }
        this.toAvoid = nearest;
        Vec3 fleePos = DefaultRandomPos.m_148407_(this.mob, 36, 12, this.toAvoid.m_20182_());
        if (fleePos == null) {
            // We have no available flee locations
            return false;
        }
        // Both sides are measured from the threat, and a tie is rejected too: with the mob at 25
        // and the flee spot at 25, the goal does not start.
        if (this.toAvoid.m_20275_(fleePos.f_82479_, fleePos.f_82480_, fleePos.f_82481_) <= this.toAvoid.m_20280_(this.mob)) {
            // Flee position isn't farther from the threat than the mob is
            return false;
        }
        this.path = this.pathNav.m_26524_(fleePos.f_82479_, fleePos.f_82480_, fleePos.f_82481_, 0);
        return this.path != null;
    }

    @Override
    public boolean m_8045_() {
        return this.toAvoid != null && !this.pathNav.m_26571_();
    }

    @Override
    public void m_8056_() {
        if (this.toAvoid == null) {
            return;
        }
        // Reuses the path stored by m_8036_, so this only works right after m_8036_ returned true.
        this.pathNav.m_26536_(this.path, this.walkSpeedModifier);
    }

    @Override
    public void m_8041_() {
        this.toAvoid = null;
    }

    @Override
    public void m_8037_() {
        assert this.toAvoid != null;
        // With an m_20280_ value of 36 the sprint modifier is applied, and with 64 the walk
        // modifier; m_26517_ is called on every tick.
        if (this.mob.m_20280_(this.toAvoid) < 49.0D) {
            // Too Close, Speed Up
            this.mob.m_21573_().m_26517_(this.sprintSpeedModifier);
        } else {
            this.mob.m_21573_().m_26517_(this.walkSpeedModifier);
        }
    }
}
