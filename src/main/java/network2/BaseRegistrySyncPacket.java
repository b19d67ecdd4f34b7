package network2;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: the whole land registry of the player's level (owners and claims), sent on
 * login. The client registry loads it in place of what it held.
 */
public record BaseRegistrySyncPacket(CompoundTag data) {

    public static void encode(BaseRegistrySyncPacket msg, FriendlyByteBuf buf) {
        PacketData.writeTag(buf, msg.data);
    }

    public static BaseRegistrySyncPacket decode(FriendlyByteBuf buf) {
        return new BaseRegistrySyncPacket(PacketData.readTag(buf));
    }

    public static void handle(BaseRegistrySyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // If the client has no level yet, there is no registry and the data is dropped.
        ctx.get().enqueueWork(() -> ClientPacketHandler.loadRegistry(msg.data));
        ctx.get().setPacketHandled(true);
    }
}
