// Stand-in for Forge's IItemRenderProperties: client render hooks an item can provide (helmet overlay, ...).
package net.minecraftforge.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IItemRenderProperties {
    default void renderHelmetOverlay(ItemStack stack, Player player, int width, int height, float partialTick) {
    }
}
