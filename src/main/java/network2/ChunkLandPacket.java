package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: the land claims of a chunk whose claims changed, sent to every player
 * tracking that chunk. Same layout and effect as ChunkDataPacket.
 */
public record ChunkLandPacket(ChunkPos pos, byte[] data) {

    public static void encode(ChunkLandPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.pos.f_45578_);
        buf.writeInt(msg.pos.f_45579_);
        PacketData.writeBytes(buf, msg.data);
    }

    public static ChunkLandPacket decode(FriendlyByteBuf buf) {
        // Shares ChunkDataPacket's byte limit, so changing that constant changes both packets.
        return new ChunkLandPacket(new ChunkPos(buf.readInt(), buf.readInt()),
                PacketData.readBytes(buf, ChunkDataPacket.MAX_DATA_BYTES));
    }

    public static void handle(ChunkLandPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Same client path as ChunkDataPacket, so both packets must keep one byte layout.
        ctx.get().enqueueWork(() -> ClientPacketHandler.readChunk(msg.pos, msg.data));
        ctx.get().setPacketHandled(true);
    }
}
