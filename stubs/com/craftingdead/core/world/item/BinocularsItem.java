// Stand-in for CraftingDead's BinocularsItem: an item the player looks through to zoom.
package com.craftingdead.core.world.item;

import net.minecraft.world.item.Item;

public class BinocularsItem extends Item {

    public BinocularsItem(Properties properties) {
        super(properties);
    }
}
