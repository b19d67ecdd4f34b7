/*
 * Checks logout handling for a player who owns a registered base and has personal time switched
 * on. After the player leaves, the base's offline-since timestamp must be no earlier than the
 * moment just before the leave, and personal time must be off. The account JSON must also hold a
 * nonzero lastLogout within a few seconds. The finally block removes the base, drops the player
 * only if still online, and switches the key state back off, so later tests on the shared host
 * start clean.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import addons.core.OfflineProtectionData;
import app.time.PlayerTimeSync;
import base.BaseLandOwner;
import base.BaseRegistry;
import base.LevelExtension;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// P2: the last member leaving starts the base's offline protection; personal time is dropped and the account flushed.
class P2LogoutTest {
    private final Host host = TestHost.get();

    @Test
    void logoutStartsOfflineProtectionClearsStateAndFlushesTheAccount() throws Exception {
        ServerPlayer player = host.join("P2");
        BaseRegistry registry = LevelExtension.get(host.overworld()).getOwnerStorage();
        BaseLandOwner base = new BaseLandOwner(player.m_142081_(), new BlockPos(4000, 64, 4000), 8);
        registry.addOwner(base);
        Path account = TestHost.RUN_DIR.resolve(Path.of("world", "addons", "accounts", player.m_142081_() + ".json"));
        ServerKeyState.setStatus(true, 1);
        try {
            host.op("P2");
            host.run("P2", "/ptime day");
            assertTrue(PlayerTimeSync.isEnabled(player));
            // Before the leave the owner is online, and the base reports 0 here.
            assertEquals(0L, OfflineProtectionData.get(host.server()).getOfflineSince(base.getId()));
            // Taken just before the leave, so the timestamp check cannot fail because the clock
            // moved during the leave.
            long before = System.currentTimeMillis();

            host.leave("P2");
            assertTrue(OfflineProtectionData.get(host.server()).getOfflineSince(base.getId()) >= before);
            assertFalse(PlayerTimeSync.isEnabled(player));
            // (?s) lets .* run across the line breaks of the pretty-printed JSON. [1-9] needs a
            // nonzero first digit, so a lastLogout of 0 never matches.
            String logout = "(?s).*\"lastLogout\": [1-9].*";
            // The file is not written on this thread. The loop polls up to 250 times at 20 ms,
            // about 5 seconds, and stops early once the file exists and matches. The assertion
            // below reports a timeout.
            for (int i = 0; i < 250 && !(Files.exists(account) && Files.readString(account).matches(logout)); i++) {
                Thread.sleep(20);
            }
            assertTrue(Files.readString(account).matches(logout), "final flush wrote the logout");
        } finally {
            registry.removeOwner(base.getId());
            // An earlier assertion failure skips the leave above, so the player is dropped here
            // only if still present.
            if (host.player("P2") != null) {
                host.leave("P2");
            }
            ServerKeyState.setStatus(false, 0);
        }
    }
}
