// Stand-in for Minecraft's AbstractClientPlayer: a player entity as seen by the client.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_108545_ = level;
    }

    // The game mode the client's tab list holds for this player.
    @Override
    public boolean m_5833_() {
        // Looked up on every call, and false when there is no connection; Minecraft caches the
        // entry on first lookup.
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        PlayerInfo info = connection == null ? null : connection.m_104949_(m_36316_().getId());
        return info != null && info.m_105325_() == GameType.SPECTATOR;
    }

    // The skin model its renderer is picked by ("default" or "slim"); skins are the default ones here.
    public String m_108564_() {
        return DefaultPlayerSkin.m_118629_(m_142081_());
    }
}
