package menu;

import addons.core.StorageInventory;

import java.util.UUID;

import capability.BackendCapabilities;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * A menu that shows the items stored in a vault.
 * <p>
 * On the server-side this menu requires the {@link StorageInventory} capability on the player entity.
 * On the client-side this menu is created with an empty item handler.
 */
public class VaultMenu extends AbstractContainerMenu {

	/**
	 * The inventory for this vault, retrieved from the backend capability.
	 */
	private final ItemStackHandler inventory;

	/**
	 * Custom runnable to execute on container close.
	 */
	private final Runnable closeAction;

	/**
	 * Whether the viewer is not the owner of the vault.
	 */
	private final boolean otherVault;

	private final int rows;

	public VaultMenu(int containerId, Inventory playerInventory) {
		this(containerId, playerInventory, playerInventory.f_35978_, 1);
	}

	/**
	 * Opens the vault of the given target. On the client an empty handler is used instead.
	 */
	public VaultMenu(int containerId, Inventory playerInventory, Player target, int rows) {
		super(MenuRegistry.vaultMenu.get(), containerId);
		this.closeAction = () -> {};
		// Vault ownership is decided by comparing the viewer's UUID with the target's UUID.
		this.otherVault = !playerInventory.f_35978_.m_142081_().equals(target.m_142081_());
		this.rows = clampRows(rows);

		// The client always gets 54 empty slots, which is the 6-row maximum. The server fills them
		// through slot sync.
		if (playerInventory.f_35978_.f_19853_.f_46443_) {
			this.inventory = new ItemStackHandler(54);
		} else {
			// On the server, a target without the backend capability throws instead of opening an
			// empty vault.
			this.inventory = target.getCapability(BackendCapabilities.backendCapability)
					.orElseThrow(() -> new IllegalStateException("Vault missing on server for target: "
							+ target.m_7755_().getString()))
					.getItems();
		}
		this.setupSlots(playerInventory);
	}

	public VaultMenu(int containerId, Inventory playerInventory, ItemStackHandler inventory, UUID player, Runnable closeAction, int rows) {
		super(MenuRegistry.vaultMenu.get(), containerId);
		this.inventory = inventory;
		this.otherVault = !playerInventory.f_35978_.m_142081_().equals(player);
		this.closeAction = closeAction;
		this.rows = clampRows(rows);
		this.setupSlots(playerInventory);
	}

	/**
	 * Client-side constructor.
	 *
	 * @param containerId the ID for the container.
	 * @param playerInventory the player entity inventory.
	 * @param data the data sent to the client about the vault.
	 */
	public VaultMenu(int containerId, Inventory playerInventory, FriendlyByteBuf data) {
		// The UUID is read before the row count, so the server must write them in that order.
		this(containerId, playerInventory, new ItemStackHandler(54), data.m_130259_(), () -> {}, data.m_130242_());
	}

	private void setupSlots(Inventory playerInventory) {
		// Item handler slots (the vault itself)
		for (int row = 0; row < this.rows; ++row) {
			for (int col = 0; col < 9; ++col) {
				// Only rows times 9 handler slots get menu slots. The rest of a 54-slot handler is
				// not shown.
				this.m_38897_(new SlotItemHandler(this.inventory, col + row * 9, 8 + col * 18, 18 + row * 18));
			}
		}

		// The same layout rule as the loot bag: rows above 4 move the inventory down 18 pixels per
		// row.
		int rowShift = (this.rows - 4) * 18;
		int inventoryY = 103 + rowShift;
		int hotbarY = 161 + rowShift;

		// Player inventory slots
		for (int row = 0; row < 3; ++row) {
			for (int col = 0; col < 9; ++col) {
				this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, inventoryY + row * 18));
			}
		}

		// Player hotbar slots
		for (int col = 0; col < 9; ++col) {
			this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, hotbarY));
		}
	}

	/**
	 * Gets the inventory.
	 *
	 * @return the inventory.
	 */
	public ItemStackHandler getInventory() {
		return this.inventory;
	}

	public int getRows() {
		return this.rows;
	}

	public int getVisibleSlots() {
		return this.rows * 9;
	}

	@Override
	public boolean m_6875_(Player playerIn) {
		return true;
	}

	/**
	 * Handles transferring items between slots.
	 */
	@Override
	public ItemStack m_7648_(Player playerIn, int index) {
		ItemStack result = ItemStack.f_41583_;
		Slot slot = this.f_38839_.get(index);

		if (slot.m_6657_()) {
			ItemStack slotStack = slot.m_7993_();
			result = slotStack.m_41777_();
			int visibleSlots = this.getVisibleSlots();

			if (index < visibleSlots) {
				// Shift-clicking from the vault grid moves items to the player inventory.
				if (!this.m_38903_(slotStack, visibleSlots, this.f_38839_.size(), true)) {
					return ItemStack.f_41583_;
				}
			} else {
				// Shift-clicking from the player inventory moves items into the visible vault slots only.
				if (!this.m_38903_(slotStack, 0, visibleSlots, false)) {
					return ItemStack.f_41583_;
				}
			}

			if (slotStack.m_41619_()) {
				slot.m_5852_(ItemStack.f_41583_);
			} else {
				slot.m_6654_();
			}
		}

		return result;
	}

	@Override
	public void m_6877_(Player playerIn) {
		super.m_6877_(playerIn);
		// The close action runs after the parent's close handling.
		this.closeAction.run();
	}

	private static int clampRows(int rows) {
		// Rows are clamped to 1 to 6. For example, 0 becomes 1 and 9 becomes 6.
		return Math.max(1, Math.min(6, rows));
	}
}
