package network2;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import base.BaseRole;

/**
 * Server -> Client: the bases the player belongs to, across all levels, with the player's role in
 * each. The client shows them as map waypoints.
 */
public record BaseListPacket(List<Entry> entries) {

    public static void encode(BaseListPacket msg, FriendlyByteBuf buf) {
        PacketData.writeList(buf, msg.entries, Entry::write);
    }

    public static BaseListPacket decode(FriendlyByteBuf buf) {
        return new BaseListPacket(PacketData.readList(buf, Entry::read));
    }

    public static void handle(BaseListPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Waypoints only appear when JourneyMap is loaded; otherwise the list is dropped on the
        // client.
        ctx.get().enqueueWork(() -> ClientPacketHandler.setBases(msg.entries));
        ctx.get().setPacketHandled(true);
    }

    /**
     * One base: its id, level, center position, owner name, the player's role there and the
     * waypoint colour (RGB).
     */
    public record Entry(UUID baseId, ResourceLocation dimension, BlockPos position, String ownerName, BaseRole role,
                        int color) {

        /**
         * Field order here is the wire layout; read must take the six fields back in the same
         * order.
         */
        private static void write(FriendlyByteBuf buf, Entry entry) {
            buf.m_130077_(entry.baseId);
            // The level id travels as its string form and is parsed back into a ResourceLocation
            // on read.
            buf.m_130070_(entry.dimension.toString());
            buf.m_130064_(entry.position);
            buf.m_130070_(entry.ownerName);
            buf.m_130068_(entry.role);
            // The colour goes out as a full four-byte int, so any bits above the RGB ones also
            // survive the trip.
            buf.writeInt(entry.color);
        }

        private static Entry read(FriendlyByteBuf buf) {
            return new Entry(buf.m_130259_(), new ResourceLocation(buf.m_130277_()), buf.m_130135_(), buf.m_130277_(),
                    buf.m_130066_(BaseRole.class), buf.readInt());
        }
    }
}
