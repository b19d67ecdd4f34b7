/*
 * Two players join, and the first, an operator, toggles vanish on itself, on the other player and
 * on a name that is not online. Each reply is checked. When the other player is toggled, that
 * player's own notice is checked too. Visibility between the two is checked in both directions,
 * and for self the client-side vanish state is checked as well.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.lorvolia.mod.util.Messages;
import com.lorvolia.mod.util.VanishUtil;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import network2.VanishPacket;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C11: /vanish toggles yourself (the client hears it), /vanish <player> toggles an online player or queues an offline name.
class C11VanishTest {
    private final Host host = TestHost.get();

    @Test
    void vanishSelfOthersAndOfflineNames() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer self = host.join("C11a");
        ServerPlayer other = host.join("C11b");
        try {
            host.clearFailures();
            // The first player to join is the local client here, so the client-side check on self
            // means something.
            assertSame(self, host.client());
            host.op("C11a");
            assertEquals(List.of(Messages.checkPrefix + "C11a is now vanished."), host.run("C11a", "/vanish"));
            assertTrue(VanishUtil.isVanished(self));
            // The vanish state has also reached the client for this player.
            assertTrue(VanishPacket.isVanishedOnClient(self.m_142081_()));

            assertEquals(List.of(Messages.checkPrefix + "C11b is now vanished."), host.run("C11a", "/vanish C11b"));
            assertEquals(List.of(Messages.checkPrefix + "You are now vanished."), host.told("C11b"));
            // The other player is vanished, but self, an operator, still sees them.
            assertFalse(VanishUtil.isVanished(other, self), "an operator sees vanished players");
            assertEquals(List.of(Messages.checkPrefix + "C11b is visible again."), host.run("C11a", "/vanish C11b"));
            // Self is still vanished from the first toggle, and the non-operator player cannot see
            // them.
            assertTrue(VanishUtil.isVanished(self, other), "hidden from a player who may not see vanished players");

            assertEquals(List.of(Messages.checkPrefix + "C11off is offline and will be vanished on join."), host.run("C11a", "/vanish C11off"));
            // A second toggle on the same offline name removes it from the queue again.
            assertEquals(List.of(Messages.checkPrefix + "C11off will no longer be vanished on join."), host.run("C11a", "/vanish C11off"));

            assertEquals(List.of(Messages.checkPrefix + "C11a is visible again."), host.run("C11a", "/vanish"));
            assertFalse(VanishUtil.isVanished(self));
            assertFalse(VanishPacket.isVanishedOnClient(self.m_142081_()));
            assertEquals(List.of(), host.failures());
        } finally {
            host.leave("C11a");
            host.leave("C11b");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
