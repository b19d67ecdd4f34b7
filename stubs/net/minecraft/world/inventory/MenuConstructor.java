// Stand-in for Minecraft's MenuConstructor: a factory creating a menu for a player.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    AbstractContainerMenu m_39953_(int containerId, Inventory inventory, Player player);
}
