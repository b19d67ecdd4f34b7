package network2;

import java.util.UUID;
import java.util.function.Supplier;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.GenericMenu;
import com.craftingdead.core.world.item.equipment.Equipment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import network.RateLimiter;
import menu.MenuRegistry;
import menu.OfflinePlayers;
import menu.TargetEquipmentMenu;

/**
 * Client -> Server: on the equipment view of an inspected player, open the storage of the item in
 * one of the target's storage slots (vest or backpack).
 */
public record EquipmentSlotClickPacket(UUID target, Equipment.Slot slot) {

    public static void encode(EquipmentSlotClickPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.target);
        buf.m_130068_(msg.slot);
    }

    public static EquipmentSlotClickPacket decode(FriendlyByteBuf buf) {
        return new EquipmentSlotClickPacket(buf.m_130259_(), buf.m_130066_(Equipment.Slot.class));
    }

    public static void handle(EquipmentSlotClickPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer viewer = context.getSender();
            if (viewer == null) return;
            // Only vest and backpack have a storage to open. Any other slot is dropped before the
            // rate limit is spent.
            if (msg.slot != Equipment.Slot.VEST && msg.slot != Equipment.Slot.BACKPACK) return;
            if (!RateLimiter.tryAcquire(viewer, "equipment_slot_click", 5, 1000L)) return;
            // Only from the equipment view of this same target.
            if (!(viewer.f_36096_ instanceof TargetEquipmentMenu menu) || !msg.target.equals(menu.getTargetUuid())) return;
            // The menu check alone is not enough: resolve must still return a target, and its
            // readOnly flag decides below whether the view can edit.
            OpenInspectPacket.InspectTarget target = OpenInspectPacket.resolve(viewer, msg.target);
            if (target == null) return;
            PlayerExtension<?> extension = PlayerExtension.getOrThrow(target.player());
            ItemStack storageItem = extension.getItemInSlot(msg.slot);
            IItemHandler storage = storageItem.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY).orElse(null);
            // An item with no item handler opens nothing.
            if (storage == null) return;
            // The storage view shows whole rows of nine.
            int rows = storage.getSlots() / 9;
            if (rows <= 0) return;
            // Captured once when the view opens, so every slot of the view is editable or none is.
            boolean editable = !target.readOnly();
            NetworkHooks.openGui(viewer, new MenuProvider() {
                @Override
                public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
                    // The slot check lambda returns the same editable value for every slot and
                    // stack.
                    return new GenericMenu(MenuRegistry.invseeStorageMenu.get(), containerId, playerInventory, storage, rows,
                            (itemSlot, stack) -> editable) {
                        @Override
                        public boolean m_6875_(Player player) {
                            // As the equipment view: the view of an online target closes once the target is removed.
                            return !target.online() || !target.player().m_146910_();
                        }
                    };
                }

                @Override
                public Component m_5446_() {
                    return storageItem.m_41786_();
                }
            }, (FriendlyByteBuf buf) -> {
                // Read back by StorageMenu: the target's profile, then the row count.
                TargetEquipmentMenu.writeProfile(buf, extension);
                buf.m_130130_(rows);
            });
            // An offline target's file is saved when this view closes (AddonsMod.onContainerClose).
            OfflinePlayers.linkTarget(viewer.m_142081_(), msg.target);
        });
        context.setPacketHandled(true);
    }
}
