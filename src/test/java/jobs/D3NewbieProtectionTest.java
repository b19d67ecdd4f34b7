package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import addons.core.DiscordAccountManager;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.EntityDamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// D3: PvP damage to or from a new player is cancelled with an action-bar notice; once protection ends it goes through.
class D3NewbieProtectionTest {
    private final Host host = TestHost.get();

    @Test
    void newPlayersCannotBeHurtByPlayers() {
        ServerPlayer attacker = host.join("D3a");
        ServerPlayer target = host.join("D3b");
        try {
            ServerKeyState.setStatus(true, 1);
            LivingAttackEvent hit = new LivingAttackEvent(target, new EntityDamageSource("player", attacker), 4.0F);
            MinecraftForge.EVENT_BUS.post(hit);
            assertTrue(hit.isCanceled());
            assertEquals(List.of("(action bar) D3b is protected as a new player."), host.told("D3a"));

            DiscordAccountManager.completeNewPlayerProtection(attacker);
            DiscordAccountManager.completeNewPlayerProtection(target);
            LivingAttackEvent later = new LivingAttackEvent(target, new EntityDamageSource("player", attacker), 4.0F);
            MinecraftForge.EVENT_BUS.post(later);
            assertFalse(later.isCanceled());
        } finally {
            ServerKeyState.setStatus(false, 0);
            host.leave("D3a");
            host.leave("D3b");
        }
    }
}
