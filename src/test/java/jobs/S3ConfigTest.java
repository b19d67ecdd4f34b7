/*
 * Checks that the raiding TOML reloads from disk and that its new value reaches a client that
 * joins afterward, and that the datapack listeners load as many entries as the resource folders
 * hold files. The config test edits the file on disk and ticks the host so the poll picks up the
 * change. It then reads the server value and the client provider, which it fetches by reflection.
 * The finally block writes the original text back, so later tests see grenadeDamage at 15.0 again.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Random;
import java.util.stream.Stream;

import app.trader.TradeReloadListener;
import com.lorvolia.mod.config.RaidServerConfig;
import host.Host;
import network2.ConfigPackets;
import org.junit.jupiter.api.Test;
import raid.damage.RaidBalance;
import recipes.CraftRecipe;
import recipes.RecipeBook;
import testsupport.TestHost;

// S3: the two TOML configs (written, hot reload, sync to clients) and the datapack reload listeners.
class S3ConfigTest {
    private final Host host = TestHost.get();

    @Test
    void raidingConfigReloadsAndReachesAJoiningClient() throws Exception {
        Path config = TestHost.RUN_DIR.resolve("config");
        assertTrue(Files.isRegularFile(config.resolve("addons-server.toml")));
        Path raiding = config.resolve(RaidServerConfig.FILE_NAME);
        String original = Files.readString(raiding);
        // The replace below swaps only this exact text, so checking for it first stops the rewrite
        // from silently changing nothing.
        assertTrue(original.contains("grenadeDamage = 15.0"));
        try {
            rewrite(raiding, original.replace("grenadeDamage = 15.0", "grenadeDamage = 42.0"));
            assertEquals(42.0, RaidServerConfig.GRENADE_DAMAGE.get());

            // Clearing the provider means the 42.0 read after the join can only come from what
            // that join sent, not from an earlier test.
            RaidBalance.setProvider(null);
            assertSame(host.join("S3"), host.client());
            assertEquals(42.0, clientProvider().grenadeDamage());
        } finally {
            host.leave("S3");
            rewrite(raiding, original);
        }
        // Runs after the finally block restored the text, proving that the reload also works in
        // the other direction.
        assertEquals(15.0, RaidServerConfig.GRENADE_DAMAGE.get());
    }

    @Test
    void datapackListenersLoadTheJarsData() throws Exception {
        // A plain file count assumes one entry per file, with no subfolders or extra files in the
        // directory.
        assertEquals(files("recipe_book"), RecipeBook.getRecipes().size());
        assertEquals(files("craft_recipes"), CraftRecipe.getAll().size());
        assertFalse(TradeReloadListener.select(new Random(1), 5).isEmpty());
    }

    // The file is polled every 100 server ticks for a newer modification time.
    private void rewrite(Path file, String text) throws Exception {
        Files.writeString(file, text);
        // Dating the file a second ahead makes it newer than the last time seen, even if the write
        // falls within the filesystem's timestamp resolution.
        Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 1000));
        host.tick(100);
    }

    private static long files(String directory) throws Exception {
        // The path is relative, so the test must run with the project root as its working
        // directory.
        try (Stream<Path> list = Files.list(Path.of("src/main/resources/data/tcdeuaddons", directory))) {
            return list.count();
        }
    }

    private static ConfigPackets clientProvider() throws ReflectiveOperationException {
        // clientProvider is a private static field, so it is read with a null target.
        Field field = RaidBalance.class.getDeclaredField("clientProvider");
        field.setAccessible(true);
        return (ConfigPackets) field.get(null);
    }
}
