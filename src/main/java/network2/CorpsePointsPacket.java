package network2;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: corpses of the player that are gone, so the client removes the death
 * waypoints at those places.
 */
public record CorpsePointsPacket(List<CorpsePoint> points) {

    /**
     * Elements go through CorpsePoint's write and read pair, so the two must stay in step.
     */
    public static void encode(CorpsePointsPacket msg, FriendlyByteBuf buf) {
        PacketData.writeList(buf, msg.points, CorpsePoint::write);
    }

    public static CorpsePointsPacket decode(FriendlyByteBuf buf) {
        return new CorpsePointsPacket(PacketData.readList(buf, CorpsePoint::read));
    }

    /**
     * Removal runs on the client thread, after the whole list has been decoded.
     */
    public static void handle(CorpsePointsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientPacketHandler.removeDeathPoints(msg.points));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Where a corpse lay: its level and block position.
     */
    public record CorpsePoint(ResourceLocation dimension, BlockPos position) {

        private static void write(FriendlyByteBuf buf, CorpsePoint point) {
            buf.m_130070_(point.dimension.toString());
            buf.m_130064_(point.position);
        }

        /**
         * Mirrors write: the dimension string, then the position. The string is parsed back with
         * new ResourceLocation, so it must keep the namespace:path form that toString gives.
         */
        private static CorpsePoint read(FriendlyByteBuf buf) {
            return new CorpsePoint(new ResourceLocation(buf.m_130277_()), buf.m_130135_());
        }
    }
}
