/*
 * Posts a dimension-change event for a player with /ptime day and /pweather rain set. It compares
 * the exact packets sent afterwards, as strings and in order. The finally block resets time and
 * weather, drops the player and switches the key state off.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// P5: after a dimension change the player's personal time and weather are sent again.
class P5DimensionChangeTest {
    private final Host host = TestHost.get();

    @Test
    void personalTimeAndWeatherAreResent() {
        ServerPlayer player = host.join("P5");
        ServerKeyState.setStatus(true, 1);
        try {
            host.op("P5");
            host.run("P5", "/ptime day");
            host.run("P5", "/pweather rain");
            // Cleared so that the comparison sees only the packets caused by the event, not those
            // from joining or from the two commands.
            player.f_8906_.sentPackets().clear();

            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
            List<String> sent = player.f_8906_.sentPackets().stream().map(Object::toString).toList();
            assertEquals(List.of("SetTime[" + host.overworld().m_46467_() + " 0]", "GameEvent[1 0.0]", "GameEvent[7 0.0]", "GameEvent[8 0.0]"), sent);
        } finally {
            host.run("P5", "/ptime reset");
            host.run("P5", "/pweather reset");
            host.leave("P5");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
