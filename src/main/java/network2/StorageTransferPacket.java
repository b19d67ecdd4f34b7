/*
 * Builds, on the server, the transfer of resources between the sending player's inventory and the
 * storage behind the base menu that player has open. The client sends only a direction and a
 * storage kind, and decode reads them in the order encode writes them. On the server thread,
 * handle checks the rate limit, the open menu and base access, then calls one of four base center
 * methods. The access check uses permission(), which maps the same pair of values, so a new enum
 * constant needs a case in both switches.
 */
package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import menu.BaseMenu;
import base.BaseAccess;
import base.BaseLandOwner;
import base.BasePermission;
import app.base2.BaseCenterBlockEntity;

/**
 * Client -> Server: move resources between the player's inventory and the storage of the base
 * whose screen is open: the repair resources (BASE) or the shield items (SHIELD).
 */
public record StorageTransferPacket(TransferType transferType, StorageType storageType) {

    public enum TransferType {
        IMPORT,
        EXPORT
    }

    public enum StorageType {
        BASE,
        SHIELD
    }

    /**
     * Leaving out the storage kind means BASE, the repair resources.
     */
    public StorageTransferPacket(TransferType transferType) {
        this(transferType, StorageType.BASE);
    }

    public static void encode(StorageTransferPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.transferType);
        buf.m_130068_(msg.storageType);
    }

    public static StorageTransferPacket decode(FriendlyByteBuf buf) {
        return new StorageTransferPacket(buf.m_130066_(TransferType.class), buf.m_130066_(StorageType.class));
    }

    public static void handle(StorageTransferPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // Only 5 requests per player per 1000 ms may pass under the "storage_transfer" key;
            // any other request is dropped without a reply.
            if (!RateLimiter.tryAcquire(player, "storage_transfer", 5, 1000L)) return;
            // The base comes from the server's own open menu, not from the packet, and the menu's
            // validity check on the player must pass.
            if (!(player.f_36096_ instanceof BaseMenu baseMenu) || !baseMenu.m_6875_(player)) return;
            // If the menu has no base, null goes on to the access check unchanged.
            BaseLandOwner base = baseMenu.getBase(player.f_19853_).orElse(null);
            if (!BaseAccess.hasBaseAccess(player, base, msg.permission())) return;
            // Nothing happens if the menu holds no center position or the block entity there is
            // not a BaseCenterBlockEntity.
            baseMenu.getBaseCenterPos()
                    .map(pos -> player.f_19853_.m_7702_(pos))
                    .filter(BaseCenterBlockEntity.class::isInstance)
                    .map(BaseCenterBlockEntity.class::cast)
                    .ifPresent(baseCenter -> {
                        switch (msg.storageType) {
                            case BASE -> {
                                if (msg.transferType == TransferType.IMPORT) {
                                    baseCenter.importBaseStorageResources(player);
                                } else {
                                    baseCenter.exportBaseStorageResources(player);
                                }
                            }
                            case SHIELD -> {
                                if (msg.transferType == TransferType.IMPORT) {
                                    baseCenter.importShieldStorageResources(player);
                                } else {
                                    baseCenter.exportShieldStorageResources(player);
                                }
                            }
                        }
                    });
        });
        context.setPacketHandled(true);
    }

    /**
     * The permission the request needs; for example, SHIELD with EXPORT needs
     * EXPORT_SHIELD_STORAGE, and BASE with IMPORT needs IMPORT_BASE_STORAGE.
     */
    private BasePermission permission() {
        return switch (this.storageType) {
            case BASE -> this.transferType == TransferType.IMPORT
                    ? BasePermission.IMPORT_BASE_STORAGE
                    : BasePermission.EXPORT_BASE_STORAGE;
            case SHIELD -> this.transferType == TransferType.IMPORT
                    ? BasePermission.IMPORT_SHIELD_STORAGE
                    : BasePermission.EXPORT_SHIELD_STORAGE;
        };
    }
}
