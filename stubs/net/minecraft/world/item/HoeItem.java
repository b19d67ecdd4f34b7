// Stand-in for Minecraft's HoeItem: the hoe tool item.
package net.minecraft.world.item;

public class HoeItem extends Item {
    /**
     * Unlike the game's, this takes no tier, damage or speed.
     */
    protected HoeItem(Properties properties) {
        super(properties);
    }
}
