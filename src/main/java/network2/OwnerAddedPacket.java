package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import base.LandOwner;

/**
 * Server -> Client: a land owner was added to the level's registry. The owner travels in its
 * saved form (type and data), so the client gets the same kind of owner back.
 */
public record OwnerAddedPacket(LandOwner owner) {

    public static void encode(OwnerAddedPacket msg, FriendlyByteBuf buf) {
        // The owner is written with LandOwner.CODEC and read with the same codec, so a kind of
        // owner the codec does not know cannot travel.
        buf.m_130059_(LandOwner.CODEC, msg.owner);
    }

    public static OwnerAddedPacket decode(FriendlyByteBuf buf) {
        return new OwnerAddedPacket(buf.m_130057_(LandOwner.CODEC));
    }

    public static void handle(OwnerAddedPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The client registry replaces an owner it already knows, so a repeat is a resync.
        ctx.get().enqueueWork(() -> ClientPacketHandler.putOwner(msg.owner));
        ctx.get().setPacketHandled(true);
    }
}
