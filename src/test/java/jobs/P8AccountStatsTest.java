package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import addons.core.DiscordAccountManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolia.mod.api.DiscordIntegrationApi;
import com.lorvolia.mod.util.NewbieProtection;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.EntityDamageSource;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// P8: deaths, kills by kind and play time reach the saved account; the Discord API links and looks it up.
class P8AccountStatsTest {
    private final Host host = TestHost.get();

    @Test
    void statsAreCountedAndSavedAndTheApiLinksDiscord() throws Exception {
        ServerPlayer killer = host.join("P8a");
        ServerPlayer victim = host.join("P8b");
        try {
            // Killed with the check off (no corpses), once their protection as new players is over.
            for (ServerPlayer player : new ServerPlayer[] {killer, victim}) {
                DiscordAccountManager.completeNewPlayerProtection(player);
                NewbieProtection.updateNewbieProtection(player);
            }
            victim.m_6469_(new EntityDamageSource("player", killer), 1000.0F);
            EntityType.f_20501_.m_20615_(host.overworld()).m_6469_(new EntityDamageSource("player", killer), 1000.0F);
            killer.m_6469_(DamageSource.f_19318_, 1000.0F);
            ServerKeyState.setStatus(true, 1);
            Thread.sleep(100);
            host.tick(1200);

            JsonObject saved = account(killer, "\"playTimeTicks\": [1-9]");
            assertEquals(1, saved.get("playerKills").getAsInt());
            assertEquals(1, saved.get("zombieKills").getAsInt());
            assertEquals(1, saved.get("deaths").getAsInt());
            assertEquals(1, account(victim, "\"deaths\": 1").get("deaths").getAsInt());

            assertEquals("SUCCESS", DiscordIntegrationApi.linkDiscordAccount(killer, "80808").name());
            assertEquals(killer.m_142081_(), DiscordIntegrationApi.getUuidFromDiscordId(host.server(), "80808"));
            assertEquals("80808", DiscordIntegrationApi.getDiscordId(host.server(), killer.m_142081_()));
            assertEquals("SUCCESS", DiscordIntegrationApi.unlinkDiscordAccount(host.server(), "80808").name());
            assertEquals(null, DiscordIntegrationApi.getDiscordId(host.server(), killer.m_142081_()));
        } finally {
            ServerKeyState.setStatus(false, 0);
            host.leave("P8b");
            host.leave("P8a");
        }
    }

    // The account file once the writer thread has written what the pattern expects.
    private static JsonObject account(ServerPlayer player, String expected) throws Exception {
        Path file = TestHost.RUN_DIR.resolve(Path.of("world", "addons", "accounts", player.m_142081_() + ".json"));
        String text = "";
        for (int i = 0; i < 250 && !text.matches("(?s).*" + expected + ".*"); i++) {
            Thread.sleep(20);
            text = Files.exists(file) ? Files.readString(file) : "";
        }
        assertTrue(text.matches("(?s).*" + expected + ".*"), text);
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
