/*
 * Checks the /chunk subcommands. A player who is not an operator gets the game's unknown-command
 * reply. Once the player is an operator, each subcommand answers with one fixed message that
 * depends on the scan's state: starting, starting again while running, cancelling, cancelling when
 * idle, rescanning, pausing, and pausing when idle.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.welmedor.ChunkScanner;
import host.Host;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C2: /chunk scan|pause|cancel|rescan drive the resource-map scan (operators only).
class C2ChunkCommandTest {
    private final Host host = TestHost.get();

    @Test
    void scanCancelRescanAndPause() {
        // Sets the key status only for this test; the finally block puts it back to false, 0.
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        host.join("C2");
        try {
            // Only the start of the reply is compared, since the unknown-command text goes on
            // after that prefix.
            assertTrue(host.run("C2", "/chunk scan").get(0).startsWith("Unknown command"));
            host.op("C2");
            assertEquals(List.of("Resource map scan started."), host.run("C2", "/chunk scan"));
            assertEquals(List.of("The resource map scan is already running."), host.run("C2", "/chunk scan"));
            assertEquals(List.of("Resource map scan cancelled."), host.run("C2", "/chunk cancel"));
            assertEquals(List.of("The resource map scan is not running."), host.run("C2", "/chunk cancel"));
            assertEquals(List.of("Resource map rescan started."), host.run("C2", "/chunk rescan"));
            assertEquals(List.of("Resource map scan paused."), host.run("C2", "/chunk pause"));
            // A paused scan counts as not running, so a second pause gets the same answer as
            // cancelling an idle scan.
            assertEquals(List.of("The resource map scan is not running."), host.run("C2", "/chunk pause"));
            assertEquals(List.of(), host.failures());
        } finally {
            // A paused scan could be resumed: cancel it, so that the next scan starts afresh.
            ChunkScanner.cancelScan(host.server());
            host.leave("C2");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
