/*
 * Sends the friend screen's three entry lists and an open flag to the client. On the client's main
 * thread the whole message goes to ClientPacketHandler.setFriends. Encode writes the online,
 * friends and requests lists in that order, each entry through writeEntry, and then the flag.
 * Decode reads them back in the same order, so the two methods must change together.
 */
package network2;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import friends.FriendEntry;

/**
 * Server -> Client: the three lists of the friend screen (online players one could ask, friends,
 * open requests). With openMenu the client opens the friend screen; otherwise it only updates
 * its lists.
 */
public record FriendSyncPacket(List<FriendEntry> online, List<FriendEntry> friends, List<FriendEntry> requests,
                               boolean openMenu) {

    public static void encode(FriendSyncPacket msg, FriendlyByteBuf buf) {
        PacketData.writeList(buf, msg.online, FriendSyncPacket::writeEntry);
        PacketData.writeList(buf, msg.friends, FriendSyncPacket::writeEntry);
        PacketData.writeList(buf, msg.requests, FriendSyncPacket::writeEntry);
        // The flag comes after all three lists, so decode reads it last.
        buf.writeBoolean(msg.openMenu);
    }

    public static FriendSyncPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so these reads follow the order
        // encode wrote them.
        return new FriendSyncPacket(PacketData.readList(buf, FriendSyncPacket::readEntry),
                PacketData.readList(buf, FriendSyncPacket::readEntry),
                PacketData.readList(buf, FriendSyncPacket::readEntry),
                buf.readBoolean());
    }

    public static void handle(FriendSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientPacketHandler.setFriends(msg));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Each entry is its uuid, its name and its online flag. readEntry reads the same three fields
     * in the same order.
     */
    private static void writeEntry(FriendlyByteBuf buf, FriendEntry entry) {
        buf.m_130077_(entry.uuid());
        buf.m_130070_(entry.name());
        buf.writeBoolean(entry.isOnline());
    }

    private static FriendEntry readEntry(FriendlyByteBuf buf) {
        return new FriendEntry(buf.m_130259_(), buf.m_130277_(), buf.readBoolean());
    }
}
