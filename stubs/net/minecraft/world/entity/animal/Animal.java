// Stand-in for Minecraft's Animal: an ageable mob that can breed.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public boolean m_6898_(ItemStack stack) {
        return false;
    }

    public boolean m_7848_(Animal other) {
        // Skips Minecraft's rule that both animals must be in love.
        return other != this && other.getClass() == getClass();
    }

    private int inLove;

    public boolean m_27593_() {
        return inLove > 0;
    }
}
