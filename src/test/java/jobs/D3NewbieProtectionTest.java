package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.EntityDamageSource;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// D3: a new player can't be hurt by players; one hitting a player is refused with an action-bar notice; once protection ends
// the hit goes through.
class D3NewbieProtectionTest {
    private final Host host = TestHost.get();

    @Test
    void newPlayersCannotBeHurtByPlayers() {
        // The tests run with protection off, so this player's protection ends at login; the operator then sets three
        // hours again for the new player who joins next.
        ServerPlayer target = host.join("D3b");
        // Only D3a, who joins after this, starts out protected.
        TestHost.setNewbieProtection(3);
        ServerPlayer attacker = host.join("D3a");
        try {
            ServerKeyState.setStatus(true, 1);
            // A protected new player is invulnerable: the hit is refused before any event, so nobody is told.
            assertFalse(attacker.m_6469_(new EntityDamageSource("player", target), 4.0F));
            // Health stays at its maximum, so no damage was applied.
            assertEquals(attacker.m_21233_(), attacker.m_21223_());
            assertEquals(List.of(), host.told("D3b"));

            // A protected attacker hitting an unprotected player is refused with a notice.
            assertFalse(target.m_6469_(new EntityDamageSource("player", attacker), 4.0F));
            assertEquals(target.m_21233_(), target.m_21223_());
            // Only the attacker is told, in the action bar.
            assertEquals(List.of("(action bar) You are protected as a new player."), host.told("D3a"));

            // The operator turns protection off; the mod's once-a-second check ends it.
            TestHost.setNewbieProtection(0);
            // 20 ticks is one second, so the once-a-second check has run before the next hit.
            host.tick(20);
            assertTrue(target.m_6469_(new EntityDamageSource("player", attacker), 4.0F));
            // The full 4 damage applies: health drops from the maximum to maximum - 4.
            assertEquals(target.m_21233_() - 4.0F, target.m_21223_());
        } finally {
            // Protection is turned off again even on failure, since the tests run with it off.
            TestHost.setNewbieProtection(0);
            ServerKeyState.setStatus(false, 0);
            host.leave("D3a");
            host.leave("D3b");
        }
    }
}
