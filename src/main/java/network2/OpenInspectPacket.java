/*
 * Opens a read-only or editable view of another player's gear for the sender. handle rate-limits
 * the request, asks resolve whether and how the target may be seen, and then opens a menu for the
 * chosen tab. The same extension and readOnly flag go both into the server menu and into the
 * opening data written to the buffer, so both sides start from the same view. A target loaded from
 * disk reaches the menus with a null online player.
 */
package network2;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.craftingdead.core.world.entity.extension.PlayerExtension;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import network.RateLimiter;
import menu.InspectMenu;
import menu.OfflinePlayers;
import menu.TargetEquipmentMenu;
import permissions.PermissionNodes;

/**
 * Client -> Server: open the equipment or crafting view of an inspected player. Players with the
 * invsee node may inspect anyone online or loaded by /invsee; a spectator may look, read only, at
 * the player it is watching.
 */
public record OpenInspectPacket(UUID target, InspectTab tab) {

    public enum InspectTab {
        EQUIPMENT,
        CRAFTING
    }

    public static void encode(OpenInspectPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.target);
        buf.m_130068_(msg.tab);
    }

    public static OpenInspectPacket decode(FriendlyByteBuf buf) {
        return new OpenInspectPacket(buf.m_130259_(), buf.m_130066_(InspectTab.class));
    }

    public static void handle(OpenInspectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer viewer = context.getSender();
            if (viewer == null) return;
            // Five opens per second per viewer under the "open_inspect" key; any further request
            // is dropped with no answer.
            if (!RateLimiter.tryAcquire(viewer, "open_inspect", 5, 1000L)) return;
            InspectTarget target = resolve(viewer, msg.target);
            // Null covers both an unknown id and a viewer without the right to look; nothing opens
            // and the client is told nothing.
            if (target == null) return;
            PlayerExtension<?> extension = PlayerExtension.getOrThrow(target.player());
            // For an offline target the menus get null here rather than the loaded player, so they
            // can tell the two cases apart.
            ServerPlayer onlineTarget = target.online() ? target.player() : null;
            // Taken out once so that the menu factory and the opening-data writer below use the
            // same flag.
            boolean readOnly = target.readOnly();
            NetworkHooks.openGui(viewer, new MenuProvider() {
                @Override
                public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
                    // Anything but EQUIPMENT opens InspectMenu, so CRAFTING is handled by the else
                    // branch.
                    return msg.tab == InspectTab.EQUIPMENT
                            ? new TargetEquipmentMenu(containerId, playerInventory, extension, onlineTarget, readOnly)
                            : new InspectMenu(containerId, extension, onlineTarget, readOnly);
                }

                @Override
                public Component m_5446_() {
                    return new TranslatableComponent("container.tcdeuaddons.invsee", target.player().m_7755_());
                }
            }, (FriendlyByteBuf buf) -> {
                // The writer must match the menu picked for the same tab in m_7208_, or the
                // opening data would not fit the menu that is opened.
                if (msg.tab == InspectTab.EQUIPMENT) {
                    TargetEquipmentMenu.writeOpeningData(buf, extension, readOnly);
                } else {
                    InspectMenu.writeOpeningData(buf, extension, readOnly);
                }
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * The player the viewer may inspect under this id, or null when there is none or the viewer
     * may not.
     */
    @Nullable
    static InspectTarget resolve(ServerPlayer viewer, UUID targetId) {
        ServerPlayer online = viewer.f_8924_.m_6846_().m_11259_(targetId);
        boolean invsee = PermissionNodes.hasPermission(viewer, PermissionNodes.INVSEE);
        // Editing needs both nodes, so INVSEE_EDITABLE alone gives nothing; for example, a viewer
        // with INVSEE only gets readOnly true.
        boolean editable = invsee && PermissionNodes.hasPermission(viewer, PermissionNodes.INVSEE_EDITABLE);
        if (online != null) {
            if (invsee) {
                return new InspectTarget(online, true, !editable);
            }
            // Without invsee, the watching case is the only way in; the result is always read
            // only, and a viewer can never match itself here.
            boolean watching = viewer.m_5833_() && viewer.m_8954_() == online && online != viewer;
            return watching ? new InspectTarget(online, true, true) : null;
        }
        // An offline player can only be inspected once /invsee has loaded it from disk.
        ServerPlayer loaded = OfflinePlayers.getLoadedPlayer(targetId);
        // A loaded offline player still needs invsee; without it the result is null, and with it
        // online is false.
        return invsee && loaded != null ? new InspectTarget(loaded, false, !editable) : null;
    }

    record InspectTarget(ServerPlayer player, boolean online, boolean readOnly) {
    }
}
