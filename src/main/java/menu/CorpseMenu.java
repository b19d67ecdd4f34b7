/*
 * Shows a corpse's container in a 5x9 grid above the player's three inventory rows and hotbar. The
 * corpse slots refuse every insertion through m_5857_. The buffer constructor resolves the corpse
 * by an int id in the player's level. If that id is not a CorpseEntity, an empty SimpleContainer
 * fills the grid and m_6875_ reports false. m_7648_ moves stacks only out of corpse slots into the
 * player's slots.
 */
package menu;

import corpse.CorpseEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CorpseMenu extends AbstractContainerMenu {

    /**
     * m_7648_ uses this as the first player-side slot index and as the upper bound for indices it
     * accepts.
     */
    private static final int CORPSE_SLOTS = CorpseEntity.SIZE;
    private final CorpseEntity corpse;

    public CorpseMenu(int windowId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(windowId, playerInventory, resolveCorpse(playerInventory, buf.m_130242_()));
    }

    /**
     * Null for an unknown id or a non-corpse entity; the constructor then substitutes a
     * placeholder container.
     */
    private static CorpseEntity resolveCorpse(Inventory playerInventory, int id) {
        return playerInventory.f_35978_.f_19853_.m_6815_(id) instanceof CorpseEntity corpse
                ? corpse
                : null;
    }

    public CorpseMenu(int windowId, Inventory playerInventory, CorpseEntity corpse) {
        super(MenuRegistry.corpseMenu.get(), windowId);
        this.corpse = corpse;

        // The fallback lets slot construction proceed when corpse is null; m_5856_ then reaches a
        // container held by nothing else.
        Container container = corpse != null ? corpse : new SimpleContainer(CORPSE_SLOTS);
        container.m_5856_(playerInventory.f_35978_);

        // Corpse slots are take-only
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 9; ++j) {
                // Indices fill row by row; example: row 2, column 4 is index 22, drawn at x 80, y
                // 54.
                this.m_38897_(new Slot(container, j + i * 9,
                        8 + j * 18,
                        18 + i * 18) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        return false;
                    }
                });
            }
        }

        // Player main inventory
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 9; ++j) {
                // The +9 skips inventory indices 0 to 8, which the hotbar loop adds separately at
                // y 179.
                this.m_38897_(new Slot(playerInventory, j + i * 9 + 9,
                        8 + j * 18,
                        121 + i * 18));
            }
        }

        // Player hotbar
        for (int i = 0; i < 9; ++i) {
            this.m_38897_(new Slot(playerInventory, i,
                    8 + i * 18,
                    179));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // Delegates to the corpse's own m_6542_; a placeholder menu is never valid.
        return this.corpse != null && this.corpse.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        // Only corpse-side indices proceed; a player-side index returns empty, so this path never
        // moves items into the corpse.
        if (slotIndex < 0 || slotIndex >= this.f_38839_.size() || slotIndex >= CORPSE_SLOTS) {
            return ItemStack.f_41583_;
        }
        var slot = this.f_38839_.get(slotIndex);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        var itemStack = slot.m_7993_();
        var copy = itemStack.m_41777_();
        // Targets the range from CORPSE_SLOTS to the end, the player's slots, with flag true; if
        // that fails, empty is returned.
        if (!this.m_38903_(itemStack, CORPSE_SLOTS, this.f_38839_.size(), true)) {
            return ItemStack.f_41583_;
        }

        // An emptied source slot is set to empty, otherwise m_6654_ is called; the copy taken
        // before the move is returned.
        if (itemStack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return copy;
    }
}
