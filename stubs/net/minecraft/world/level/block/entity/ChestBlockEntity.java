// Stand-in for Minecraft's ChestBlockEntity: a chest's inventory.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends RandomizableContainerBlockEntity implements Container, MenuProvider {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        // Passes a null type, where the game's chest uses its registered chest type.
        super(null, pos, state);
    }

    protected ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // As the game's: the slots are read back through ContainerHelper into an emptied list.
    @Override
    public void m_142466_(CompoundTag tag) {
        // Reads the items even when the tag holds a loot table, which the game checks first and
        // keeps instead.
        super.m_142466_(tag);
        items.m_6211_();
        ContainerHelper.m_18980_(tag, items.f_19147_);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Always writes the items and never the loot table, unlike the game.
        ContainerHelper.m_18973_(tag, items.f_19147_);
    }

    @Override
    public int m_6643_() {
        return items.m_6643_();
    }

    @Override
    public boolean m_7983_() {
        return items.m_7983_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.m_8020_(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return items.m_7407_(slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return items.m_8016_(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.m_6836_(slot, stack);
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
    }

    // As the game's: still the block entity at its position, and the player within 8 blocks of its center.
    @Override
    public boolean m_6542_(Player player) {
        return f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_6211_() {
        items.m_6211_();
    }

    @Override
    public Component m_5446_() {
        return new TranslatableComponent("container.chest");
    }

    // A chest opens as three rows of nine over its own inventory (the game's GENERIC_9x3).
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        return new ChestMenu(MenuType.f_39959_, containerId, playerInventory, this, 3);
    }
}
