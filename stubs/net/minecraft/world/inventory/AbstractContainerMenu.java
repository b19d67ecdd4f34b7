// Stand-in for Minecraft's AbstractContainerMenu: the server-side model of an open container screen.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import com.lorvolia.mod.mixin.AbstractContainerMenuAccessor;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu implements AbstractContainerMenuAccessor {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private MenuType<?> f_38843_;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private final NonNullList<ItemStack> remoteSlots = NonNullList.m_122779_();
    private int[] remoteData = new int[0];
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.f_38843_ = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return f_38843_;
    }

    /**
     * The game's class has no such setter and keeps its menu type final; here the accessor
     * interface is implemented directly.
     */
    @Override
    public void setMenuType(MenuType<?> menuType) {
        this.f_38843_ = menuType;
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D, true);
    }

    protected static void m_38869_(Container container, int minSize) {
        if (container.m_6643_() < minSize) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + minSize);
        }
    }

    protected static void m_38886_(ContainerData data, int minSize) {
        if (data.m_6499_() < minSize) {
            throw new IllegalArgumentException("Container data count " + data.m_6499_() + " is smaller than expected " + minSize);
        }
    }

    /**
     * The game's also adds an empty remote copy for the new slot; this stub fills remote copies
     * only in m_150429_.
     */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack carried) {
        this.carried = carried;
    }

    // The game's setSynchronizer: the client is sent the whole menu, and its changes from then on.
    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        m_150429_();
    }

    // The game's broadcastChanges: each slot and data slot that changed since the client was last sent it is sent.
    public void m_38946_() {
        // Unlike the game's, which also updates slot listeners and sends the carried stack when it
        // changes, this stub sends only slots and data, and nothing without a synchronizer.
        if (synchronizer == null) {
            return;
        }
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack stack = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(remoteSlots.get(i), stack)) {
                remoteSlots.set(i, stack.m_41777_());
                synchronizer.m_142074_(this, i, stack.m_41777_());
            }
        }
        int[] data = dataValues();
        for (int id = 0; id < data.length; id++) {
            if (remoteData[id] != data[id]) {
                synchronizer.m_142145_(this, id, data[id]);
            }
        }
        remoteData = data;
    }

    // The game's sendAllDataToRemote: every slot, the carried stack and every data slot.
    public void m_150429_() {
        if (synchronizer == null) {
            return;
        }
        remoteSlots.clear();
        NonNullList<ItemStack> items = NonNullList.m_122779_();
        for (Slot slot : f_38839_) {
            remoteSlots.add(slot.m_7993_().m_41777_());
            items.add(slot.m_7993_().m_41777_());
        }
        remoteData = dataValues();
        synchronizer.m_142589_(this, items, carried.m_41777_(), remoteData.clone());
    }

    // The game's setData: the client sets a data slot it is sent; one that already holds the value (a client menu that reads
    // the server's block entity) is left alone.
    public void m_7511_(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.m_6499_()) {
                if (data.m_6413_(id) != value) {
                    data.m_8050_(id, value);
                }
                return;
            }
            id -= data.m_6499_();
        }
    }

    // The data slots in the order they were added, as the game's list of them.
    private int[] dataValues() {
        return dataSlots.stream().flatMapToInt(data -> java.util.stream.IntStream.range(0, data.m_6499_()).map(data::m_6413_)).toArray();
    }

    // The game's click: QUICK_MOVE runs m_7648_ while it moves the same item; PICKUP (button 0 the whole stack, 1 half
    // or one) takes the slot's stack (the slot's m_142406_), puts the carried one down (merging with the same item) or swaps them.
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // The game's drops the carried stack on a PICKUP at -999, outside the window; this stub
        // ignores every negative id.
        if (slotId < 0) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        ItemStack stack = slot.m_7993_();
        // Only QUICK_MOVE and PICKUP do anything here; the game's also handles swap, clone, throw,
        // drag and pickup-all clicks.
        if (clickType == ClickType.QUICK_MOVE) {
            for (ItemStack moved = m_7648_(player, slotId); !moved.m_41619_() && slot.m_7993_().m_150930_(moved.m_41720_());
                    moved = m_7648_(player, slotId)) {
            }
        } else if (clickType == ClickType.PICKUP) {
            if (stack.m_41619_()) {
                if (!carried.m_41619_() && slot.m_5857_(carried)) {
                    slot.m_5852_(carried.m_41620_(Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried))));
                }
            } else if (carried.m_41619_()) {
                // The game's takes only when the slot allows pickup; this stub takes without
                // asking the slot.
                carried = stack.m_41620_(button == 0 ? stack.m_41613_() : (stack.m_41613_() + 1) / 2);
                slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
                slot.m_142406_(player, carried);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(stack, carried)) {
                    int count = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(stack) - stack.m_41613_());
                    stack.m_41769_(count);
                    carried.m_41774_(count);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    slot.m_5852_(carried);
                    carried = stack;
                }
            }
            slot.m_6654_();
        }
    }

    public abstract boolean m_6875_(Player player);

    public ItemStack m_7648_(Player player, int index) {
        return f_38839_.get(index).m_7993_();
    }

    public void m_6877_(Player player) {
        // The game's puts the carried stack back into a living, connected server player's
        // inventory and drops it otherwise; this stub always drops it.
        if (!carried.m_41619_()) {
            player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    public void m_6199_(Container container) {
        m_38946_();
    }

    protected boolean m_38903_(ItemStack stack, int startIndex, int endIndex, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int k = 0; k < endIndex - startIndex && !stack.m_41619_(); k++) {
                int i = reverse ? endIndex - 1 - k : startIndex + k;
                Slot slot = f_38839_.get(i);
                ItemStack existing = slot.m_7993_();
                if (!existing.m_41619_() && ItemStack.m_150942_(stack, existing)) {
                    int max = Math.min(slot.m_5866_(existing), stack.m_41741_());
                    int total = existing.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        existing.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (existing.m_41613_() < max) {
                        stack.m_41774_(max - existing.m_41613_());
                        existing.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < endIndex - startIndex && !stack.m_41619_(); k++) {
            int i = reverse ? endIndex - 1 - k : startIndex + k;
            Slot slot = f_38839_.get(i);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                int max = slot.m_5866_(stack);
                slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
                moved = true;
                break;
            }
        }
        return moved;
    }
}
