package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import settings.SizeLimit;

/**
 * Server -> Client, on login: the server's render distance (in blocks) for base decorations,
 * water pumps, base chests, wood signs and sleeping bags.
 */
public record ConfigSyncPacket(int baseSpecialRenderDistance) {

    public static void encode(ConfigSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.baseSpecialRenderDistance);
    }

    /**
     * Must read exactly what encode writes: one int, nothing more.
     */
    public static ConfigSyncPacket decode(FriendlyByteBuf buf) {
        return new ConfigSyncPacket(buf.m_130242_());
    }

    /**
     * The limit is set on the client thread through enqueueWork, not on the network thread that
     * decoded the packet.
     */
    public static void handle(ConfigSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> SizeLimit.setLimit(msg.baseSpecialRenderDistance));
        ctx.get().setPacketHandled(true);
    }
}
