package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: whether the entity with this id is gliding on a parachute, sent to the entity
 * itself and everyone tracking it so the parachute is drawn and the camera lock follows.
 */
public record ParachuteSyncPacket(int entityId, boolean active) {

    public static void encode(ParachuteSyncPacket msg, FriendlyByteBuf buf) {
        // The entity's network id, written as a var-int and read back the same way.
        buf.m_130130_(msg.entityId);
        buf.writeBoolean(msg.active);
    }

    public static ParachuteSyncPacket decode(FriendlyByteBuf buf) {
        return new ParachuteSyncPacket(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(ParachuteSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Applied on the client's main thread.
        ctx.get().enqueueWork(() -> ClientPacketHandler.setParachute(msg.entityId, msg.active));
        ctx.get().setPacketHandled(true);
    }
}
