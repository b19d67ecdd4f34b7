/*
 * Sends a single owner id from the server to the client, whose handler passes it to the client
 * registry for removal.
 */
package network2;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: the land owner with this id was removed from the level's registry.
 */
public record OwnerRemovedPacket(UUID ownerId) {

    public static void encode(OwnerRemovedPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.ownerId);
    }

    public static OwnerRemovedPacket decode(FriendlyByteBuf buf) {
        return new OwnerRemovedPacket(buf.m_130259_());
    }

    public static void handle(OwnerRemovedPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The removal is queued through enqueueWork, so it runs on the client's main thread and
        // not on the network thread that decoded the packet.
        ctx.get().enqueueWork(() -> ClientPacketHandler.removeOwner(msg.ownerId));
        ctx.get().setPacketHandled(true);
    }
}
