package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import base.LandOwner;

/**
 * Server -> Client: a base changed hands; the client replaces its copy of the base, so roles and
 * owner shown on the client follow the transfer.
 */
public record BaseUpdatePacket(LandOwner base) {

    public static void encode(BaseUpdatePacket msg, FriendlyByteBuf buf) {
        // The whole base goes through LandOwner.CODEC, so client and server must share the same
        // codec shape.
        buf.m_130059_(LandOwner.CODEC, msg.base);
    }

    public static BaseUpdatePacket decode(FriendlyByteBuf buf) {
        return new BaseUpdatePacket(buf.m_130057_(LandOwner.CODEC));
    }

    public static void handle(BaseUpdatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Replaces the base with the same id in the client registry; dropped while no level is
        // loaded.
        ctx.get().enqueueWork(() -> ClientPacketHandler.putOwner(msg.base));
        ctx.get().setPacketHandled(true);
    }
}
