package mob.goals;

import com.lorvolia.mod.config.Configuration;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;

/**
 * Targets horses, checking every 10 ticks and requiring line of sight; tamed horses pass only if
 * this mob's roll allowed it.
 */
public class HorseTargetGoal extends NearestAttackableTargetGoal<AbstractHorse> {
    public HorseTargetGoal(Mob mob) {
        // Use a HorseTargetPredicate that reads config
        super(mob, AbstractHorse.class, 10, true, false, new HorseTargetPredicate(mob));
    }

    /**
     * Predicate that controls whether a horse is a valid target for the attacking mob.
     * Rolls the attackTamedHorse decision once from the configured probability and applies it.
     */
    static class HorseTargetPredicate implements Predicate<LivingEntity> {
        private final boolean attackTamedHorse;

        /**
         * One roll per attacking mob: with a chance of 0.25, about a quarter of mobs will attack
         * tamed horses and the rest never do.
         */
        public HorseTargetPredicate(Mob mob) {
            // Read the config value for attack tamed horse probability
            double probability = Configuration.SERVER_CONFIG.tamedHorseAttackChance.get();
            // Roll once per attacking mob: nextDouble() is between 0.0 and 1.0
            // If nextDouble() < probability, then true, else false
            this.attackTamedHorse = mob.m_21187_().nextDouble() < probability;
        }

        @Override
        public boolean test(LivingEntity target) {
            return isValidHorseTarget(target);
        }

        /**
         * Non-horse entities are rejected, so the predicate alone decides horse eligibility.
         */
        private boolean isValidHorseTarget(LivingEntity target) {
            if (target instanceof AbstractHorse horse) {
                // Check if the horse is tamed
                if (horse.m_30614_()) {
                    // If it is tamed, use the decision rolled when this predicate was created
                    return this.attackTamedHorse;
                }
                // Wild horses are always valid targets
                return true;
            }
            return false;
        }
    }
}
