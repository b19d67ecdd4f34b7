// Stand-in for Minecraft's PickaxeItem: the pickaxe tool item.
package net.minecraft.world.item;

public class PickaxeItem extends Item {
    protected PickaxeItem(Properties properties) {
        super(properties);
    }
}
