/*
 * Container menu for the metal furnace with four machine slots: two output slots that refuse
 * placed items, a split-log input and a metal input, followed by the player's inventory and
 * hotbar. Three synced data values drive the burn progress bar, the lit flag and the metal
 * progress arrow. The network constructor locates the furnace from a block position read from the
 * buffer. Validity and shift-click handling work as in the campfire menu, with an extra route for
 * metal.
 */
package menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import app.base2.MetalFurnaceBlockEntity;
import base.BaseAccess;
import blocks.BlockRegistry;
import item.ModItems2;

public class BaseFurnaceMenu extends AbstractContainerMenu {

    public static final int IMAGE_WIDTH = 176;
    public static final int IMAGE_HEIGHT = 166;

    public static final int OUTPUT_SLOT_X = 56;
    public static final int OUTPUT_SLOT_Y = 17;
    public static final int INPUT_SLOT_X = 56;
    public static final int INPUT_SLOT_Y = 53;
    public static final int METAL_INPUT_SLOT_X = 79;
    public static final int METAL_INPUT_SLOT_Y = 35;
    public static final int METAL_OUTPUT_SLOT_X = 141;
    public static final int METAL_OUTPUT_SLOT_Y = 35;

    public static final int BURN_PROGRESS_WIDTH = 14;
    public static final int BURN_PROGRESS_HEIGHT = 13;
    public static final int BURN_PROGRESS_X = 56;
    public static final int BURN_PROGRESS_Y = 37;

    public static final int METAL_PROGRESS_WIDTH = 24;
    public static final int METAL_PROGRESS_HEIGHT = 17;
    public static final int METAL_PROGRESS_X = 105;
    public static final int METAL_PROGRESS_Y = 35;
    private static final int MACHINE_SLOT_COUNT = MetalFurnaceBlockEntity.FURNACE_SLOT_COUNT;

    private final ContainerData data;
    private final ContainerLevelAccess access;
    /**
     * Null for a non-furnace container, in which case only permission level 2 passes the claim
     * check.
     */
    private final MetalFurnaceBlockEntity furnace;

    public BaseFurnaceMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, getFurnace(inventory, buf));
    }

    private BaseFurnaceMenu(int id, Inventory inventory, MetalFurnaceBlockEntity furnace) {
        this(id, inventory, furnace, furnace.getContainerData());
    }

    private static MetalFurnaceBlockEntity getFurnace(Inventory inventory, FriendlyByteBuf buf) {
        // Reads the block position from the buffer and expects a furnace block entity there;
        // otherwise it throws.
        if (inventory.f_35978_.f_19853_.m_7702_(buf.m_130135_()) instanceof MetalFurnaceBlockEntity furnace) {
            return furnace;
        }

        throw new IllegalStateException("Missing Base Furnace block entity");
    }

    public BaseFurnaceMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(MenuRegistry.baseFurnaceMenu.get(), id);
        m_38869_(container, MACHINE_SLOT_COUNT);
        // Three data values: index 0 burn progress, 1 lit flag, 2 metal progress, matching what
        // the getters read.
        m_38886_(data, 3);
        this.data = data;
        this.furnace = container instanceof MetalFurnaceBlockEntity furnaceEntity ? furnaceEntity : null;
        // Level access bound to the furnace's world and position, or the empty access when the
        // container is not a furnace.
        this.access = container instanceof MetalFurnaceBlockEntity furnaceEntity
                ? ContainerLevelAccess.m_39289_(furnaceEntity.m_58904_(), furnaceEntity.m_58899_())
                : ContainerLevelAccess.f_39287_;

        // The menu slot order 0 output, 1 split-log input, 2 metal input, 3 metal output is what
        // the fixed ranges in the shift-click method rely on.
        this.m_38897_(new Slot(container, MetalFurnaceBlockEntity.OUTPUT_SLOT, OUTPUT_SLOT_X, OUTPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return false;
            }
        });
        this.m_38897_(new Slot(container, MetalFurnaceBlockEntity.INPUT_SLOT, INPUT_SLOT_X, INPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return stack.m_150930_(ModItems2.splitLog.get());
            }
        });
        this.m_38897_(new Slot(container, MetalFurnaceBlockEntity.METAL_INPUT_SLOT, METAL_INPUT_SLOT_X, METAL_INPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return stack.m_150930_(ModItems2.metal.get());
            }
        });
        // Placement is refused here, so this slot only receives items from the furnace itself and
        // can only be taken from.
        this.m_38897_(new Slot(container, MetalFurnaceBlockEntity.METAL_OUTPUT_SLOT, METAL_OUTPUT_SLOT_X, METAL_OUTPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return false;
            }
        });

        // Player slots start at menu index MACHINE_SLOT_COUNT, inventory rows first and the hotbar
        // last.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }

        this.m_38884_(data);
    }

    public int getBurnProgressScaled(int size) {
        // Rounds down; e.g. 9999 with size 14 gives 13, and only a full 10000 reaches 14.
        return this.data.m_6413_(0) * size / 10000;
    }

    public boolean isLit() {
        return this.data.m_6413_(1) != 0;
    }

    public int getMetalProgressScaled(int size) {
        final int progress = this.data.m_6413_(2);
        // Zero or negative progress draws nothing.
        if (progress <= 0) {
            return 0;
        }
        // Round up so any started progress is visible
        return Math.min(size, (progress * size + 9999) / 10000);
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // Operators pass the claim check; others need the furnace and either base access or an
        // unclaimed position, and everyone needs the block and range check.
        return (player.m_20310_(2) || this.furnace != null
                && BaseAccess.canAccessOrUnclaimed(player.f_19853_, player.m_142081_(), this.furnace.m_58899_()))
                && m_38889_(this.access, player, BlockRegistry.baseFurnace.get());
    }

    @Override
    @NotNull
    public ItemStack m_7648_(@NotNull Player player, int index) {
        final Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        final ItemStack itemStack = slot.m_7993_();
        final ItemStack result = itemStack.m_41777_();
        // Machine slots empty into the player slots, filling from the end.
        if (index < MACHINE_SLOT_COUNT) {
            if (!this.m_38903_(itemStack, MACHINE_SLOT_COUNT, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (itemStack.m_150930_(ModItems2.splitLog.get())) {
            // Split logs go only to menu slot 1 and metal only to slot 2, so neither output slot
            // is ever a target.
            if (!this.m_38903_(itemStack, 1, 2, false)) {
                return ItemStack.f_41583_;
            }
        } else if (itemStack.m_150930_(ModItems2.metal.get())) {
            if (!this.m_38903_(itemStack, 2, 3, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Any other item is not moved from the player side.
            return ItemStack.f_41583_;
        }

        // Clears the emptied slot or marks a partly moved one changed; the copy taken earlier is
        // returned so the caller can repeat the move.
        if (itemStack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return result;
    }
}
