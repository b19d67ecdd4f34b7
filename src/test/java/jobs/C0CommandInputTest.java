package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.time.PlayerTimeSync;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// Bad command input is reported to the player and runs nothing (refusal without permission: S4, C2).
class C0CommandInputTest {
    private final Host host = TestHost.get();

    @Test
    void unknownSubcommandsAndBadArgumentsAreReported() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer player = host.join("C0");
        try {
            host.op("C0");
            assertTrue(only(host.run("C0", "/ptime night")).startsWith("Incorrect argument for command"));
            assertFalse(PlayerTimeSync.isEnabled(player));
            assertTrue(only(host.run("C0", "/container clear 0")).startsWith("Integer must not be less than 1, found 0"));
            assertTrue(only(host.run("C0", "/container clear 501")).startsWith("Integer must not be more than 500, found 501"));
            assertTrue(only(host.run("C0", "/supplydrop add many")).startsWith("Expected integer"));
            assertTrue(only(host.run("C0", "/container")).startsWith("Unknown command"));
            assertEquals(List.of(), host.failures());
        } finally {
            host.leave("C0");
            ServerKeyState.setStatus(false, 0);
        }
    }

    private static String only(List<String> lines) {
        assertEquals(1, lines.size(), lines::toString);
        return lines.get(0);
    }
}
