// Stand-in for CraftingDead Survival's ModZombie: the base class of the survival mod's zombies.
package com.craftingdead.survival.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class ModZombie extends Zombie {

    public ModZombie(EntityType<? extends ModZombie> type, Level level) {
        super(type, level);
    }
}
