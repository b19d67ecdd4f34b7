package item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/**
 * The item form of the base wood chest. It places the chest like any block item; it is a class
 * of its own so the chest item can be told apart from plain block items.
 */
public class SupplyDropData extends BlockItem {

    /**
     * Adds nothing to BlockItem; only this type marks the chest item.
     */
    public SupplyDropData(Block block, Properties properties) {
        super(block, properties);
    }
}
