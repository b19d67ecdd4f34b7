// Stand-in for Minecraft's AxeItem: the axe tool item.
package net.minecraft.world.item;

public class AxeItem extends Item {
    /**
     * Unlike the game's, this takes no tier, damage or speed.
     */
    protected AxeItem(Properties properties) {
        super(properties);
    }
}
