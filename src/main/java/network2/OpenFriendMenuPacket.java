package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import friends.FriendManager;

/**
 * Client → Server: request to open the friend menu. The server checks that the
 * sender is present, then opens the friend menu for them.
 */
public record OpenFriendMenuPacket() {

    public static void encode(OpenFriendMenuPacket msg, FriendlyByteBuf buf) {}

    public static OpenFriendMenuPacket decode(FriendlyByteBuf buf) {
        return new OpenFriendMenuPacket();
    }

    public static void handle(OpenFriendMenuPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is read inside the queued task, so a player who disconnected before it runs
        // is skipped.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) {
                // At most 10 opens per 10 000 ms per player under the "open_friend_menu" key.
                if (!RateLimiter.tryAcquire(sender, "open_friend_menu", 10, 10_000L)) return;
                FriendManager.openFriendMenu(sender, true);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
