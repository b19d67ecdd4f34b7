// Stand-in for Minecraft's LocalPlayer: the player this client controls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.f_108617_ = connection;
    }

    // The game's respawn: asks the server to respawn this player.
    public void m_7583_() {
        f_108617_.respawn();
    }

    // The game's closeContainer on the client: the server is told (the container close packet), then the client's menu
    // is the inventory menu again and the screen closes.
    @Override
    public void m_6915_() {
        f_108617_.closeContainer();
        f_36096_ = f_36095_;
        Minecraft.m_91087_().m_91152_(null);
    }
}
