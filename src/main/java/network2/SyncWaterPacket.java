package network2;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import clienthooks.BlockTimerStore;

/**
 * Server -> Client: the pump water a base center has available, which the client's concrete
 * placement check reads instead of its own stale copy.
 */
public record SyncWaterPacket(BlockPos pos, long water) {

    public static void encode(SyncWaterPacket msg, FriendlyByteBuf buf) {
        // Position first, then the water amount as a long; decode reads them in the same order.
        buf.m_130064_(msg.pos);
        buf.writeLong(msg.water);
    }

    public static SyncWaterPacket decode(FriendlyByteBuf buf) {
        return new SyncWaterPacket(buf.m_130135_(), buf.readLong());
    }

    public static void handle(SyncWaterPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Stored under the center's position on the client main thread, where the placement check
        // reads it.
        ctx.get().enqueueWork(() -> BlockTimerStore.setBlockTimer(msg.pos, msg.water));
        ctx.get().setPacketHandled(true);
    }
}
