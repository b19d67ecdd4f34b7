package jobs;

import host.Host;
import net.minecraft.server.level.ServerPlayer;

// Server-side players for the utility tests: the in-process client's level holds no server blocks, so the tested player is not the client's.
final class UtilityPlayers {
    private UtilityPlayers() {
    }

    /**
     * When no client exists yet, the companion "<name>c" joins first and takes the in-process
     * client. The player returned is then only server-side.
     */
    static ServerPlayer join(Host host, String name) {
        if (host.client() == null) {
            host.join(name + "c");
        }
        return host.join(name);
    }

    /**
     * Leaves the companion only if it exists, so this also works when join created none.
     */
    static void leave(Host host, String name) {
        host.leave(name);
        if (host.player(name + "c") != null) {
            host.leave(name + "c");
        }
    }
}
