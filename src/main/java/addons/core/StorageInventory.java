/*
 * Keeps 54 item slots and a dirty flag: every slot change the handler reports sets the flag, and
 * only setDirty clears it. save and load move the slots to and from a CompoundTag.
 */
package addons.core;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.items.ItemStackHandler;

public class StorageInventory {
    private final ItemStackHandler items = new ItemStackHandler(54) {
        @Override
        protected void onContentsChanged(int slot) {
            StorageInventory.this.setChanged();
        }
    };

    private boolean dirty = false;

    public ItemStackHandler getItems() {
        return items;
    }

    public void setChanged() {
        this.dirty = true;
    }

    public CompoundTag save() {
        return items.serializeNBT();
    }

    /**
     * Slots are copied by index up to 54, so saved slots past that are dropped, and slots the tag
     * does not reach keep their current stack.
     */
    public void load(CompoundTag tag) {
        ItemStackHandler newItems = new ItemStackHandler();
        newItems.deserializeNBT(tag);
        for (int i = 0; i < newItems.getSlots(); i++) {
            if (i < items.getSlots()) {
                items.setStackInSlot(i, newItems.getStackInSlot(i));
            }
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
