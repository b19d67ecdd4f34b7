package mob.goals;

import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;

/**
 * HorseAvoidPlayerGoal - Goal for horses to avoid players.
 * Only allows fleeing if the horse hasn't been tamed.
 */
public class HorseAvoidPlayerGoal extends AvoidEntityGoal<Player> {
    /**
     * Flee only applies to players who are not creative, not spectators and not sneaking; any
     * non-player entity is never avoided.
     */
    public HorseAvoidPlayerGoal(AbstractHorse horse, float maxDistance, double walkSpeedModifier, double sprintSpeedModifier) {
        super(horse, Player.class, maxDistance, walkSpeedModifier, sprintSpeedModifier, (player) -> {
            if (player instanceof Player playerEntity) {
                // Ignore creative, spectator and sneaking players
                return !playerEntity.m_7500_() && !playerEntity.m_5833_() && !playerEntity.m_6144_();
            }
            return false;
        });
    }

    /**
     * Taming is checked each time the goal is asked to start, so a horse tamed mid-game stops
     * fleeing without rebuilding its goals.
     */
    @Override
    public boolean m_8036_() {
        AbstractHorse horse = (AbstractHorse) this.f_25015_; // mob field from AvoidEntityGoal
        // Only avoid if horse is not tamed
        if (horse.m_30614_()) { // isTamed()
            return false; // Tamed horses don't avoid players
        }
        return super.m_8036_();
    }
}
