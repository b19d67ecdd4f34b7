package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: the land claims of one chunk, sent when the player starts watching it. The
 * bytes are what the server's land registry wrote for the chunk; the client registry reads them
 * back for the same chunk.
 */
public record ChunkDataPacket(ChunkPos pos, byte[] data) {

    /**
     * Bounds what a single chunk's claim data may take on the wire.
     */
    static final int MAX_DATA_BYTES = 2 * 1024 * 1024;

    public static void encode(ChunkDataPacket msg, FriendlyByteBuf buf) {
        // X then Z as plain ints, in the order decode passes them to ChunkPos.
        buf.writeInt(msg.pos.f_45578_);
        buf.writeInt(msg.pos.f_45579_);
        PacketData.writeBytes(buf, msg.data);
    }

    public static ChunkDataPacket decode(FriendlyByteBuf buf) {
        // The limit of 2 * 1024 * 1024 = 2,097,152 bytes is applied when reading. ChunkLandPacket
        // uses the same constant.
        return new ChunkDataPacket(new ChunkPos(buf.readInt(), buf.readInt()), PacketData.readBytes(buf, MAX_DATA_BYTES));
    }

    public static void handle(ChunkDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Dropped when the client has no level loaded.
        ctx.get().enqueueWork(() -> ClientPacketHandler.readChunk(msg.pos, msg.data));
        ctx.get().setPacketHandled(true);
    }
}
