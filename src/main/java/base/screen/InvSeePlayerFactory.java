/*
 * Builds a client-only player object from a game profile and returns its PlayerExtension, reusing
 * one already attached or creating a new one.
 */
package base.screen;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.player.PlayerModelPart;

public final class InvSeePlayerFactory {
    public static PlayerExtension<?> create(GameProfile gameProfile) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Fails at once when no client level is loaded, because the player is built inside that
        // level.
        if (level == null) {
            throw new IllegalStateException("Cannot create invsee player without a client level");
        }

        RemotePlayer player = new RemotePlayer(level, gameProfile) {
            @Override
            public boolean m_36170_(PlayerModelPart part) {
                // Reports every model part as shown.
                return true;
            }
        };

        return PlayerExtension.getOptional(player).orElseGet(() -> PlayerExtension.create(player));
    }
}
