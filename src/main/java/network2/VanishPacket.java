package network2;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: a player's vanish state, sent to that player and to the players allowed to
 * see vanished players. The client keeps the set of players it was told are vanished.
 */
public record VanishPacket(UUID playerId, boolean vanished) {

    /**
     * Only handle changes this set, and nothing here clears it. An entry stays until a
     * vanished=false packet for that player arrives. A concurrent set lets lookups run from any
     * thread while it changes.
     */
    private static final Set<UUID> clientVanished = ConcurrentHashMap.newKeySet();

    public static void encode(VanishPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId);
        buf.writeBoolean(msg.vanished);
    }

    public static VanishPacket decode(FriendlyByteBuf buf) {
        return new VanishPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(VanishPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Adding or removing twice leaves the set as it was, so repeated states change
            // nothing.
            if (msg.vanished) {
                clientVanished.add(msg.playerId);
            } else {
                clientVanished.remove(msg.playerId);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * The client's view: whether the server last reported this player as vanished.
     */
    public static boolean isVanishedOnClient(UUID playerId) {
        return clientVanished.contains(playerId);
    }
}
