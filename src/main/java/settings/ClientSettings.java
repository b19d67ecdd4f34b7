package settings;

import java.util.List;

import clienthooks.ModScanner;

/**
 * What this client runs: its mods and resource packs with their SHA-256 hashes. Scanned once at
 * client setup (hashing every jar takes a while) and sent to each server joined.
 */
public record ClientSettings(List<ModScanner.PackEntry> mods, List<ModScanner.PackEntry> resourcePacks) {

    /**
     * This is volatile because load replaces it while others read it without locking. Readers
     * always get a whole record.
     */
    private static volatile ClientSettings current = new ClientSettings(List.of(), List.of());

    public ClientSettings {
        // The copies make the record immutable. List.copyOf throws NullPointerException for a null
        // list or a null entry.
        mods = List.copyOf(mods);
        resourcePacks = List.copyOf(resourcePacks);
    }

    public static void load() {
        current = new ClientSettings(ModScanner.listMods(), ModScanner.listResourcePacks());
    }

    /**
     * The last scan; empty lists before load has run.
     */
    public static ClientSettings current() {
        return current;
    }
}
