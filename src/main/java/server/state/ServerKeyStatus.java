package server.state;

/**
 * Checks whether the server key is active.
 */
public final class ServerKeyStatus {

    /**
     * Same condition as ServerKeyState.isFullyActive.
     */
    public static boolean isServerActive() {
        return ServerKeyState.isActive() && ServerKeyState.getKeyHash() != 0;
    }
}
