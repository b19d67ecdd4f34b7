/*
 * Prepares an existing account for P1c with automaticVanish set, and fills the client stores with
 * values the login sync must overwrite. It then joins three players. P1a checks the client sync
 * and the account file written for it. P1b joins after vanilla world spawn is disabled and a
 * respawn is added, so it must get the parachute effect and a height at or above HEIGHT_OFFSET.
 * P1c, whose account already exists, must get no parachute effect and come back vanished. The
 * finally block removes the respawn, restores the captured config value and un-vanishes P1c before
 * everyone leaves.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import addons.core.RespawnPointStore;
import clienthooks.ToggleState;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.VanishUtil;
import effects.ModMobEffects2;
import friends.FriendEntry;
import friends.FriendLists;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import settings.SizeLimit;
import testsupport.TestHost;

// P1: login gives new players a random respawn, restores automatic vanish, saves the account and syncs the client.
class P1LoginBootstrapTest {
    private final Host host = TestHost.get();

    @Test
    void loginTeleportsRestoresVanishSavesAndSyncs() throws Exception {
        Path addons = TestHost.RUN_DIR.resolve("world").resolve("addons");
        // This is the offline-mode id: nameUUIDFromBytes of "OfflinePlayer:" plus the name,
        // matching the id P1c has when it joins.
        UUID vanishedId = UUID.nameUUIDFromBytes("OfflinePlayer:P1c".getBytes());
        Files.createDirectories(addons.resolve("accounts"));
        // Writing the account before P1c ever joins is what makes P1c a known player.
        Files.writeString(addons.resolve("accounts").resolve(vanishedId + ".json"),
                "{\"uuid\":\"" + vanishedId + "\",\"name\":\"P1c\",\"automaticVanish\":true}");
        // The value is captured so that finally can put it back.
        boolean disableSpawn = Configuration.SERVER_CONFIG.disableVanillaWorldSpawn.get();
        ServerKeyState.setStatus(true, 1);
        // The toggle is set to false, the limit to -1, and one stale friend is put in each of the
        // three lists. The checks after the join can only pass if login overwrote all of these.
        ToggleState.setEnabled(false);
        SizeLimit.setLimit(-1);
        List<FriendEntry> stale = List.of(new FriendEntry(vanishedId, "stale", false));
        FriendLists.set(stale, stale, stale);
        try {
            ServerPlayer client = host.join("P1a");
            assertSame(client, host.client());
            assertTrue(ToggleState.isEnabled(), "chat translation toggle synced");
            assertEquals(Configuration.SERVER_CONFIG.baseSpecialRenderDistance.get(), SizeLimit.getLimit());
            assertTrue(FriendLists.getFriends().isEmpty() && FriendLists.getRequests().isEmpty(), "friend lists synced");
            // The account file is named after the player's m_142081_ value plus .json.
            Path account = addons.resolve("accounts").resolve(client.m_142081_() + ".json");
            // This makes up to 250 polls 20 ms apart, about 5 seconds, because the file may appear
            // after join returns. If it never appears, readString throws.
            for (int i = 0; i < 250 && !Files.exists(account); i++) {
                Thread.sleep(20);
            }
            // The match expects the pretty-printed form, with a space after the colon.
            assertTrue(Files.readString(account).contains("\"name\": \"P1a\""));

            Configuration.SERVER_CONFIG.disableVanillaWorldSpawn.set(true);
            // A respawn named P1spawn is added, using P1a, so a respawn exists for the next new
            // player.
            RespawnPointStore.addRespawn(client, addons, "P1spawn");
            ServerPlayer fresh = host.join("P1b");
            assertTrue(fresh.m_21023_(ModMobEffects2.PARACHUTE.get()), "new player sent to a random respawn");
            assertTrue(fresh.m_20186_() >= RespawnPointStore.HEIGHT_OFFSET);

            ServerPlayer known = host.join("P1c");
            assertFalse(known.m_21023_(ModMobEffects2.PARACHUTE.get()), "known players keep their place");
            assertTrue(VanishUtil.isVanished(known), "automatic vanish restored");
        } finally {
            RespawnPointStore.removeRespawn(addons, "P1spawn");
            Configuration.SERVER_CONFIG.disableVanillaWorldSpawn.set(disableSpawn);
            // The lookup is checked for null in case P1c never joined; vanish is cleared before
            // P1c leaves.
            if (host.player("P1c") != null) {
                VanishUtil.setVanished(host.player("P1c"), false);
            }
            host.leave("P1c");
            host.leave("P1b");
            host.leave("P1a");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
