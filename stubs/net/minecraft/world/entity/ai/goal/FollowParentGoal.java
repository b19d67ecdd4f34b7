// Stand-in for Minecraft's FollowParentGoal: babies follow an adult.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.animal.Animal;

public class FollowParentGoal extends Goal {
    private final Animal animal;
    private final double speedModifier;

    public FollowParentGoal(Animal animal, double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean m_8036_() {
        // Only checks for a baby; Minecraft also needs a nearby adult.
        return animal.m_6162_();
    }
}
