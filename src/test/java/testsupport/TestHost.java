package testsupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import host.Host;

/**
 * The stand-in host, started once per test JVM in target/test-run (cleaned first). The mod loads
 * only once, so every test shares it: use fresh player names and undo what you change.
 *
 * <p>The licence check stays in force: no key is configured or made. A test of a job behind the
 * check begins with its own {@code ServerKeyState.setStatus(true, 1)} and ends with
 * {@code ServerKeyState.setStatus(false, 0)}.
 */
public final class TestHost {
    public static final Path RUN_DIR = Path.of("target", "test-run").toAbsolutePath();
    private static Host host;
    private static List<String> startFailures;

    private TestHost() {
    }

    public static synchronized Host get() {
        if (host == null) {
            delete(RUN_DIR);
            host = Host.start(RUN_DIR);
            startFailures = host.failures();
        }
        return host;
    }

    // What the host noted as failed while loading the mod and starting the server.
    public static List<String> startFailures() {
        get();
        return startFailures;
    }

    private static void delete(Path dir) {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path path : walk.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
