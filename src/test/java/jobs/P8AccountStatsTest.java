/*
 * Checks that account files count kills by kind, deaths and play time, and that the Discord
 * integration links and unlinks an id. One player kills the other and a freshly created mob, whose
 * kill is counted under zombieKills, and then dies itself. After that the server ticks 1200 times,
 * and each account file is polled until the expected text appears before its fields are read.
 * Link, two lookups, unlink and a final lookup run in order against one id, so the last lookup,
 * returning null, shows that the unlink took effect. The finally block discards the collected
 * corpses and removes both players.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolia.mod.api.DiscordIntegrationApi;
import corpse.CorpseEntity;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.EntityDamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// P8: deaths, kills by kind and play time reach the saved account; the Discord API links and looks it up.
class P8AccountStatsTest {
    private final Host host = TestHost.get();

    @Test
    void statsAreCountedAndSavedAndTheApiLinksDiscord() throws Exception {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer killer = host.join("P8a");
        ServerPlayer victim = host.join("P8b");
        // Starts as an empty list so the finally block still works if a step throws before the
        // corpses are collected.
        List<CorpseEntity> corpses = List.of();
        try {
            victim.m_6469_(new EntityDamageSource("player", killer), 1000.0F);
            EntityType.f_20501_.m_20615_(host.overworld()).m_6469_(new EntityDamageSource("player", killer), 1000.0F);
            killer.m_6469_(DamageSource.f_19318_, 1000.0F);
            // The deaths leave corpses, discarded at the end.
            corpses = host.overworld().m_6443_(CorpseEntity.class, new AABB(killer.m_142538_()).m_82400_(2), corpse -> true);
            Thread.sleep(100);
            // Play time must have counted something by now; the pattern below only needs a nonzero
            // playTimeTicks.
            host.tick(1200);

            // The poll waits only for nonzero play time; the kill and death counts are read from
            // that same text.
            JsonObject saved = account(killer, "\"playTimeTicks\": [1-9]");
            assertEquals(1, saved.get("playerKills").getAsInt());
            assertEquals(1, saved.get("zombieKills").getAsInt());
            assertEquals(1, saved.get("deaths").getAsInt());
            // The victim has its own file, polled until it reports exactly one death.
            assertEquals(1, account(victim, "\"deaths\": 1").get("deaths").getAsInt());

            assertEquals("SUCCESS", DiscordIntegrationApi.linkDiscordAccount(killer, "80808").name());
            assertEquals(killer.m_142081_(), DiscordIntegrationApi.getUuidFromDiscordId(host.server(), "80808"));
            assertEquals("80808", DiscordIntegrationApi.getDiscordId(host.server(), killer.m_142081_()));
            assertEquals("SUCCESS", DiscordIntegrationApi.unlinkDiscordAccount(host.server(), "80808").name());
            assertEquals(null, DiscordIntegrationApi.getDiscordId(host.server(), killer.m_142081_()));
        } finally {
            corpses.forEach(Entity::m_146870_);
            ServerKeyState.setStatus(false, 0);
            host.leave("P8b");
            host.leave("P8a");
        }
    }

    // The account file once the writer thread has written what the pattern expects.
    private static JsonObject account(ServerPlayer player, String expected) throws Exception {
        Path file = TestHost.RUN_DIR.resolve(Path.of("world", "addons", "accounts", player.m_142081_() + ".json"));
        String text = "";
        // Polls up to 250 times, sleeping 20 ms before each read, about 5 seconds. A missing file
        // reads as empty text, which never contains the expected text, so polling continues.
        for (int i = 0; i < 250 && !text.matches("(?s).*" + expected + ".*"); i++) {
            Thread.sleep(20);
            text = Files.exists(file) ? Files.readString(file) : "";
        }
        // On timeout, the failure message shows the last text read, which is empty if the file
        // never appeared.
        assertTrue(text.matches("(?s).*" + expected + ".*"), text);
        // Parsed only after a match, so the returned object contains the expected field.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
