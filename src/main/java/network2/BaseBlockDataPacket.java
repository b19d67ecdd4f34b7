package network2;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: the runtime state of the base center at pos (stored resources, shield,
 * repair estimate ...), sent to the players tracking its chunk.
 */
public record BaseBlockDataPacket(BlockPos pos, CompoundTag data) {

    /**
     * Position first, then the tag; decode reads them back in that order.
     */
    public static void encode(BaseBlockDataPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        PacketData.writeTag(buf, msg.data);
    }

    public static BaseBlockDataPacket decode(FriendlyByteBuf buf) {
        return new BaseBlockDataPacket(buf.m_130135_(), PacketData.readTag(buf));
    }

    public static void handle(BaseBlockDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Queued to the main thread; if the client has no base center at pos, applyBaseCenterData
        // drops the data.
        ctx.get().enqueueWork(() -> ClientPacketHandler.applyBaseCenterData(msg.pos, msg.data));
        ctx.get().setPacketHandled(true);
    }
}
