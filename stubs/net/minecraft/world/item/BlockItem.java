// Stand-in for Minecraft's BlockItem: an item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        // The game fills this map when the item is registered, not when it is constructed.
        f_41373_.put(block, this);
    }

    public Block m_40614_() {
        return block;
    }
}
