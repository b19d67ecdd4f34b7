// Stand-in for Minecraft's PlayerInfo: a tab-list entry (profile, skin and game mode).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile m_105312_() {
        return profile;
    }

    public GameType m_105325_() {
        return gameMode;
    }

    // The server's player info packet updates the game mode.
    public void m_105317_(GameType gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * Default skin only; the game loads the profile's skin.
     */
    public ResourceLocation m_105337_() {
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }
}
