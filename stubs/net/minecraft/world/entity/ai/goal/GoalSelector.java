// Stand-in for Minecraft's GoalSelector: the prioritised goal list of a mob.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_25363_(Goal goal) {
        // Removed goals are not stopped first, unlike the game's.
        availableGoals.removeIf(wrapped -> wrapped.m_26015_() == goal);
    }

    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }
}
