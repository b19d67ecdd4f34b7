/*
 * Carries a player's answer to one friend request. Encode writes the requester id and then the
 * accept flag, and decode reads them in that same order. The server handler drops a packet with no
 * sender, one naming the sender, or one over the rate limit, and passes the rest to FriendManager.
 */
package network2;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import friends.FriendManager;

/**
 * Client -> Server: accept or decline the friend request from requester.
 */
public record FriendRequestPacket(UUID requester, boolean accept) {

    public static void encode(FriendRequestPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.requester);
        buf.writeBoolean(msg.accept);
    }

    public static FriendRequestPacket decode(FriendlyByteBuf buf) {
        return new FriendRequestPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(FriendRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet naming the sender as requester is ignored.
            if (player == null || msg.requester.equals(player.m_142081_())) return;
            // A request over the limit gets no reply.
            if (!RateLimiter.tryAcquire(player, "friend_request", 10, 10_000L)) return;
            FriendManager.respondToRequest(player, msg.requester, msg.accept);
        });
        context.setPacketHandled(true);
    }
}
