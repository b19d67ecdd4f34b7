// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode on the server.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    /**
     * Always SURVIVAL here, unlike the game, where the mode can change.
     */
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameModeForPlayer;
    }
}
