package network2;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import network.NetworkChannel2;
import network.RateLimiter;
import addons.core.AutoCloseDoors;
import base.BaseAccess;
import base.BasePermission;

/**
 * Client -> Server: about the auto-close setting of the base door at pos. A state of -1 asks for
 * the door's settings screen (answered with an AutoCloseDoorStatePacket), 1 switches auto-close
 * on and 0 off.
 */
public record ChestEventPacket(BlockPos pos, byte state) {

    /**
     * Goes on the wire as the byte 0xFF.
     */
    public static final byte QUERY = -1;

    /**
     * Squared reach: the door must be within 8 blocks of the player.
     */
    private static final double MAX_DISTANCE_SQR = 8.0D * 8.0D;

    public static void encode(ChestEventPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeByte(msg.state);
    }

    public static ChestEventPacket decode(FriendlyByteBuf buf) {
        // The byte is read unsigned (0 to 255) and cast back, so 0xFF becomes -1 again and QUERY
        // survives the trip. Any other value is refused in handle.
        return new ChestEventPacket(buf.m_130135_(), (byte) buf.readUnsignedByte());
    }

    public static void handle(ChestEventPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // The limit of 5 per 1000 ms per player is checked before any block is read.
            if (!RateLimiter.tryAcquire(player, "auto_close_door", 5, 1000L)) return;
            // Only the three known states pass; every other byte does nothing.
            if (msg.state != QUERY && msg.state != 0 && msg.state != 1) return;
            ServerLevel level = player.m_183503_();
            BlockPos pos = msg.pos;
            // Unloaded positions are refused before the block is read.
            if (!level.m_46805_(pos) || !AutoCloseDoors.isBaseDoor(level.m_8055_(pos))) return;
            // Measured from the block's centre, adding 0.5 on each axis, and compared with the
            // squared reach of 64.
            if (player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) > MAX_DISTANCE_SQR) {
                return;
            }
            // Settings are read and stored under the lower half's position, so a packet for either
            // half reaches the same entry, and the reply names that position.
            BlockPos lowerPos = AutoCloseDoors.lowerPos(level, pos);
            // Both door halves must belong to a base that lets this player configure doors.
            if (!BaseAccess.checkPlayerAccessStrict(level, player, BasePermission.CONFIGURE_AUTO_CLOSE_DOOR,
                    lowerPos, lowerPos.m_7494_())) {
                return;
            }
            AutoCloseDoors doors = AutoCloseDoors.get(player.f_8924_);
            if (msg.state == QUERY) {
                // Only a query gets an answer; switching auto-close on or off sends nothing back.
                NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player),
                        new AutoCloseDoorStatePacket(lowerPos, doors.isEnabled(level, lowerPos)));
            } else {
                doors.setEnabled(level, lowerPos, msg.state == 1);
            }
        });
        context.setPacketHandled(true);
    }
}
