/*
 * Tests four player commands in separate test methods. The first checks the kill-feed toggle, its
 * reply, and the account file written after logout. The second checks that /friend opens the
 * friend screen on this client and lists the other player as online. The third checks that a
 * second welcome-pack claim is refused. The fourth checks the fixed Discord invite reply. Each
 * test sets ServerKeyState and resets it in finally.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import addons.core.DiscordAccountManager;
import base.screen.FriendScreen;
import friends.FriendEntry;
import friends.FriendLists;
import host.Host;
import item.ModItems2;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C15: /killfeed toggles and saves the kill-feed flag; C16: /friend opens the friend screen on the client;
// C18: /welcomepack gives its pack once; C19: /discord link.
class C15C16C19PlayerCommandsTest {
    private final Host host = TestHost.get();

    @Test
    void killFeedTogglesAndIsSaved() throws Exception {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer player = host.join("C15");
        // The account file is named after the player's UUID under the world's addons folder.
        Path account = TestHost.RUN_DIR.resolve("world/addons/accounts/" + player.m_142081_() + ".json");
        try {
            // The first toggle disables the kill feed, so it starts out enabled.
            assertEquals(List.of("Kill feed disabled"), host.run("C15", "/killfeed"));
            assertTrue(!DiscordAccountManager.isKillFeedEnabled(player));
            assertEquals(List.of("Kill feed enabled"), host.run("C15", "/killfeed"));
            assertEquals(List.of("Kill feed disabled"), host.run("C15", "/killfeed"));
        } finally {
            host.leave("C15");
            ServerKeyState.setStatus(false, 0);
        }
        // After leaving, the test polls for up to 200 × 50 ms, about 10 seconds, until the saved
        // file shows the flag as false. (?s) lets .* match across lines, and \s* accepts either
        // spacing.
        for (int i = 0; i < 200 && !(Files.exists(account) && Files.readString(account).matches("(?s).*\"killFeedEnabled\":\\s*false.*")); i++) {
            Thread.sleep(50);
        }
        assertTrue(Files.readString(account).matches("(?s).*\"killFeedEnabled\":\\s*false.*"), Files.readString(account));
    }

    @Test
    void friendOpensTheFriendScreenWithTheOnlineList() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer self = host.join("C16a");
        ServerPlayer other = host.join("C16b");
        try {
            // The screen opens only in this client, so the command has to come from the client's
            // own player.
            assertSame(self, host.client());
            assertEquals(List.of(), host.run("C16a", "/friend"));
            // The command prints nothing, and one tick lets the screen open.
            host.tick(1);
            assertInstanceOf(FriendScreen.class, Minecraft.m_91087_().f_91080_);
            // The list holds only the other player. The sender is not listed.
            assertEquals(List.of(other.m_142081_()), FriendLists.getOnline().stream().map(FriendEntry::uuid).toList());
            assertEquals(List.of(), host.failures());
        } finally {
            // The client screen is reset in finally, so later tests do not start with the friend
            // screen open.
            Minecraft.m_91087_().m_91152_(null);
            host.leave("C16a");
            host.leave("C16b");
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void welcomePackIsGivenOnce() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = host.join("C18");
        try {
            assertEquals(List.of("You received your welcome pack"), host.run("C18", "/welcomepack"));
            assertTrue(player.m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_150930_(ModItems2.recipeBook.get())));
            // A second claim is refused, so the pack is given only once per player.
            assertEquals(List.of("You have already claimed your welcome pack"), host.run("C18", "/welcomepack"));
        } finally {
            host.leave("C18");
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void discordSendsTheInviteLink() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        host.join("C19");
        try {
            assertEquals(List.of("[Discord] Join our community: https://discord.gg/example"), host.run("C19", "/discord"));
        } finally {
            host.leave("C19");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
