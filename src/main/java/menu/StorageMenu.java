/*
 * Builds the client storage view of an inspected player. It reads the player's profile from the
 * buffer, creates a local player from it and uses that player's inventory, then reads the row
 * count and backs the rows with an empty handler of rows * 9 slots.
 */
package menu;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.GenericMenu;
import com.craftingdead.core.world.inventory.PredicateItemHandlerSlot;

import base.screen.InvSeePlayerFactory;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Client-side storage menu for an inspected player, built on the inspected player's inventory.
 */
public class StorageMenu extends GenericMenu {
	public StorageMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
		// Arguments are evaluated left to right, so the profile is read before the row count,
		// matching the buffer order.
		this(containerId, readTargetInventory(buffer), buffer.m_130242_());
	}

	private StorageMenu(int containerId, Inventory targetInventory, int rows) {
		// Three rows, for example, give a handler of 27 empty slots.
		super(MenuRegistry.invseeStorageMenu.get(), containerId, targetInventory, new ItemStackHandler(rows * 9), rows, StorageMenu::allowClientSlot);
	}

	private static Inventory readTargetInventory(FriendlyByteBuf buffer) {
		PlayerExtension<?> target = InvSeePlayerFactory.create(TargetEquipmentMenu.readProfile(buffer));
		return target.entity().m_150109_();
	}

	/**
	 * Every slot accepts any item.
	 */
	private static boolean allowClientSlot(PredicateItemHandlerSlot slot, ItemStack stack) {
		return true;
	}
}
