package network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import base.BaseRole;

/**
 * One row of the base screen's member list: the player, the name to show, the player's role in
 * the base, and whether the player is online with what ping (milliseconds, -1 when unknown).
 */
public record MemberEntry(UUID playerId, String playerName, BaseRole role, boolean isOnline, int ping) {

    /**
     * Fields go out in record order, and read must take them back in the same order, since nothing
     * on the wire marks where one field ends.
     */
    public static void write(FriendlyByteBuf buf, MemberEntry entry) {
        buf.m_130077_(entry.playerId);
        buf.m_130070_(entry.playerName);
        buf.m_130068_(entry.role);
        buf.writeBoolean(entry.isOnline);
        // Ping is shifted up by one so the unknown value -1 is sent as 0; read takes the one off
        // again, so both sides must keep the shift.
        buf.m_130130_(entry.ping + 1);
    }

    public static MemberEntry read(FriendlyByteBuf buf) {
        return new MemberEntry(buf.m_130259_(), buf.m_130277_(), buf.m_130066_(BaseRole.class), buf.readBoolean(),
                buf.m_130242_() - 1);
    }
}
