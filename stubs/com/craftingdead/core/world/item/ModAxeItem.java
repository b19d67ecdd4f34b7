// Stand-in for CraftingDead's ModAxeItem: an axe tool.
package com.craftingdead.core.world.item;

public class ModAxeItem extends ToolItem {

    public ModAxeItem(double attackDamage, Properties properties) {
        super(attackDamage, properties);
    }
}
