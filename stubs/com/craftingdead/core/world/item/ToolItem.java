// Stand-in for CraftingDead's ToolItem: an item used as a tool (axes, pickaxes, shovels).
package com.craftingdead.core.world.item;

import net.minecraft.world.item.Item;

public class ToolItem extends Item {

    public ToolItem(Properties properties) {
        super(properties);
    }
}
