// Stand-in for CraftingDead's ModPickaxeItem: a pickaxe tool.
package com.craftingdead.core.world.item;

public class ModPickaxeItem extends ToolItem {

    public ModPickaxeItem(double attackDamage, Properties properties) {
        super(attackDamage, properties);
    }
}
