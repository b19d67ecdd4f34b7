// Stand-in for CraftingDead's Grenade: a thrown grenade entity, which knows the item it came from.
package com.craftingdead.core.world.entity.grenade;

import net.minecraft.world.item.Item;

public interface Grenade {

    Item asItem();
}
