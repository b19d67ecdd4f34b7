package network2;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: the owner of a base offers it to this player. The client shows the offer; the
 * answer goes back as a BaseTransferResponseMessage quoting the token.
 */
public record TransferOwnershipRequestPacket(UUID token, String ownerName, int baseX, int baseZ, boolean testing) {

    public static void encode(TransferOwnershipRequestPacket msg, FriendlyByteBuf buf) {
        // The write order must match decode: token, owner name, x, z, testing flag.
        buf.m_130077_(msg.token);
        buf.m_130070_(msg.ownerName);
        buf.writeInt(msg.baseX);
        buf.writeInt(msg.baseZ);
        buf.writeBoolean(msg.testing);
    }

    public static TransferOwnershipRequestPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the first int read is baseX and the second is
        // baseZ.
        return new TransferOwnershipRequestPacket(buf.m_130259_(), buf.m_130277_(), buf.readInt(), buf.readInt(),
                buf.readBoolean());
    }

    public static void handle(TransferOwnershipRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The whole message, token included, goes to the client's offer screen on the main thread.
        ctx.get().enqueueWork(() -> ClientPacketHandler.openTransferOffer(msg));
        ctx.get().setPacketHandled(true);
    }
}
