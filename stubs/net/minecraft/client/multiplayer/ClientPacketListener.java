// Stand-in for Minecraft's ClientPacketListener: the client's connection state, including the tab list, and its respawn and container close requests to the server.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new HashMap<>();
    private final Runnable respawn;
    private final Runnable closeContainer;

    // respawn: what the server does when this client asks it to respawn its player; closeContainer: what it does on the
    // client's container close packet.
    public ClientPacketListener(Runnable respawn, Runnable closeContainer) {
        this.respawn = respawn;
        this.closeContainer = closeContainer;
    }

    public PlayerInfo m_104949_(UUID id) {
        return playerInfoMap.get(id);
    }

    // The tab list entry the server's player info packet adds for a player (kept if it is there).
    public PlayerInfo add(GameProfile profile) {
        return playerInfoMap.computeIfAbsent(profile.getId(), id -> new PlayerInfo(profile));
    }

    // The entry the server's player info packet removes when a player leaves.
    public void remove(UUID id) {
        playerInfoMap.remove(id);
    }

    // The client command packet PERFORM_RESPAWN: the server respawns this client's player.
    public void respawn() {
        respawn.run();
    }

    // The container close packet: the server closes this client's player's open menu.
    public void closeContainer() {
        closeContainer.run();
    }
}
