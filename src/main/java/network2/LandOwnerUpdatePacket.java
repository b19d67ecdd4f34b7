package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import base.LandOwner;

/**
 * Server -> Client: a base's stored data changed (for example a member's display name); the
 * client replaces its copy of the owner with this one.
 */
public record LandOwnerUpdatePacket(LandOwner owner) {

    /**
     * Both ends go through LandOwner.CODEC, so a field the codec leaves out never reaches the
     * client.
     */
    public static void encode(LandOwnerUpdatePacket msg, FriendlyByteBuf buf) {
        buf.m_130059_(LandOwner.CODEC, msg.owner);
    }

    public static LandOwnerUpdatePacket decode(FriendlyByteBuf buf) {
        return new LandOwnerUpdatePacket(buf.m_130057_(LandOwner.CODEC));
    }

    public static void handle(LandOwnerUpdatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The owner is put on the client thread.
        ctx.get().enqueueWork(() -> ClientPacketHandler.putOwner(msg.owner));
        ctx.get().setPacketHandled(true);
    }
}
