// Stand-in for Minecraft's ClientPacketListener: the client's connection state, including the tab list.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new HashMap<>();

    public PlayerInfo m_104949_(UUID id) {
        return playerInfoMap.get(id);
    }
}
