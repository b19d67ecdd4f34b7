/*
 * Checks named respawn points. With none set, /respawn says so. Adding a point saves it, and a
 * second add whose name differs only in case is refused. /respawn then teleports the player above
 * the point with parachute effects. The point is removed once, and a second removal fails, after
 * which there are again no points.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.lorvolia.mod.util.Messages;
import effects.ModMobEffects2;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C12: /respawn add|remove <name> keep named points; /respawn drops the player above one by parachute.
class C12RespawnTest {
    private final Host host = TestHost.get();

    @Test
    void addTeleportAndRemoveRespawnPoints() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer player = host.join("C12");
        try {
            host.op("C12");
            assertEquals(List.of("There are no respawn points."), host.run("C12", "/respawn"));
            player.m_6021_(-300.5, 64, 410.5);
            assertEquals(List.of(Messages.checkPrefix + "Respawn point c12point added."), host.run("C12", "/respawn add c12point"));
            // The duplicate check ignores case: C12POINT clashes with c12point.
            assertTrue(host.run("C12", "/respawn add C12POINT").get(0).endsWith("A respawn point named C12POINT already exists."));

            // The player is moved away first, so the teleport can be seen in the position.
            player.m_6021_(0, 64, 0);
            assertEquals(List.of("Teleported to respawn point c12point."), host.run("C12", "/respawn"));
            // The player lands 120 blocks above the saved point: 64 + 120 = 184. X and Z are
            // unchanged.
            assertEquals(List.of(-300.5, 184.0, 410.5), List.of(player.m_20185_(), player.m_20186_(), player.m_20189_()));
            assertTrue(player.m_21023_(ModMobEffects2.PARACHUTE.get()) && player.m_21023_(ModMobEffects2.WIND_HOWL.get()));

            assertEquals(List.of(Messages.checkPrefix + "Respawn point c12point removed."), host.run("C12", "/respawn remove c12point"));
            assertTrue(host.run("C12", "/respawn remove c12point").get(0).endsWith("No respawn point named c12point."));
            assertEquals(List.of("There are no respawn points."), host.run("C12", "/respawn"));
            assertEquals(List.of(), host.failures());
        } finally {
            host.leave("C12");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
