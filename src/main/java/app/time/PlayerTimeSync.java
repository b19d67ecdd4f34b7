/*
 * Gives each enabled player a private time of day, kept in a static map keyed by the player's
 * m_142081_ value. enable anchors a record at personal time 0 and the level's current m_46467_
 * value, and getPersonalTime adds the m_46467_ ticks elapsed since then, wrapped to one 24000-tick
 * day. sendTime and rewriteTimePacket put that value into ClientboundSetTimePacket, so outgoing
 * time packets keep showing it. resetTime drops the entry and sends the level's own values so the
 * client follows the shared clock again.
 */
package app.time;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

public final class PlayerTimeSync {
    private static final long DAY_LENGTH_TICKS = 24000L;
    /**
     * Plain HashMap with no locking, so every call is expected to come from the same thread.
     */
    private static final Map<UUID, PersonalTime> PLAYER_TIMES = new HashMap<>();

    public static void enable(ServerPlayer player) {
        // Calling this again for an enabled player replaces the anchor, which restarts the
        // personal clock at 0.
        PLAYER_TIMES.put(player.m_142081_(), new PersonalTime(0L, player.m_183503_().m_46467_()));
        sendTime(player);
    }

    public static void disable(ServerPlayer player) {
        PLAYER_TIMES.remove(player.m_142081_());
    }

    public static void resetTime(ServerPlayer player) {
        disable(player);
        ServerLevel level = player.m_183503_();
        // Without this packet the client would keep the last personal time until the next ordinary
        // time packet arrived.
        player.f_8906_.m_141995_(new ClientboundSetTimePacket(
                level.m_46467_(),
                level.m_46468_(),
                level.m_46469_().m_46207_(GameRules.f_46140_)));
    }

    public static boolean isEnabled(ServerPlayer player) {
        return PLAYER_TIMES.containsKey(player.m_142081_());
    }

    public static long getPersonalTime(ServerPlayer player) {
        PersonalTime personal = PLAYER_TIMES.get(player.m_142081_());
        if (personal == null) {
            return player.m_183503_().m_46468_();
        }

        // Example: anchor 1000 and m_46467_ now 26500 gives a delta of 25500, and (0 + 25500)
        // floorMod 24000 = 1500. Math.max turns a negative delta into 0 if m_46467_ is below the
        // anchor.
        long serverDelta = Math.max(0L, player.m_183503_().m_46467_() - personal.serverGameTimeAtStart());
        return Math.floorMod(personal.personalStartTime() + serverDelta, DAY_LENGTH_TICKS);
    }

    // Replaces outgoing time packets with the player's personal time of day.
    public static Packet<?> rewriteTimePacket(ServerPlayer player, Packet<?> packet) {
        if (!(packet instanceof ClientboundSetTimePacket timePacket) || !isEnabled(player)) {
            return packet;
        }

        // Keeps the original packet's m_133358_ value and replaces only the second argument with
        // the personal time.
        return new ClientboundSetTimePacket(timePacket.m_133358_(), getPersonalTime(player), true);
    }

    public static void sendTime(ServerPlayer player) {
        if (!isEnabled(player)) {
            return;
        }

        ServerLevel level = player.m_183503_();
        player.f_8906_.m_141995_(new ClientboundSetTimePacket(
                level.m_46467_(),
                getPersonalTime(player),
                true));
    }

    // Personal day time at activation and the server game time it was anchored to.
    public record PersonalTime(long personalStartTime, long serverGameTimeAtStart) {
    }
}
