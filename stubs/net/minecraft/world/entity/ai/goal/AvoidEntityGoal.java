// Stand-in for Minecraft's AvoidEntityGoal: flee from nearby entities of a class.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class AvoidEntityGoal<T extends net.minecraft.world.entity.LivingEntity> extends Goal {
    protected final PathfinderMob f_25015_;
    protected final Class<T> f_25018_;
    protected final float f_25019_;
    protected final Predicate<LivingEntity> f_25020_;
    protected T f_25016_;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier) {
        this(mob, avoidClass, maxDist, walkSpeedModifier, sprintSpeedModifier, entity -> true);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier, Predicate<LivingEntity> avoidPredicate) {
        this.f_25015_ = mob;
        this.f_25018_ = avoidClass;
        this.f_25019_ = maxDist;
        this.f_25020_ = avoidPredicate;
        m_7021_(java.util.EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // This never searches for an entity, unlike Minecraft, which finds the nearest match in
        // range and needs a path to flee by; the speed arguments are ignored here.
        return f_25016_ != null && f_25016_.m_6084_() && f_25020_.test(f_25016_) && f_25015_.m_20280_(f_25016_) <= f_25019_ * f_25019_;
    }
}
