// Stand-in for Minecraft's SaddleItem: the saddle item.
package net.minecraft.world.item;

public class SaddleItem extends Item {
    public SaddleItem(Properties properties) {
        super(properties);
    }
}
