// Stand-in for Minecraft's BreedGoal: animals seek partners to breed.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.animal.Animal;

public class BreedGoal extends Goal {
    protected final Animal f_25113_;
    private final double speedModifier;

    public BreedGoal(Animal animal, double speedModifier) {
        this.f_25113_ = animal;
        this.speedModifier = speedModifier;
    }

    /**
     * Never starts, unlike the game's.
     */
    @Override
    public boolean m_8036_() {
        return false;
    }
}
