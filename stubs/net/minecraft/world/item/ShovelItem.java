// Stand-in for Minecraft's ShovelItem: the shovel tool item.
package net.minecraft.world.item;

public class ShovelItem extends Item {
    public ShovelItem(Properties properties) {
        super(properties);
    }
}
