package network2;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: answer to a ChestEventPacket query; the client opens the door's auto-close
 * screen showing whether auto-close is on.
 */
public record AutoCloseDoorStatePacket(BlockPos pos, boolean enabled) {

    /**
     * Position first, then the flag; decode reads them back in that order.
     */
    public static void encode(AutoCloseDoorStatePacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.enabled);
    }

    public static AutoCloseDoorStatePacket decode(FriendlyByteBuf buf) {
        return new AutoCloseDoorStatePacket(buf.m_130135_(), buf.readBoolean());
    }

    public static void handle(AutoCloseDoorStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The screen is opened from queued work on the client's main thread, not on the network
        // thread.
        ctx.get().enqueueWork(() -> ClientPacketHandler.openAutoCloseDoor(msg.pos, msg.enabled));
        ctx.get().setPacketHandled(true);
    }
}
