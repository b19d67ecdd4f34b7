package network2;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import base.OwnershipTransferManager;

/**
 * Client -> Server: the player's answer to an ownership offer, quoting the offer's token.
 */
public record BaseTransferResponseMessage(UUID token, boolean accepted) {

    public static void encode(BaseTransferResponseMessage msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.token);
        buf.writeBoolean(msg.accepted);
    }

    public static BaseTransferResponseMessage decode(FriendlyByteBuf buf) {
        return new BaseTransferResponseMessage(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(BaseTransferResponseMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // There is no sender when the packet did not come from a player connection; nothing is
            // done then.
            if (player == null) return;
            // Calls refused by the rate limiter, 5 per 1000 ms under the key
            // base_transfer_response, are dropped without reply.
            if (!RateLimiter.tryAcquire(player, "base_transfer_response", 5, 1000L)) return;
            // The manager checks the token, the player it was offered to, its expiry and the base.
            OwnershipTransferManager.acceptTransfer(player, msg.token, msg.accepted);
        });
        // Marked handled right away; the queued work runs later on the server thread.
        context.setPacketHandled(true);
    }
}
