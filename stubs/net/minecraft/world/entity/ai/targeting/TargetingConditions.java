// Stand-in for Minecraft's TargetingConditions: filters which entities can be targeted.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private double range = -1.0D;
    private Predicate<LivingEntity> selector;

    public static TargetingConditions m_148352_() {
        return new TargetingConditions();
    }

    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions m_26888_(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    /**
     * Skips Minecraft's checks for whether the target can be attacked, allies, line of sight and
     * visibility-scaled range.
     */
    public boolean m_26885_(LivingEntity source, LivingEntity target) {
        if (source == target || !target.m_6084_()) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        return range < 0.0D || source == null || source.m_20280_(target) <= range * range;
    }
}
