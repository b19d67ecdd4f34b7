package friends;

import addons.core.DiscordAccountManager;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Friend requests and friendships between players. The lists are kept in the players' account
 * data; every change is sent to the players involved who are online.
 */
public final class FriendManager {

    /**
     * Sends the friend lists to the player; with open the client shows the friend screen,
     * otherwise an open screen is only refreshed.
     */
    public static void openFriendMenu(ServerPlayer player, boolean open) {
        DiscordAccountManager.syncFriendsToClient(player, open);
    }

    /**
     * What a button on the friend screen asks for: on the online tab a friend request, on the
     * friends tab a removal.
     */
    public static void handleAction(ServerPlayer player, FriendTab tab, UUID target) {
        // The target UUID means something different on each tab. From the requests tab a button
        // always accepts; denying needs respondToRequest with false.
        switch (tab) {
            case ONLINE -> sendRequest(player, target);
            case FRIENDS -> removeFriend(player, target);
            case REQUESTS -> respondToRequest(player, target, true);
        }
    }

    /**
     * A request to a player who already asked this player is taken as accepting theirs.
     */
    public static void sendRequest(ServerPlayer player, UUID target) {
        MinecraftServer server = player.m_20194_();
        UUID playerId = player.m_142081_();
        // A request to oneself is dropped without any message.
        if (target.equals(playerId)) {
            return;
        }
        // This is checked before pending requests, so two players who are already friends get an
        // error, not an accept.
        if (DiscordAccountManager.getFriends(server, playerId).contains(target)) {
            message(player, "message.tcdeuaddons.friend.already_friends", ChatFormatting.RED);
            return;
        }
        // The target asked first, so their request is accepted rather than storing a second one
        // the other way.
        if (DiscordAccountManager.getFriendRequests(server, playerId).contains(target)) {
            respondToRequest(player, target, true);
            return;
        }
        // When the request could not be added, nothing is announced or refreshed.
        if (!DiscordAccountManager.addFriendRequest(server, playerId, target)) {
            message(player, "message.tcdeuaddons.friend.request_failed", ChatFormatting.RED);
            return;
        }
        message(player, "message.tcdeuaddons.friend.request_sent", ChatFormatting.GREEN);
        // The request is stored either way; only a target who is online is told now.
        ServerPlayer targetPlayer = server.m_6846_().m_11259_(target);
        if (targetPlayer != null) {
            targetPlayer.m_5661_(new TranslatableComponent("message.tcdeuaddons.friend.request_received", player.m_5446_())
                    .m_130940_(ChatFormatting.GREEN), false);
        }
        refresh(server, playerId, target);
    }

    /**
     * Only a request the player actually holds from requester is acted on, so a repeated or
     * outdated click changes nothing.
     */
    public static void respondToRequest(ServerPlayer player, UUID requester, boolean accept) {
        MinecraftServer server = player.m_20194_();
        UUID playerId = player.m_142081_();
        if (!DiscordAccountManager.getFriendRequests(server, playerId).contains(requester)) {
            return;
        }
        if (accept) {
            DiscordAccountManager.addFriends(server, playerId, requester);
            message(player, "message.tcdeuaddons.friend.request_accepted", ChatFormatting.GREEN);
        } else {
            // Requests are keyed sender first, as in addFriendRequest, so the requester comes
            // before this player.
            DiscordAccountManager.removeFriendRequest(server, requester, playerId);
            message(player, "message.tcdeuaddons.friend.request_denied", ChatFormatting.GRAY);
        }
        refresh(server, playerId, requester);
    }

    public static void removeFriend(ServerPlayer player, UUID friend) {
        MinecraftServer server = player.m_20194_();
        UUID playerId = player.m_142081_();
        // The message and the refresh follow only when removeFriends reports a change.
        if (DiscordAccountManager.removeFriends(server, playerId, friend)) {
            message(player, "message.tcdeuaddons.friend.removed", ChatFormatting.GRAY);
            refresh(server, playerId, friend);
        }
    }

    /**
     * Each listed player who is online has an open screen refreshed; the screen is not opened for
     * them.
     */
    private static void refresh(MinecraftServer server, UUID... playerIds) {
        for (UUID playerId : playerIds) {
            ServerPlayer online = server.m_6846_().m_11259_(playerId);
            if (online != null) {
                openFriendMenu(online, false);
            }
        }
    }

    private static void message(ServerPlayer player, String key, ChatFormatting color) {
        player.m_5661_(new TranslatableComponent(key).m_130940_(color), true);
    }
}
