/*
 * Container menu for the base campfire, with an output slot that refuses placed items and an input
 * slot for split logs, followed by the player's 27 inventory and 9 hotbar slots. Two synced data
 * values hold burn progress and lit state. The buffer constructor finds the block entity from a
 * block position read off the network, while the public four-argument constructor accepts any
 * container and data source. Access needs operator permission or base access at the campfire's
 * position, plus the block and distance check, and shift-clicks send split logs to the input and
 * campfire items back to the player.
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

import app.base2.BaseCampfireBlockEntity;
import base.BaseAccess;
import blocks.BlockRegistry;
import item.ModItems2;

public class BaseCampfireMenu extends AbstractContainerMenu {

    public static final int IMAGE_WIDTH = 176;
    public static final int IMAGE_HEIGHT = 166;

    public static final int OUTPUT_SLOT_X = 80;
    public static final int OUTPUT_SLOT_Y = 17;
    public static final int INPUT_SLOT_X = 80;
    public static final int INPUT_SLOT_Y = 53;

    public static final int BURN_PROGRESS_WIDTH = 14;
    public static final int BURN_PROGRESS_HEIGHT = 13;
    public static final int BURN_PROGRESS_X = 81;
    public static final int BURN_PROGRESS_Y = 36;
    private static final int CAMPFIRE_SLOT_COUNT = BaseCampfireBlockEntity.SLOT_COUNT;

    private final ContainerData data;
    private final ContainerLevelAccess access;
    /**
     * Null when the menu wraps a container that is not a campfire block entity; the claim check
     * then passes only for permission level 2.
     */
    private final BaseCampfireBlockEntity campfire;

    public BaseCampfireMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, getCampfire(inventory, buf));
    }

    private BaseCampfireMenu(int id, Inventory inventory, BaseCampfireBlockEntity campfire) {
        this(id, inventory, campfire, campfire.getContainerData());
    }

    private static BaseCampfireBlockEntity getCampfire(Inventory inventory, FriendlyByteBuf buf) {
        // Looks up the block entity at the position read from the buffer in the player's level;
        // anything else there throws.
        if (inventory.f_35978_.f_19853_.m_7702_(buf.m_130135_()) instanceof BaseCampfireBlockEntity campfire) {
            return campfire;
        }

        throw new IllegalStateException("Missing Base Campfire block entity");
    }

    public BaseCampfireMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(MenuRegistry.baseCampfireMenu.get(), id);
        // Validates the container size and data count before any slots are added.
        m_38869_(container, CAMPFIRE_SLOT_COUNT);
        m_38886_(data, 2);
        this.data = data;
        this.campfire = container instanceof BaseCampfireBlockEntity campfireEntity ? campfireEntity : null;
        // A non-campfire container gets the empty level access instead of one bound to a world
        // position.
        this.access = container instanceof BaseCampfireBlockEntity campfireEntity
                ? ContainerLevelAccess.m_39289_(campfireEntity.m_58904_(), campfireEntity.m_58899_())
                : ContainerLevelAccess.f_39287_;

        this.m_38897_(new Slot(container, BaseCampfireBlockEntity.OUTPUT_SLOT, OUTPUT_SLOT_X, OUTPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return false;
            }
        });
        this.m_38897_(new Slot(container, BaseCampfireBlockEntity.INPUT_SLOT, INPUT_SLOT_X, INPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return stack.m_150930_(ModItems2.splitLog.get());
            }
        });

        // Player inventory indices 9-35 as three rows of nine, 18 pixels apart from y 84; the
        // hotbar follows with indices 0-8 at y 142.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }

        // Registers the data values so they are synced to the client, where the getters below read
        // them.
        this.m_38884_(data);
    }

    public int getBurnProgressScaled(int size) {
        // Data value 0 is read on a 0-10000 scale; e.g. 5000 with size 14 gives 7 pixels, rounded
        // down.
        return this.data.m_6413_(0) * size / 10000;
    }

    public boolean isLit() {
        return this.data.m_6413_(1) != 0;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // Without permission level 2, the campfire must exist and the player must have base access
        // there, or the spot must be unclaimed; both paths also need the block and distance check.
        return (player.m_20310_(2) || this.campfire != null
                && BaseAccess.canAccessOrUnclaimed(player.f_19853_, player.m_142081_(), this.campfire.m_58899_()))
                && m_38889_(this.access, player, BlockRegistry.baseCampfire.get());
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
        // Menu slots below CAMPFIRE_SLOT_COUNT belong to the campfire; their items move into the
        // player slots, filling from the end.
        if (index < CAMPFIRE_SLOT_COUNT) {
            if (!this.m_38903_(itemStack, CAMPFIRE_SLOT_COUNT, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (itemStack.m_150930_(ModItems2.splitLog.get())) {
            if (!this.m_38903_(itemStack, 1, CAMPFIRE_SLOT_COUNT, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        // The moved stack was shrunk in place, so an emptied slot is cleared and a partly moved
        // one is marked changed.
        if (itemStack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // Returns the copy taken before the move; an empty stack tells the caller nothing moved.
        return result;
    }
}
