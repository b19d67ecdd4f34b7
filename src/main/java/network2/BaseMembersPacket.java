package network2;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import network.MemberEntry;

/**
 * Server -> Client: the member list of the base whose screen the player has open, answering a
 * MemberActionPacket sync request or following a change of members.
 */
public record BaseMembersPacket(List<MemberEntry> members) {

    public static void encode(BaseMembersPacket msg, FriendlyByteBuf buf) {
        // Each entry uses MemberEntry's own layout, so a change there changes this packet too.
        PacketData.writeList(buf, msg.members, MemberEntry::write);
    }

    public static BaseMembersPacket decode(FriendlyByteBuf buf) {
        return new BaseMembersPacket(PacketData.readList(buf, MemberEntry::read));
    }

    /**
     * Dropped on the client unless the base management screen is open when it arrives.
     */
    public static void handle(BaseMembersPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientPacketHandler.setBaseMembers(msg.members));
        ctx.get().setPacketHandled(true);
    }
}
