// Stand-in for Minecraft's WrappedGoal: a goal with its priority inside a goal selector.
package net.minecraft.world.entity.ai.goal;

/**
 * Only the start check reaches the wrapped goal, unlike the game's.
 */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal m_26015_() {
        return goal;
    }

    @Override
    public boolean m_8036_() {
        return goal.m_8036_();
    }
}
