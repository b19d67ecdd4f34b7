package network2;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import friends.FriendManager;
import friends.FriendTab;

/**
 * Client -> Server: the button of a player row on a friend screen tab: ask for friendship on the
 * online tab, remove the friend on the friends tab.
 */
public record FriendActionPacket(FriendTab tab, UUID target) {

    public static void encode(FriendActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.tab);
        buf.m_130077_(msg.target);
    }

    public static FriendActionPacket decode(FriendlyByteBuf buf) {
        return new FriendActionPacket(buf.m_130066_(FriendTab.class), buf.m_130259_());
    }

    public static void handle(FriendActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Acting on oneself is ignored before any rate budget is spent.
            if (player == null || msg.target.equals(player.m_142081_())) return;
            // Uses its own key, separate from friend_request, with a 10_000 ms window rather than
            // the 1000 ms used for crafting.
            if (!RateLimiter.tryAcquire(player, "friend_action", 10, 10_000L)) return;
            FriendManager.handleAction(player, msg.tab, msg.target);
        });
        context.setPacketHandled(true);
    }
}
