package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.lorvolia.mod.config.Configuration;
import effects.ModMobEffects2;
import host.Host;
import item.ModItems2;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import server.state.ServerKeyStatus;
import testsupport.TestHost;

// S2: the key from the server config, refused unless its digest matches; an inactive key turns the mod off (its items are
// purged and the Giant effect is taken off and refused).
class S2LicenceCheckTest {
    private final Host host = TestHost.get();

    @AfterEach
    void keyOff() {
        // Runs after every test, even a failed one, so an active key never carries into the next
        // test.
        ServerKeyState.setStatus(false, 0);
    }

    @Test
    void commandsAnswerOnlyBehindTheCheck() {
        host.join("S2a");
        try {
            assertFalse(ServerKeyStatus.isServerActive());
            // With the key off, the command isn't reachable at all, so the player gets the reply
            // for a command that doesn't exist.
            assertTrue(host.run("S2a", "/discord").get(0).startsWith("Unknown command"));
            ServerKeyState.setStatus(true, 1);
            assertTrue(host.run("S2a", "/discord").get(0).contains("Join our community"));
        } finally {
            host.leave("S2a");
        }
    }

    // A single-player start after playing on a licensed server: its own (wrong) key decides, not the mirrored state.
    @Test
    void aWrongConfiguredKeyIsRefused() throws Exception {
        setConfiguredKey("not-the-key");
        try {
            ServerKeyState.setStatus(true, 1); // as ServerStatePacket from a licensed server left it
            host.restart(); // a single-player world opened again: AddonsMod.onServerStarted reads its own key
            // Both the flag and the hash are reset, so nothing from the mirrored state survives
            // the restart.
            assertFalse(ServerKeyState.isActive());
            assertEquals(0, ServerKeyState.getKeyHash());
        } finally {
            // The key is written back and the reload awaited again, so the wrong key doesn't stay
            // in the live config.
            setConfiguredKey("");
        }
    }

    @Test
    void anInactiveKeyPurgesModItemsAndTheGiantEffect() {
        ServerPlayer player = host.join("S2c");
        try {
            ServerKeyState.setStatus(true, 1);
            player.m_150109_().m_6836_(0, new ItemStack(ModItems2.waterPump.get()));
            player.m_7292_(new MobEffectInstance(ModMobEffects2.GIANT.get(), 1200, 0));
            // One tick lets the per-tick purge run; while the key is active, it must leave the
            // item in place.
            host.tick(1);
            assertFalse(player.m_150109_().m_8020_(0).m_41619_(), "kept while the key is active");

            ServerKeyState.setStatus(false, 0);
            host.tick(1);
            assertTrue(player.m_150109_().m_8020_(0).m_41619_());
            assertFalse(player.m_21023_(ModMobEffects2.GIANT.get()));
            // The add call itself returns false, so the refusal happens at add time rather than on
            // a later tick.
            assertFalse(player.m_7292_(new MobEffectInstance(ModMobEffects2.GIANT.get(), 1200, 0)), "Giant can't be added");
            assertFalse(player.m_21023_(ModMobEffects2.GIANT.get()));
            ItemEntity dropped = new ItemEntity(host.overworld(), 0.5, 64, 0.5, new ItemStack(ModItems2.waterPump.get()));
            // The world refuses the dropped stack the moment it is added, not on a later purge.
            assertFalse(host.overworld().m_7967_(dropped), "a dropped mod item is not added");
            assertTrue(dropped.m_146910_());
        } finally {
            host.leave("S2c");
        }
    }

    // Writes the key into addons-server.toml and waits for the file's hot reload to take it.
    private static void setConfiguredKey(String key) throws InterruptedException {
        // sync() makes load and save act directly on the file, so the new key is on disk when the
        // try block closes.
        try (CommentedFileConfig file = CommentedFileConfig.builder(TestHost.RUN_DIR.resolve(Path.of("config", "addons-server.toml"))).sync().build()) {
            file.load();
            file.set("strings.serverSideApiKey", key);
            file.save();
        }
        // Polls at most 100 times, 100 ms apart (about 10 seconds); the assertion after it names
        // the hot reload if the new value never arrives.
        for (int i = 0; i < 100 && !key.equals(Configuration.SERVER_CONFIG.serverSideApiKey.get()); i++) {
            Thread.sleep(100);
        }
        assertEquals(key, Configuration.SERVER_CONFIG.serverSideApiKey.get(), "hot reload of addons-server.toml");
    }
}
