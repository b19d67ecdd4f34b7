// Stand-in for Minecraft's ContainerSynchronizer: sends a server menu's contents and changes to its player's client.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * Has no method for a change of the carried stack, unlike the game's.
 */
public interface ContainerSynchronizer {
    void m_142589_(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data);

    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);

    void m_142145_(AbstractContainerMenu menu, int id, int value);
}
