// Stand-in for CraftingDead's ModShovelItem: a shovel tool.
package com.craftingdead.core.world.item;

public class ModShovelItem extends ToolItem {

    public ModShovelItem(double attackDamage, Properties properties) {
        super(attackDamage, properties);
    }
}
