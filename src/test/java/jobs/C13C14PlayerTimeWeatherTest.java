/*
 * Covers the personal time and weather commands by reading the packets sent to the player. /ptime
 * day enables the player's personal clock and sends a SetTime packet with the day time set to 0,
 * and reset turns it off. /pweather rain starts rain and fades it in over ticks. Reset fades it
 * out and sends the level's clear weather again.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.time.PlayerTimeSync;
import com.lorvolia.mod.util.Messages;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C13: /ptime day|reset sends a personal clock and then the level's; C14: /pweather fades a personal weather and back.
class C13C14PlayerTimeWeatherTest {
    private final Host host = TestHost.get();

    @Test
    void personalTimeDayAndReset() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer player = host.join("C13");
        try {
            host.op("C13");
            // The game time is read just before the command, and the test expects no tick to pass
            // before the packet is built.
            long gameTime = host.overworld().m_46467_();
            assertEquals(List.of("Time set to 0 ticks for C13."), host.run("C13", "/ptime day"));
            assertTrue(PlayerTimeSync.isEnabled(player));
            assertEquals("SetTime[" + gameTime + " 0]", lastPacket(player, "SetTime"));
            assertEquals(List.of("Time reset for C13."), host.run("C13", "/ptime reset"));
            assertFalse(PlayerTimeSync.isEnabled(player));
        } finally {
            host.leave("C13");
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void personalWeatherFadesInAndBack() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer player = host.join("C14");
        try {
            host.op("C14");
            assertEquals(List.of(Messages.checkPrefix + "Your weather is now rain."), host.run("C14", "/pweather rain"));
            // The test looks for a rain-start game event sent straight after the command.
            assertTrue(player.f_8906_.sentPackets().stream().anyMatch(packet -> packet.toString().equals("GameEvent[1 0.0]")), "rain starts");
            host.tick(50);
            // Everything up to the last space and the closing bracket is stripped from the last
            // type-7 event, so "GameEvent[7 0.5]" becomes 0.5.
            float rain = Float.parseFloat(lastPacket(player, "GameEvent[7 ").replaceAll(".* |]", ""));
            // After 50 ticks, one step per tick gives about 0.5, which fits steps of about 0.01
            // each.
            assertTrue(rain > 0.45F && rain < 0.55F, "fades in one step per tick: " + rain);

            assertEquals(List.of(Messages.checkPrefix + "Your weather follows the world again."), host.run("C14", "/pweather reset"));
            // 60 ticks is enough to fade the roughly 0.5 level back to 0.
            host.tick(60);
            assertEquals("GameEvent[2 0.0]", lastPacket(player, "GameEvent[2 "), "the level's clear weather is resent");
            assertEquals("GameEvent[7 0.0]", lastPacket(player, "GameEvent[7 "));
            assertEquals(List.of(), host.failures());
        } finally {
            host.leave("C14");
            ServerKeyState.setStatus(false, 0);
        }
    }

    /**
     * Returns the last sent packet whose text starts with the prefix, and fails naming the prefix
     * if there is none.
     */
    private static String lastPacket(ServerPlayer player, String prefix) {
        List<String> matching = player.f_8906_.sentPackets().stream().map(Object::toString).filter(text -> text.startsWith(prefix)).toList();
        assertFalse(matching.isEmpty(), prefix);
        return matching.get(matching.size() - 1);
    }
}
