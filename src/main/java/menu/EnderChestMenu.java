/*
 * Builds a chest menu of 3 to 6 rows of nine slots over a container, with the player's inventory
 * and hotbar shifted by the row count. When a ServerPlayer owner is given, the container is
 * EnderChestContainer. It serves the first 27 indices from the owner's m_36327_ container and the
 * rest from a list saved under EXTRA_ITEMS_TAG in the owner's persistent data. The buffer
 * constructor reads only a row count and uses a plain SimpleContainer. m_6877_ forwards to the
 * container's m_5785_ and then runs the close action.
 */
package menu;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class EnderChestMenu extends AbstractContainerMenu {
    private static final String EXTRA_ITEMS_TAG = "EnderChestExtraItems";
    /**
     * Indices below this go to the vanilla container; from here on they map to extras at index
     * minus 27.
     */
    private static final int VANILLA_SLOTS = 27;
    /**
     * Capacity of the extras list; six rows ask for 54 slots, 27 of them extras.
     */
    private static final int MAX_EXTRA_SLOTS = 27;

    private final Container container;
    private final int rows;
    /**
     * Runs last in m_6877_; the two shorter constructors pass a no-op.
     */
    private final Runnable closeAction;

    public EnderChestMenu(int windowId, Inventory inventory, FriendlyByteBuf buf) {
        // Only the row count crosses the buffer; slots start over an empty SimpleContainer of that
        // size.
        this(windowId, inventory, clampRows(buf.m_130242_()), null, () -> {});
    }

    public EnderChestMenu(
            int windowId, Inventory inventory, int rows, ServerPlayer owner) {
        // A null owner leads to a SimpleContainer in the main constructor.
        this(
                windowId,
                inventory,
                rows,
                owner == null ? null : new EnderChestContainer(owner, rows * 9),
                () -> {});
    }

    public EnderChestMenu(
            int windowId, Inventory inventory, int rows, Container container, Runnable closeAction) {
        super(MenuRegistry.expandedEnderChestMenu.get(), windowId);
        // The clamp applies to every caller; example: 8 rows become 6, and 1 becomes 3.
        this.rows = clampRows(rows);
        this.container = container == null ? new SimpleContainer(this.rows * 9) : container;
        this.closeAction = closeAction;

        this.container.m_5856_(inventory.f_35978_);

        for (int row = 0; row < this.rows; ++row) {
            for (int column = 0; column < 9; ++column) {
                this.m_38897_(new Slot(
                        this.container,
                        column + row * 9,
                        8 + column * 18,
                        18 + row * 18));
            }
        }

        // Offsets the player slots from a four-row layout: 3 rows move them up 18, and 6 rows move
        // them down 36.
        int inventoryOffset = (this.rows - 4) * 18;

        // Example with 6 rows: the first inventory row sits at y 103 + 36 = 139 and the hotbar at
        // 161 + 36 = 197.
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                this.m_38897_(new Slot(
                        inventory,
                        column + row * 9 + 9,
                        8 + column * 18,
                        103 + row * 18 + inventoryOffset));
            }
        }

        for (int column = 0; column < 9; ++column) {
            this.m_38897_(new Slot(inventory, column, 8 + column * 18, 161 + inventoryOffset));
        }
    }

    public int getRows() {
        return this.rows;
    }

    public Container getContainer() {
        return this.container;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Always true; nothing here ends the menu by distance or by owner.
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        Slot slot = this.f_38839_.get(slotIndex);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack itemStack = slot.m_7993_();
        ItemStack copy = itemStack.m_41777_();
        // Slots below containerSlots are chest slots: a chest stack goes to the player range with
        // flag true, and a player stack goes to the chest range with flag false.
        int containerSlots = this.rows * 9;

        if (slotIndex < containerSlots) {
            if (!this.m_38903_(itemStack, containerSlots, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(itemStack, 0, containerSlots, false)) {
            return ItemStack.f_41583_;
        }

        // An emptied source slot is set to empty, otherwise m_6654_ is called; the pre-move copy
        // is returned.
        if (itemStack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return copy;
    }

    @Override
    public void m_6877_(Player player) {
        // Order: super first, then the container's m_5785_, then closeAction.
        super.m_6877_(player);
        this.container.m_5785_(player);
        this.closeAction.run();
    }

    private static int clampRows(int rows) {
        // Example: clampRows(2) is 3, clampRows(5) is 5, and clampRows(9) is 6.
        return Math.max(3, Math.min(6, rows));
    }

    // Vanilla ender chest for the first slots, extra slots stored in the owner's persistent data
    private static final class EnderChestContainer implements Container {
        private final ServerPlayer owner;
        private final Container vanilla;
        /**
         * Always 27 entries whatever size is, filled in the constructor from the owner's stored
         * tag.
         */
        private final NonNullList<ItemStack> extras =
                NonNullList.m_122780_(MAX_EXTRA_SLOTS, ItemStack.f_41583_);
        /**
         * Reported by m_6643_ and used as the loop bound in m_7983_.
         */
        private final int size;

        private EnderChestContainer(ServerPlayer owner, int size) {
            this.owner = owner;
            this.vanilla = owner.m_36327_();
            this.size = size;
            // Loads the compound under EXTRA_ITEMS_TAG from the owner's persistent data into
            // extras through ContainerHelper.m_18980_.
            ContainerHelper.m_18980_(
                    owner.getPersistentData().m_128469_(EXTRA_ITEMS_TAG), this.extras);
        }

        @Override
        public int m_6643_() {
            return this.size;
        }

        @Override
        public boolean m_7983_() {
            for (int slot = 0; slot < this.size; ++slot) {
                if (!this.m_8020_(slot).m_41619_()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ItemStack m_8020_(int slot) {
            // Example: slot 30 reads extras index 3, and slot 26 reads the vanilla container.
            return slot < VANILLA_SLOTS ? this.vanilla.m_8020_(slot) : this.extras.get(slot - VANILLA_SLOTS);
        }

        @Override
        public ItemStack m_7407_(int slot, int amount) {
            ItemStack stack = slot < VANILLA_SLOTS
                    ? this.vanilla.m_7407_(slot, amount)
                    : ContainerHelper.m_18969_(this.extras, slot - VANILLA_SLOTS, amount);
            // Each mutating method ends in m_6596_, which rewrites the extras tag even when only a
            // vanilla slot changed.
            this.m_6596_();
            return stack;
        }

        @Override
        public ItemStack m_8016_(int slot) {
            ItemStack stack = slot < VANILLA_SLOTS
                    ? this.vanilla.m_8016_(slot)
                    : ContainerHelper.m_18966_(this.extras, slot - VANILLA_SLOTS);
            this.m_6596_();
            return stack;
        }

        @Override
        public void m_6836_(int slot, ItemStack stack) {
            if (slot < VANILLA_SLOTS) {
                this.vanilla.m_6836_(slot, stack);
            } else {
                this.extras.set(slot - VANILLA_SLOTS, stack);
            }
            this.m_6596_();
        }

        @Override
        public void m_6596_() {
            // Marks the vanilla container, then serializes all 27 extras into a fresh tag and
            // replaces EXTRA_ITEMS_TAG in the owner's data.
            this.vanilla.m_6596_();
            CompoundTag tag = new CompoundTag();
            ContainerHelper.m_18973_(tag, this.extras);
            this.owner.getPersistentData().m_128365_(EXTRA_ITEMS_TAG, tag);
        }

        @Override
        public boolean m_6542_(Player player) {
            // Reference comparison: only the owner object itself passes.
            return player == this.owner;
        }

        @Override
        public void m_5856_(Player player) {
            // Only the owner's calls reach the vanilla container; any other player's call does
            // nothing.
            if (player == this.owner) {
                this.vanilla.m_5856_(player);
            }
        }

        @Override
        public void m_5785_(Player player) {
            if (player == this.owner) {
                this.vanilla.m_5785_(player);
            }
        }

        @Override
        public void m_6211_() {
            // Clears both parts, then persists the emptied extras through m_6596_.
            this.vanilla.m_6211_();
            for (int index = 0; index < this.extras.size(); ++index) {
                this.extras.set(index, ItemStack.f_41583_);
            }
            this.m_6596_();
        }
    }
}
