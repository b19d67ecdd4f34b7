// Stand-in for CraftingDead's StorageItem: an item that stores other items (backpacks, vests).
package com.craftingdead.core.world.item;

import net.minecraft.world.item.Item;

public class StorageItem extends Item {

    public StorageItem(Properties properties) {
        super(properties);
    }
}
