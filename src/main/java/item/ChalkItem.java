package item;

import net.minecraft.world.item.Item;

/**
 * Chalk: named on an anvil and crafted together with a weapon or tool, it writes its name onto
 * that item (see AttachmentCraftingRecipe).
 */
public class ChalkItem extends Item {

    public ChalkItem(Properties properties) {
        super(properties);
    }
}
