// Stand-in for CraftingDead's MeleeWeaponItem: a melee weapon item.
package com.craftingdead.core.world.item;

import net.minecraft.world.item.Item;

public class MeleeWeaponItem extends Item {

    public MeleeWeaponItem(Properties properties) {
        super(properties);
    }
}
