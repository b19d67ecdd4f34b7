/*
 * Checks that hits produce HitMessage packets for the in-process client, which plays D4a. In the
 * melee part, D4c is damaged with D4a as the source while the key state is on, and exactly one
 * message is expected: D4c's id, with the gun flag off. In the gun part, the key state is off and
 * D4a is set, through reflection, to spectate D4b. A gun damage event with D4b as shooter is then
 * posted, and a headshot gun message about D4c is expected.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import com.craftingdead.core.event.GunEvent;
import com.craftingdead.core.network.message.play.HitMessage;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.EntityDamageSource;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// D4: a melee hit sends a hit marker to the attacker (behind the check); a gun hit is passed on to players spectating the shooter.
class D4HitMarkerTest {
    private final Host host = TestHost.get();

    @Test
    void meleeAndGunHitsReachTheirClients() throws Exception {
        ServerPlayer client = host.join("D4a");
        ServerPlayer shooter = host.join("D4b");
        ServerPlayer target = host.join("D4c");
        try {
            ServerKeyState.setStatus(true, 1);
            // Cleared first, so only packets from this hit are counted.
            host.clearClientReceived();
            target.m_6469_(new EntityDamageSource("player", client), 3.0F);
            List<Object> received = host.clientReceived();
            assertEquals(1, received.size(), received.toString());
            HitMessage melee = (HitMessage) received.get(0);
            assertEquals(target.m_142049_(), melee.hitEntityId());
            assertFalse(melee.gunHit());
            // The gun hit below runs with the key state off, so its message does not depend on the
            // check that gates the melee marker.
            ServerKeyState.setStatus(false, 0);

            // The in-process client spectates the shooter.
            set(client.f_8941_, "gameModeForPlayer", GameType.SPECTATOR);
            set(client, "camera", shooter);
            host.clearClientReceived();
            MinecraftForge.EVENT_BUS.post(new GunEvent.EntityDamaged(null, LivingExtension.get(shooter), target,
                    target.m_142469_().m_82399_(), true));
            HitMessage gun = (HitMessage) host.clientReceived().get(0);
            assertTrue(gun.gunHit() && gun.headshot());
            assertEquals(target.m_142049_(), gun.hitEntityId());
        } finally {
            ServerKeyState.setStatus(false, 0);
            host.leave("D4a");
            host.leave("D4b");
            host.leave("D4c");
        }
    }

    /**
     * getDeclaredField only searches the object's runtime class, so a field declared in a
     * superclass throws NoSuchFieldException.
     */
    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
