package testsupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.lorvolia.mod.config.Configuration;
import host.Host;

/**
 * The stand-in host, started once per test JVM in target/test-run (cleaned first). The mod loads
 * only once, so every test shares it: use fresh player names and undo what you change.
 *
 * <p>The licence check stays in force: no key is configured or made. A test of a job behind the
 * check begins with its own {@code ServerKeyState.setStatus(true, 1)} and ends with
 * {@code ServerKeyState.setStatus(false, 0)}.
 *
 * <p>New players' protection is off for the tests, as an operator turns it off: the run's {@code newbieProtection}
 * setting is 0 hours.
 */
public final class TestHost {
    public static final Path RUN_DIR = Path.of("target", "test-run").toAbsolutePath();
    private static Host host;
    private static List<String> startFailures;

    private TestHost() {
    }

    /**
     * Synchronized so that tests running at once start only one host.
     */
    public static synchronized Host get() {
        if (host == null) {
            // Removes what an earlier run left, so no world or config carries over.
            delete(RUN_DIR);
            host = Host.start(RUN_DIR);
            // Kept here because startFailures() reads it after start without asking the host
            // again.
            startFailures = host.failures();
            setNewbieProtection(0);
        }
        return host;
    }

    // What the host noted as failed while loading the mod and starting the server.
    public static List<String> startFailures() {
        get();
        // The get() above starts the host first, so this is set by now.
        return startFailures;
    }

    // Writes the hours into the run's addons-server.toml, as an operator does, and waits for the mod's reload of the file.
    public static void setNewbieProtection(int hours) {
        try (CommentedFileConfig file = CommentedFileConfig.builder(RUN_DIR.resolve(Path.of("config", "addons-server.toml"))).sync().build()) {
            file.load();
            file.set("values.newbieProtection", hours);
            file.save();
        }
        // Polls up to 100 times, 100 ms apart, so it waits about 10 s for the mod to reload the
        // file.
        for (int i = 0; i < 100 && Configuration.SERVER_CONFIG.newbieProtection.get() != hours; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure rather than going on with an unknown
                // setting.
                throw new IllegalStateException(e);
            }
        }
        // If the value still differs after waiting, fail here so no test runs with the old
        // setting.
        if (Configuration.SERVER_CONFIG.newbieProtection.get() != hours) {
            throw new IllegalStateException("addons-server.toml was not reloaded");
        }
    }

    private static void delete(Path dir) {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order lists children before their directories, so each directory is empty
            // when it is deleted.
            for (Path path : walk.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
