// Stand-in for CraftingDead's ModPickaxeItem: a pickaxe tool.
package com.craftingdead.core.world.item;

public class ModPickaxeItem extends ToolItem {

    public ModPickaxeItem(Properties properties) {
        super(properties);
    }
}
