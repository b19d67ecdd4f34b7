/*
 * Writes a key file into the run directory's world addons folder and re-initialises ApiKeyStore so
 * it reads the key. It then joins a sender and a reader whose locale is set to de_de, both through
 * the settings packet and directly in PlayerLocaleCache. After one chat line, the test polls the
 * reader's messages up to 150 times at 20 ms, about 3 s, because the line can arrive after chat
 * returns. In finally, the file is deleted and the store is re-initialised.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import api.ApiKeyStore;
import dorvorix.PlayerLocaleCache;
import host.Host;
import net.minecraft.network.protocol.game.ServerboundClientInformationPacket;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// X3: a chat line reaches a recipient with another client language translated by the API; the sender sees the original.
class X3ChatTranslationTest {
    private final Host host = TestHost.get();

    @Test
    void eachRecipientReadsTheLineInItsLanguage() throws Exception {
        Path keyFile = TestHost.RUN_DIR.resolve(Path.of("world", "addons", "chatgpt-api-key.txt"));
        ServerKeyState.setStatus(true, 1);
        try {
            Files.createDirectories(keyFile.getParent());
            Files.writeString(keyFile, "test-key\n");
            ApiKeyStore.init(host.server());
            host.join("X3a");
            ServerPlayer reader = host.join("X3b");
            // The client's settings packet; the mod's mixin on updateOptions records the language.
            reader.m_9156_(new ServerboundClientInformationPacket("de_de", true));
            PlayerLocaleCache.setLocale(reader, "de_de");
            host.clearTold();
            // A snapshot of the failures so far. The final check compares against it, so only
            // failures raised during the chat fail the test.
            List<String> failures = host.failures();

            host.chat("X3a", "good morning");
            for (int i = 0; i < 150 && host.told("X3b").isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals(List.of("<X3a> [de_de] good morning"), host.told("X3b"));
            assertEquals(List.of("<X3a> good morning"), host.told("X3a"));
            assertEquals(failures, host.failures());
        } finally {
            Files.deleteIfExists(keyFile);
            // Re-initialised after the delete, so the store reads the folder without the key file.
            ApiKeyStore.init(host.server());
            host.leave("X3b");
            host.leave("X3a");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
