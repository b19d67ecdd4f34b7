package menu;

import app.entity.LootBagEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class LootBagMenu extends AbstractContainerMenu {
	private final Container container;
	private final int entityId;
	private final int containerSize;
	private final int rows;

	/**
	 * Client-side constructor.
	 *
	 * @param containerId the ID for the container.
	 * @param playerInventory the player entity inventory.
	 * @param data the data sent to the client about the loot bag.
	 */
	public LootBagMenu(int containerId, Inventory playerInventory, FriendlyByteBuf data) {
		this(containerId, playerInventory, OpenData.read(data));
	}

	private LootBagMenu(int containerId, Inventory playerInventory, OpenData data) {
		this(containerId, playerInventory, new SimpleContainer(data.containerSize()), data.entityId());
	}

	/**
	 * Server-side constructor.
	 *
	 * @param containerId the ID for the container.
	 * @param playerInventory the player entity inventory.
	 * @param lootBag the associated entity of this menu.
	 */
	public LootBagMenu(int containerId, Inventory playerInventory, LootBagEntity lootBag) {
		this(containerId, playerInventory, lootBag, lootBag.m_142049_());
	}

	private LootBagMenu(int containerId, Inventory playerInventory, Container container) {
		this(containerId, playerInventory, container,
				container instanceof LootBagEntity lootBag ? lootBag.m_142049_() : -1);
	}

	private LootBagMenu(int containerId, Inventory playerInventory, Container container, int entityId) {
		super(MenuRegistry.lootBagMenu.get(), containerId);
		this.container = container;
		this.entityId = entityId;
		this.containerSize = container.m_6643_();
		// This is the ceiling of the size divided by 9, with at least one row. For example, 10
		// slots give 2 rows and 0 slots give 1.
		this.rows = Math.max(1, (this.containerSize + 8) / 9);
		// Opening the container is paired with the close call in m_6877_.
		this.container.m_5856_(playerInventory.f_35978_);

		this.setupSlots(playerInventory);
	}

	private void setupSlots(Inventory playerInventory) {
		// Container slots (the loot bag)
		for (int i = 0; i < this.containerSize; ++i) {
			int x = 8 + (i % 9) * 18;
			int y = 18 + (i / 9) * 18;
			this.m_38897_(new Slot(this.container, i, x, y) {
				@Override
				public boolean m_5857_(ItemStack stack) {
					// Bag slots reject every placed item, so the bag can only be emptied.
					return false;
				}
			});
		}

		// The layout is shifted relative to a 4-row layout. For example, 6 rows move it down 36
		// pixels and 1 row moves it up 54.
		int rowShift = (this.rows - 4) * 18;
		int inventoryY = 103 + rowShift;
		int hotbarY = 161 + rowShift;

		// Player inventory slots
		for (int row = 0; row < 3; ++row) {
			for (int col = 0; col < 9; ++col) {
				// Player inventory indices 9 to 35 make the main grid, while 0 to 8 are the
				// hotbar.
				this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, inventoryY + row * 18));
			}
		}

		// Player hotbar slots
		for (int col = 0; col < 9; ++col) {
			this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, hotbarY));
		}
	}

	public int getRows() {
		return this.rows;
	}

	/**
	 * Resolves the current title from the loot bag entity with this menu's entity id, falling back
	 * to the default loot bag name.
	 */
	public Component getLiveTitle(Player player) {
		// Looks the entity up by ID on each call, so a renamed or removed bag is reflected. An ID
		// of -1 gives the fallback title.
		Entity entity = player.f_19853_.m_6815_(this.entityId);
		return entity instanceof LootBagEntity lootBag
				? lootBag.m_5446_()
				: new TranslatableComponent("container.tcdeuaddons.loot_bag");
	}

	@Override
	public boolean m_6875_(Player playerIn) {
		return this.container.m_6542_(playerIn);
	}

	/**
	 * Handles transferring items between slots. Shift-clicking an item in the bag container
	 * moves it into the player inventory.
	 */
	@Override
	public ItemStack m_7648_(Player playerIn, int index) {
		ItemStack result = ItemStack.f_41583_;
		// The index is not range-checked here, so it must be a valid slot index.
		Slot slot = this.f_38839_.get(index);

		if (slot.m_6657_()) {
			ItemStack slotStack = slot.m_7993_();
			result = slotStack.m_41777_();

			// Moving from container slots into player inventory
			if (index < this.containerSize) {
				// Shift-click: move to player inventory, filling from the end backwards
				if (!this.m_38903_(slotStack, this.containerSize, this.f_38839_.size(), true)) {
					return ItemStack.f_41583_;
				}
			} else {
				// Can't move items from player inventory into the loot bag
				return ItemStack.f_41583_;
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
		// Notify the loot bag that the menu was closed.
		this.container.m_5785_(playerIn);
	}

	private record OpenData(int entityId, int containerSize) {
		static OpenData read(FriendlyByteBuf data) {
			// Reads the entity ID and then the size, so the server must write two ints in that
			// order.
			return new OpenData(data.readInt(), data.readInt());
		}
	}
}
