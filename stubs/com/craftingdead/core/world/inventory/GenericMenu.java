// Stand-in for CraftingDead's GenericMenu: a chest-like menu of rows of item handler slots above the player inventory.
package com.craftingdead.core.world.inventory;

import java.util.function.BiPredicate;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class GenericMenu extends AbstractContainerMenu {
    private final int rows;

    public GenericMenu(MenuType<?> type, int windowId, Inventory playerInventory,
            IItemHandler itemHandler, int rows,
            BiPredicate<PredicateItemHandlerSlot, ItemStack> slotPredicate) {
        super(type, windowId);
        this.rows = rows;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new PredicateItemHandlerSlot(itemHandler, column + row * 9,
                        8 + column * 18, 18 + row * 18, slotPredicate));
            }
        }
        int inventoryY = 18 + rows * 18 + 13;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9,
                        8 + column * 18, inventoryY + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(playerInventory, column, 8 + column * 18, inventoryY + 58));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    // A shift-click moves the stack between the rows and the player inventory, as CraftingDead's quickMoveStack does.
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        boolean moved = index < rows * 9
                ? this.m_38903_(stack, rows * 9, this.f_38839_.size(), true)
                : this.m_38903_(stack, 0, rows * 9, false);
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }
}
