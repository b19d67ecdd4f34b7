// Stand-in for the furniture mod's MailBoxBlockEntity: a mailbox inventory that belongs to one player.
package com.mrcrayfish.furniture.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Arrays;
import java.util.UUID;

public class MailBoxBlockEntity extends BlockEntity implements Container {
    private static final int SIZE = 18;

    private final ItemStack[] items = new ItemStack[SIZE];
    private UUID ownerId;

    public MailBoxBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    // Container methods (no @Override so this compiles whichever of them Container declares).
    public int m_6643_() {
        return SIZE;
    }

    public boolean m_7983_() {
        return Arrays.stream(items).allMatch(ItemStack::m_41619_);
    }

    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    public ItemStack m_7407_(int slot, int amount) {
        if (items[slot].m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = items[slot].m_41620_(amount);
        m_6596_();
        return removed;
    }

    public ItemStack m_8016_(int slot) {
        ItemStack stack = items[slot];
        items[slot] = ItemStack.f_41583_;
        return stack;
    }

    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
        m_6596_();
    }

    public boolean m_6542_(Player player) {
        return true;
    }

    public void m_6211_() {
        Arrays.fill(items, ItemStack.f_41583_);
    }
}
