package server.state;

import auth.api.TokenChecker;
import auth.impl.FragmentTokenChecker;

import com.lorvolia.mod.config.Configuration;

/**
 * Holds whether the configured server key is valid, along with a hash derived from it.
 */
public final class ServerKeyState {

    private static final TokenChecker validator = new FragmentTokenChecker();

    private static boolean active = false;
    /**
     * Zero always means no usable key.
     */
    private static int keyHash = 0;

    // Sets the state from the configured key; called at each server start.
    public static void loadKey() {
        String key = Configuration.SERVER_CONFIG.serverSideApiKey.get();
        active = validator.isValid(key);
        // A valid key whose hashCode equals 0x5A71C3D still gives keyHash 0, so isFullyActive
        // stays false.
        if (active && key != null) {
            keyHash = key.hashCode() ^ 0x5A71C3D;
        } else {
            keyHash = 0;
        }
        if (!active && Configuration.SERVER_CONFIG.keyWarning.get()) {
            // no action is taken for an invalid key
        }
    }

    /**
     * Overwrites both fields directly, with no validation.
     */
    public static void setStatus(boolean active, int keyHash) {
        ServerKeyState.active = active;
        ServerKeyState.keyHash = keyHash;
    }

    public static boolean isActive() {
        return active;
    }

    public static int getKeyHash() {
        return keyHash;
    }

    public static boolean isFullyActive() {
        return active && keyHash != 0;
    }
}
