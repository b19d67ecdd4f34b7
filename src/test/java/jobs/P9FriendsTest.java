/*
 * Walks one friendship through request, accept and removal, checking the client-side lists after
 * each step. P9a opens the friend screen and types into its search box. P9b's online-tab action
 * then sends a request, after which P9b shows only as a request. P9a accepts with a
 * FriendRequestPacket and later removes P9b with a FriendActionPacket on the FRIENDS tab. After
 * each step the online, request and friend lists are compared against either one entry or none.
 * The finally block closes the screen and removes both players.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import base.screen.FriendScreen;
import friends.FriendEntry;
import friends.FriendLists;
import friends.FriendManager;
import friends.FriendTab;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.server.level.ServerPlayer;
import network.NetworkChannel2;
import network2.FriendActionPacket;
import network2.FriendRequestPacket;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// P9: a friend request arrives, the client accepts it from the friend screen and later removes the friend; each change resyncs the lists.
class P9FriendsTest {
    private final Host host = TestHost.get();

    @Test
    void requestAcceptAndRemoveKeepTheClientListsInStep() throws Exception {
        ServerPlayer player = host.join("P9a");
        ServerPlayer other = host.join("P9b");
        try {
            // FriendLists and the screen are read on the client, which this asserts belongs to
            // P9a.
            assertSame(player, host.client());
            FriendManager.openFriendMenu(player, true); // opening the screen is C16's
            // Before any request, P9b is listed only as online.
            assertEquals(List.of(new FriendEntry(other.m_142081_(), "P9b", true)), FriendLists.getOnline());
            // Letters typed right after it opens land in the search box, its initial focus.
            FriendScreen screen = assertInstanceOf(FriendScreen.class, Minecraft.m_91087_().f_91080_);
            screen.m_5534_('P', 0);
            screen.m_5534_('9', 0);
            // The search box is a private field, so it is read by reflection.
            var box = FriendScreen.class.getDeclaredField("searchBox");
            box.setAccessible(true);
            assertEquals("P9", ((EditBox) box.get(screen)).m_94155_());

            // P9b's own client pressed "ask" on its online tab.
            FriendManager.handleAction(other, FriendTab.ONLINE, player.m_142081_());
            assertEquals(List.of("(action bar) Friend request sent."), host.told("P9b"));
            assertTrue(host.told("P9a").contains("P9b sent you a friend request."));
            assertEquals(List.of(new FriendEntry(other.m_142081_(), "P9b", true)), FriendLists.getRequests());
            // Once the request exists, P9b moves out of the online list rather than appearing in
            // both.
            assertEquals(List.of(), FriendLists.getOnline());

            // Sent from P9a's client; after this, P9b moves from the request list to the friend
            // list, as the next two checks show.
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new FriendRequestPacket(other.m_142081_(), true));
            assertEquals(List.of(new FriendEntry(other.m_142081_(), "P9b", true)), FriendLists.getFriends());
            assertEquals(List.of(), FriendLists.getRequests());

            // The FRIENDS-tab action on P9b removes it from friends, and P9b returns to the online
            // list.
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new FriendActionPacket(FriendTab.FRIENDS, other.m_142081_()));
            assertEquals(List.of(), FriendLists.getFriends());
            assertEquals(List.of(new FriendEntry(other.m_142081_(), "P9b", true)), FriendLists.getOnline());
            // The resync updates the lists while the friend screen stays open.
            assertInstanceOf(FriendScreen.class, Minecraft.m_91087_().f_91080_);
        } finally {
            // Closes any open screen so the next test does not start with one.
            Minecraft.m_91087_().m_91152_(null);
            host.leave("P9b");
            host.leave("P9a");
        }
    }
}
