/*
 * Sorts, on the server, the container behind whichever menu the sending player has open, after a
 * per-player rate limit. handle matches one of four menu kinds, re-checks the menu with m_6875_,
 * and passes its storage to one of three readers that gather the non-empty stacks. Each reader
 * hands the list to mergeAndSort, which combines matching stacks and orders them by display name,
 * then writes the result back from the first slot of its range and empties every slot after it.
 */
package network2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import menu.VaultMenu;
import menu.CorpseMenu;
import menu.EnderChestMenu;
import app.entity.LootDropEntity;
import app.base2.BaseStorageContainer;
import corpse.CorpseEntity;

/** Client → Server: request to sort the contents of a container the player has open. */
public record SortChestPacket() {

    /**
     * Nothing is written and decode builds a fresh empty record, so both sides agree on a
     * zero-length payload.
     */
    public void encode(FriendlyByteBuf buf) {}

    public static SortChestPacket decode(FriendlyByteBuf buf) {
        return new SortChestPacket();
    }

    /**
     * The work is queued, and only setPacketHandled runs on the calling thread; a missing sender
     * or an exhausted "sort_chest" allowance drops the request without a reply.
     */
    public void handle(Supplier<NetworkEvent.Context> supplier) {
        supplier.get().enqueueWork(() -> {
            ServerPlayer player = supplier.get().getSender();
            if (player == null) return;
            if (!RateLimiter.tryAcquire(player, "sort_chest", 10, 10_000L)) return;

            AbstractContainerMenu menu = player.f_36096_;

            // A ChestMenu whose container fails isStorageChest goes on to the remaining checks,
            // and a menu matching none of the four kinds is left untouched.
            if (menu instanceof ChestMenu cm && isStorageChest(cm)) {
                if (!cm.m_6875_(player)) return;
                Container container = cm.m_39261_();
                sortContainer(container, container.m_6643_());
            } else if (menu instanceof VaultMenu vm) {
                if (!vm.m_6875_(player)) return;
                // Only the first getVisibleSlots slots are read and rewritten, so handler slots
                // past that count keep their items.
                sortItemHandler(vm.getInventory(), vm.getVisibleSlots());
            } else if (menu instanceof CorpseMenu cm) {
                if (!cm.m_6875_(player)) return;
                // Slots before NORMAL_INVENTORY_START lie outside the range and stay where they
                // are.
                sortSlots(cm, CorpseEntity.NORMAL_INVENTORY_START, CorpseEntity.SIZE);
            } else if (menu instanceof EnderChestMenu ecm) {
                if (!ecm.m_6875_(player)) return;
                sortContainer(ecm.getContainer(), ecm.getContainer().m_6643_());
            }
        });
        supplier.get().setPacketHandled(true);
    }

    /**
     * Returns true if this menu has a sortable inventory we support.
     */
    public static boolean isSortable(AbstractContainerMenu menu) {
        // Accepts the same menus that handle acts on, so a caller can test sortability by the same
        // rules.
        return menu instanceof VaultMenu
            || menu instanceof CorpseMenu
            || menu instanceof EnderChestMenu
            || (menu instanceof ChestMenu cm && isStorageChest(cm));
    }

    /**
     * Whitelist of container types that are actual item storage. Anything else
     * is treated as non-sortable.
     */
    private static boolean isStorageChest(ChestMenu cm) {
        // Loot drop chest menus are always sortable.
        if (cm instanceof LootDropEntity.LootChestMenu) return true;
        Container container = cm.m_39261_();
        return container instanceof ChestBlockEntity
            || container instanceof BaseStorageContainer
            || container instanceof BarrelBlockEntity
            // ender chest / minecart chest / double chest variants implement Container
            // without being ChestBlockEntity but are still real storage.
            || container instanceof PlayerEnderChestContainer
            || container instanceof MinecartChest
            || container instanceof CompoundContainer;
    }

    /** Sort a vanilla {@link Container} (ChestMenu) in-place. */
    private void sortContainer(Container container, int size) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                items.add(stack.m_41777_());
            }
        }
        List<ItemStack> sorted = mergeAndSort(items);
        for (int i = 0; i < size; i++) {
            // Slots from sorted.size() up to size get ItemStack.f_41583_; for example, five stacks
            // that merge into three fill slots 0 to 2, and every later slot is overwritten.
            container.m_6836_(i, i < sorted.size() ? sorted.get(i) : ItemStack.f_41583_);
        }
        container.m_6596_();
    }

    /** Sort an {@link ItemStackHandler} in-place (vault chests). */
    private void sortItemHandler(ItemStackHandler handler, int count) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.m_41619_()) {
                items.add(stack.m_41777_());
            }
        }
        List<ItemStack> sorted = mergeAndSort(items);
        for (int i = 0; i < count; i++) {
            handler.setStackInSlot(i, i < sorted.size() ? sorted.get(i) : ItemStack.f_41583_);
        }
    }

    /** Sort a range of slots [start, end) in a menu (used for CorpseMenu: slots 9-44). */
    private void sortSlots(AbstractContainerMenu menu, int start, int end) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = start; i < end; i++) {
            ItemStack stack = menu.m_38853_(i).m_7993_();
            if (!stack.m_41619_()) {
                items.add(stack.m_41777_());
            }
        }
        List<ItemStack> sorted = mergeAndSort(items);
        for (int i = start; i < end; i++) {
            Slot slot = menu.m_38853_(i);
            // Slot indices are offset by start: with start 9, slot 9 takes sorted[0], slot 10
            // takes sorted[1], and so on until end.
            int localIdx = i - start;
            slot.m_5852_(localIdx < sorted.size() ? sorted.get(localIdx) : ItemStack.f_41583_);
        }
        menu.m_38946_();
    }

    /** Merge stacks of the same item type and sort alphabetically by display name. */
    private List<ItemStack> mergeAndSort(List<ItemStack> items) {
        List<ItemStack> merged = new ArrayList<>();
        for (ItemStack stack : items) {
            for (ItemStack existing : merged) {
                // Each incoming stack is offered to every merged stack in order, and counts move
                // only when m_150942_ holds for the pair and the existing stack passes m_41753_.
                if (ItemStack.m_150942_(existing, stack) && existing.m_41753_()) {
                    // The amount is capped by both the incoming count and the room left: an
                    // existing stack of 50 with m_41741_ 64 and an incoming 20 gives min(20, 14) =
                    // 14, leaving 6 to try against the next merged stack.
                    int maxTransfer = Math.min(stack.m_41613_(), existing.m_41741_() - existing.m_41613_());
                    existing.m_41769_(maxTransfer);
                    stack.m_41774_(maxTransfer);
                }
            }
            // Whatever remains after the inner loop becomes a new entry, and a fully absorbed
            // stack is dropped, so merged can be shorter than items.
            if (!stack.m_41619_()) {
                merged.add(stack);
            }
        }
        // The comparison ignores case and List.sort is stable, so stacks with equal names keep
        // their merge order, for example a 64 stack ahead of its 6 remainder.
        merged.sort((a, b) -> a.m_41786_().getString().compareToIgnoreCase(b.m_41786_().getString()));
        return merged;
    }
}
