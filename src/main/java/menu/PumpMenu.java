/*
 * Backs the water pump screen on both sides. The buffer constructor reads a block position, finds
 * the pump block entity in the client level and reuses its container data, while the server
 * constructor takes the container and data directly. Slots are added in a fixed order: output
 * first, then the inputs, then the player's inventory and hotbar. Shift-click depends on that
 * order, and the synced data values feed the getters that scale progress and water for drawing.
 */
package menu;

import app.base2.WaterPumpBlockEntity;
import base.BaseAccess;
import blocks.BlockRegistry;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Server/client menu synchronized with Water Pump block entity fields.
 */
public class PumpMenu extends AbstractContainerMenu {
	/**
	 * GUI dimensions.
	 */
	public static final int IMAGE_WIDTH = 176;
	public static final int IMAGE_HEIGHT = 166;

	/**
	 * Machine slot coordinates.
	 */
	public static final int OUTPUT_SLOT_X = 80;
	public static final int OUTPUT_SLOT_Y = 17;
	public static final int INPUT_SLOT_Y = 53;

	/**
	 * Progress bubble position and size.
	 */
	public static final int BUBBLE_X = 82;
	public static final int BUBBLE_Y = 34;
	public static final int BUBBLE_WIDTH = 12;
	public static final int BUBBLE_HEIGHT = 16;

	/**
	 * Vertical water bar position and size.
	 */
	public static final int WATER_BAR_X = 7;
	public static final int WATER_BAR_Y = 7;
	public static final int WATER_BAR_WIDTH = 3;
	public static final int WATER_BAR_HEIGHT = 72;

	/**
	 * Menu slots below this index belong to the pump, so shift-click uses it as the boundary to
	 * the player slots.
	 */
	private static final int MACHINE_SLOT_COUNT = WaterPumpBlockEntity.SLOT_COUNT;

	private final ContainerData data;
	private final ContainerLevelAccess access;
	private final WaterPumpBlockEntity pump;

	/**
	 * Creates client menu from the position sent when the GUI was opened.
	 */
	public PumpMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
		this(id, inventory, getPump(inventory, buffer));
	}

	private PumpMenu(int id, Inventory inventory, WaterPumpBlockEntity blockEntity) {
		this(id, inventory, blockEntity, blockEntity.getContainerData());
	}

	private static WaterPumpBlockEntity getPump(Inventory inventory, FriendlyByteBuf buffer) {
		// Throws when no pump block entity stands at the sent position, so a client menu is never
		// built without one.
		if (inventory.f_35978_.f_19853_.m_7702_(buffer.m_130135_()) instanceof WaterPumpBlockEntity blockEntity) {
			return blockEntity;
		}
		throw new IllegalStateException("Missing Water Pump block entity");
	}

	/**
	 * Creates server menu.
	 */
	public PumpMenu(int id, Inventory inventory, Container container,
			ContainerData data) {
		super(MenuRegistry.waterPumpMenu.get(), id);
		this.m_38869_(container, MACHINE_SLOT_COUNT);
		// The getters below read data indices 0 to 3.
		this.m_38886_(data, 5);
		this.data = data;
		// The pump stays null when the container is not a pump, which makes stillValid false and
		// makes the input slots fall back to isFullContainer.
		this.pump = container instanceof WaterPumpBlockEntity blockEntity ? blockEntity : null;
		this.access = this.pump == null
				? ContainerLevelAccess.f_39287_
				: ContainerLevelAccess.m_39289_(
						this.pump.m_58904_(), this.pump.m_58899_());

		// The output slot accepts no inserted stacks and holds at most three items.
		this.m_38897_(new Slot(container, WaterPumpBlockEntity.OUTPUT_SLOT, OUTPUT_SLOT_X, OUTPUT_SLOT_Y) {
			@Override
			public boolean m_5857_(@NotNull ItemStack stack) {
				return false;
			}

			@Override
			public int m_6641_() {
				return WaterPumpBlockEntity.SLOT_STACK_LIMIT;
			}
		});

		// Three input slots in a row, each holding a single item.
		for (int row = 0; row < WaterPumpBlockEntity.INPUT_SLOT_END; row++) {
			final int inputIndex = row;
			// Input i sits at x = 62 + i * 18, so the first three land at 62, 80 and 98.
			this.m_38897_(new Slot(container, inputIndex, 62 + inputIndex * 18, INPUT_SLOT_Y) {
				@Override
				public boolean m_5857_(@NotNull ItemStack stack) {
					return pump != null ? pump.canPlaceInput(stack) : isFullContainer(stack);
				}

				@Override
				public int m_6641_() {
					// Both this limit and the per-item limit below are 1, so each input holds a
					// single item whatever the item's own stack size.
					return 1;
				}

				@Override
				public int m_5866_(@NotNull ItemStack stack) {
					return 1;
				}
			});
		}

		// Player inventory and hotbar slots.
		for (int row = 0; row < 3; ++row) {
			for (int column = 0; column < 9; ++column) {
				this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
			}
		}
		for (int column = 0; column < 9; ++column) {
			this.m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
		}

		// Registers the data values for syncing, so the client-side getters read the values the
		// server sent.
		this.m_38884_(data);
	}

	public int getProcessProgressScaled(int width) {
		// The raw value runs up to 10000; with width 12, a value of 5000 gives 5000 * 13 / 10000 =
		// 6, and 10000 gives 13, which is capped to 12.
		return Math.min(width, this.data.m_6413_(0) * (width + 1) / 10000);
	}

	public int getStoredWater() {
		return this.data.m_6413_(1);
	}

	public int getCapacity() {
		// A capacity of 0 is raised to 1, so getWaterScaled never divides by zero.
		return Math.max(1, this.data.m_6413_(2));
	}

	public int getWaterScaled(int height) {
		// With 500 stored, capacity 1000 and height 72, this gives 36; min caps the bar if stored
		// ever exceeds capacity.
		return Math.min(height, this.getStoredWater() * height / this.getCapacity());
	}

	public boolean isProcessing() {
		return this.data.m_6413_(3) > 0;
	}

	@Override
	public boolean m_6875_(@NotNull Player player) {
		// Requires a real pump, base access for the player, and the standard distance and block
		// check on the pump's position.
		return this.pump != null
				&& BaseAccess.canPlayerAccess(player.f_19853_, player, this.pump.m_58899_())
				&& m_38889_(this.access, player, BlockRegistry.waterPump.get());
	}

	@Override
	public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
		Slot slot = this.f_38839_.get(index);
		if (!slot.m_6657_())
			return ItemStack.f_41583_;

		ItemStack source = slot.m_7993_();
		ItemStack copy = source.m_41777_();
		// Pump slots empty into the player slots, filling from the end; player stacks go to the
		// inputs only when they are supported, and anything else is refused.
		if (index < MACHINE_SLOT_COUNT) {
			if (!this.m_38903_(source, MACHINE_SLOT_COUNT,
					this.f_38839_.size(), true))
				return ItemStack.f_41583_;
		} else if (isFullContainer(source)) {
			// Menu slot 0 is the output, so the move starts at slot 1 and never fills the output.
			if (!this.m_38903_(source, 1, MACHINE_SLOT_COUNT, false))
				return ItemStack.f_41583_;
		} else {
			return ItemStack.f_41583_;
		}

		// A drained slot is cleared, and a partly moved one is only marked changed.
		if (source.m_41619_())
			slot.m_5852_(ItemStack.f_41583_);
		else
			slot.m_6654_();
		return copy;
	}

	private static boolean isFullContainer(ItemStack stack) {
		return WaterPumpBlockEntity.isSupportedInput(stack);
	}
}
