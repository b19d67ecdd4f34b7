/*
 * Checks that /container clear rejects a radius of 0 and a radius of 501 with the command parser's
 * bound messages, which shows the accepted range is 1 to 500. Neither rejection may log a server
 * failure.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Host;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// A radius outside the bounds /container clear declares is reported to the player (refusal without permission: S4, C2).
class C0CommandInputTest {
    private final Host host = TestHost.get();

    @Test
    void radiusOutsideItsBoundsIsReported() {
        ServerKeyState.setStatus(true, 1);
        // Failures recorded earlier are cleared, so the empty check at the end only covers this
        // test.
        host.clearFailures();
        host.join("C0");
        try {
            host.op("C0");
            assertTrue(only(host.run("C0", "/container clear 0")).startsWith("Integer must not be less than 1, found 0"));
            assertTrue(only(host.run("C0", "/container clear 501")).startsWith("Integer must not be more than 500, found 501"));
            assertEquals(List.of(), host.failures());
        } finally {
            host.leave("C0");
            ServerKeyState.setStatus(false, 0);
        }
    }

    /**
     * Asserts that the command produced exactly one line and returns that line. The message
     * includes every line, which helps when the count is wrong.
     */
    private static String only(List<String> lines) {
        assertEquals(1, lines.size(), lines::toString);
        return lines.get(0);
    }
}
