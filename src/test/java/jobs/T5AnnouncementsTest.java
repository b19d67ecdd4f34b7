package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.supply.AnnouncementScheduler;
import host.Host;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// T5: each new 15-minute slot broadcasts one announcement, unless another announcement already claimed the slot.
class T5AnnouncementsTest {
    /**
     * A slot is 15 minutes in milliseconds.
     */
    private static final long SLOT = 900_000L;
    private final Host host = TestHost.get();

    @Test
    void aNewSlotBroadcastsOnceAndAClaimedSlotIsSkipped() {
        MinecraftServer server = host.server();
        host.join("T5");
        // Far-future slots, as the scheduler reads them from the timestamp it is given.
        long t = (System.currentTimeMillis() / SLOT + 1000) * SLOT;
        try {
            ServerKeyState.setStatus(true, 1);
            // The first tick claims slot t. clearTold then drops its line, so only the next slot's
            // broadcast is counted.
            AnnouncementScheduler.onServerTick(server, t);
            host.clearTold();
            AnnouncementScheduler.onServerTick(server, t + SLOT);
            // One second later is still inside slot t + SLOT, so it adds no second line.
            AnnouncementScheduler.onServerTick(server, t + SLOT + 1000);
            List<String> told = host.told("T5");
            assertEquals(1, told.size(), told.toString());
            assertTrue(told.get(0).startsWith("[Info] "), told.toString());

            // A slot claimed before its tick broadcasts nothing, so the count stays at 1.
            AnnouncementScheduler.markAnnounced(t + 2 * SLOT);
            AnnouncementScheduler.onServerTick(server, t + 2 * SLOT);
            assertEquals(1, host.told("T5").size());
        } finally {
            ServerKeyState.setStatus(false, 0);
            // The scheduler resets on a disabled tick back to the real clock.
            AnnouncementScheduler.onServerTick(server, System.currentTimeMillis());
            host.leave("T5");
        }
    }
}
