package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import clienthooks.FlagState;

/**
 * Server -> Client: whether the player already owns a mail box, which the client's placement
 * check reads to refuse a second one.
 */
public record MailBoxStatePacket(boolean hasMailBox) {

    public static void encode(MailBoxStatePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.hasMailBox);
    }

    public static MailBoxStatePacket decode(FriendlyByteBuf buf) {
        return new MailBoxStatePacket(buf.readBoolean());
    }

    public static void handle(MailBoxStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The client's placement check sees the new value only after this work has run on the
        // client thread.
        ctx.get().enqueueWork(() -> FlagState.setFlag(msg.hasMailBox));
        ctx.get().setPacketHandled(true);
    }
}
