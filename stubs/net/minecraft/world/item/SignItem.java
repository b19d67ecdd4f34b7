// Stand-in for Minecraft's SignItem: the sign item (places a standing or wall sign).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class SignItem extends BlockItem {
    private final Block wallBlock;

    public SignItem(Properties properties, Block standingBlock, Block wallBlock) {
        super(standingBlock, properties);
        this.wallBlock = wallBlock;
    }

    public Block getWallBlock() {
        return wallBlock;
    }
}
