// Stand-in for CraftingDead's PredicateItemHandlerSlot: an item handler slot that accepts only stacks passing a predicate.
package com.craftingdead.core.world.inventory;

import java.util.function.BiPredicate;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

public class PredicateItemHandlerSlot extends SlotItemHandler {

    private final BiPredicate<PredicateItemHandlerSlot, ItemStack> predicate;

    public PredicateItemHandlerSlot(IItemHandler itemHandler, int index, int x, int y,
            BiPredicate<PredicateItemHandlerSlot, ItemStack> predicate) {
        super(itemHandler, index, x, y);
        this.predicate = predicate;
    }

    @Override
    public boolean m_5857_(ItemStack itemStack) {
        return this.predicate.test(this, itemStack) && super.m_5857_(itemStack);
    }
}
