package version;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.List;

import addons2.AddonsMod;

/**
 * The addon's version, read from its own entry in META-INF/mods.toml. Nothing is fetched from
 * outside; the version is only what the installed jar declares.
 */
public final class ModVersion {
    private static final String UNKNOWN = "unknown";
    /**
     * Stays "unknown" until load runs, and whenever no usable version is found.
     */
    private static String version = UNKNOWN;

    public static void load() {
        String found = null;
        try {
            Enumeration<URL> files = ModVersion.class.getClassLoader().getResources("META-INF/mods.toml");
            // Other jars on the classpath have a mods.toml too. The first one with an entry for
            // this mod's id wins.
            while (found == null && files.hasMoreElements()) {
                found = readVersion(files.nextElement());
            }
        } catch (IOException | RuntimeException e) {
            // A failure is logged and falls through to the manifest instead of stopping startup.
            // It also ends the search through any later files.
            AddonsMod.LOGGER.warn("Could not read the addon version", e);
        }
        // A version left for the loader to fill in from the jar falls back to the manifest.
        if (found == null || found.startsWith("${")) {
            found = ModVersion.class.getPackage() == null ? null : ModVersion.class.getPackage().getImplementationVersion();
        }
        // A blank version counts as missing.
        version = found == null || found.isBlank() ? UNKNOWN : found;
    }

    public static String getVersion() {
        return version;
    }

    private static String readVersion(URL file) throws IOException {
        try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
            Config config = new TomlParser().parse(reader);
            List<Config> mods = config.get("mods");
            if (mods == null) {
                return null;
            }
            for (Config mod : mods) {
                // Calling equals on MOD_ID means a modId that is absent or not a string simply
                // does not match.
                if (AddonsMod.MOD_ID.equals(mod.get("modId"))) {
                    Object value = mod.get("version");
                    // toString keeps a version that the parser did not read as a string.
                    return value == null ? null : value.toString();
                }
            }
            return null;
        }
    }
}
