/*
 * Both tests edit TOML files in the run directory's config folder and wait for the running server
 * to take up the change. For the server config, the test polls in 100 ms steps, up to about 10 s,
 * until a known value appears. For the raiding file, it sets a modification time in the future and
 * runs 100 server ticks. Each test restores its file in finally: the server config by writing 3.0
 * and 0.15 and waiting until the range reads 3.0 again, the raiding file by rewriting its original
 * text.
 */
package rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.config.RaidServerConfig;
import host.Host;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// Values read from the TOML files: the server config puts a value out of range back to its default,
// the raiding config refuses a file with any value out of range and keeps the values it had.
class ConfigRulesTest {
    private final Host host = TestHost.get();
    private final Path config = TestHost.RUN_DIR.resolve("config");

    @Test
    void serverConfigCorrectsOutOfRangeValues() throws Exception {
        Path file = config.resolve("addons-server.toml");
        try {
            write(file, 7.5, -1.0);
            // The range value shows that the reload has happened. Only after that is the horse
            // chance checked.
            for (int i = 0; i < 100 && Configuration.SERVER_CONFIG.pickupItemEntityRange.get() != 7.5; i++) {
                Thread.sleep(100);
            }
            assertEquals(7.5, Configuration.SERVER_CONFIG.pickupItemEntityRange.get(), "a value in range is read");
            // -1.0 is below the minimum, so the default 0.15 is used in its place.
            assertEquals(0.15, Configuration.SERVER_CONFIG.tamedHorseAttackChance.get(), "below its minimum: the default");
            assertEquals(0.15, writtenBack(file, "values.tamedHorseAttackChance", 0.15), "and written back");
        } finally {
            write(file, 3.0, 0.15);
            for (int i = 0; i < 100 && Configuration.SERVER_CONFIG.pickupItemEntityRange.get() != 3.0; i++) {
                Thread.sleep(100);
            }
        }
    }

    // The corrected file is written after the values are taken, so it is read until it holds the value.
    private static double writtenBack(Path file, String path, double expected) throws InterruptedException {
        Object value = null;
        // Loops until the value read equals the expected one, or 100 tries have passed. A missing
        // or non-number value keeps the loop going.
        for (int i = 0; i < 100 && !(value instanceof Number n && n.doubleValue() == expected); i++) {
            Thread.sleep(100);
            try (CommentedFileConfig saved = CommentedFileConfig.builder(file).sync().build()) {
                saved.load();
                value = saved.get(path);
            } catch (RuntimeException halfWritten) {
                value = null;
            }
        }
        // NaN never equals the expected value, so a timeout fails the assertion.
        return value instanceof Number n ? n.doubleValue() : Double.NaN;
    }

    @Test
    void raidingConfigRefusesAFileWithAValueOutOfRange() throws Exception {
        Path file = config.resolve(RaidServerConfig.FILE_NAME);
        String original = Files.readString(file);
        // The replace calls below depend on these exact lines. Without them the edit would change
        // nothing and the test would pass for the wrong reason.
        assertTrue(original.contains("grenadeDamage = 15.0") && original.contains("c4Damage = 150.0"));
        try {
            // -5.0 is out of range and 99.0 is a valid change. Because the whole file is refused,
            // the values stay at 15.0 and 150.0.
            rewrite(file, original.replace("grenadeDamage = 15.0", "grenadeDamage = -5.0").replace("c4Damage = 150.0", "c4Damage = 99.0"));
            assertEquals(15.0, RaidServerConfig.GRENADE_DAMAGE.get());
            assertEquals(150.0, RaidServerConfig.C4_DAMAGE.get(), "the valid change in the refused file is not taken either");
        } finally {
            rewrite(file, original);
        }
    }

    private static void write(Path file, double pickupRange, double horseChance) {
        // sync() makes save write before it returns, so the watcher sees a complete file.
        try (CommentedFileConfig toml = CommentedFileConfig.builder(file).sync().build()) {
            toml.load();
            toml.set("values.pickupItemEntityRange", pickupRange);
            toml.set("values.tamedHorseAttackChance", horseChance);
            toml.save();
        }
    }

    // The raiding file is polled every 100 server ticks for a newer modification time.
    private void rewrite(Path file, String text) throws Exception {
        Files.writeString(file, text);
        // A time one second ahead lets the newer-time check see a change, even when the last read
        // happened within the same second.
        Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 1000));
        host.tick(100);
    }
}
