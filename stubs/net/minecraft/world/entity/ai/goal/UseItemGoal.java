// Stand-in for Minecraft's UseItemGoal: use an item when a condition holds.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;

/**
 * Only canUse matches Minecraft; starting here never equips or uses the item.
 */
public class UseItemGoal<T extends net.minecraft.world.entity.Mob> extends Goal {
    private final T mob;
    private final ItemStack item;
    private final SoundEvent finishUsingSound;
    private final Predicate<? super T> canUseSelector;

    public UseItemGoal(T mob, ItemStack item, SoundEvent finishUsingSound, Predicate<? super T> canUseSelector) {
        this.mob = mob;
        this.item = item;
        this.finishUsingSound = finishUsingSound;
        this.canUseSelector = canUseSelector;
    }

    @Override
    public boolean m_8036_() {
        return canUseSelector.test(mob);
    }
}
