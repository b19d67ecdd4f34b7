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

// D3: PvP damage to or from a new player is cancelled with an action-bar notice; once protection ends it goes through.
class D3NewbieProtectionTest {
    private final Host host = TestHost.get();

    @Test
    void newPlayersCannotBeHurtByPlayers() {
        // The tests run with protection off; the operator sets three hours again for these two new players.
        TestHost.setNewbieProtection(3);
        ServerPlayer attacker = host.join("D3a");
        ServerPlayer target = host.join("D3b");
        try {
            ServerKeyState.setStatus(true, 1);
            assertFalse(target.m_6469_(new EntityDamageSource("player", attacker), 4.0F));
            assertEquals(target.m_21233_(), target.m_21223_());
            assertEquals(List.of("(action bar) D3b is protected as a new player."), host.told("D3a"));

            // The operator turns protection off; the mod's once-a-second check ends it.
            TestHost.setNewbieProtection(0);
            host.tick(20);
            assertTrue(target.m_6469_(new EntityDamageSource("player", attacker), 4.0F));
            assertEquals(target.m_21233_() - 4.0F, target.m_21223_());
        } finally {
            TestHost.setNewbieProtection(0);
            ServerKeyState.setStatus(false, 0);
            host.leave("D3a");
            host.leave("D3b");
        }
    }
}
