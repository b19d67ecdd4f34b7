// Stand-in for Minecraft's FloatGoal: swim up in water.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
    }

    /**
     * Ignores lava and fluid depth, unlike the game's.
     */
    @Override
    public boolean m_8036_() {
        return mob.m_20069_();
    }
}
