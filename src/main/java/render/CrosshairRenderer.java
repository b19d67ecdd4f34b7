/*
 * Draws a 16×16 crosshair texture at the centre of the screen for the viewed player: the spectated
 * player if there is one, otherwise the local player. Each early return hides it. That happens
 * when the server config or the server key state is off, the player is missing or passes the
 * m_5833_ check, has the parachute effect, or holds a gun. It also happens when the player is
 * scoping, is handcuffed, or has an action whose progress bar is shown.
 */
package render;

import com.craftingdead.core.client.util.RenderUtil;
import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.GunItem;
import com.craftingdead.core.world.item.scope.Scope;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.GuiTextures;

import clienthooks.SpectatorState;

import effects.ModMobEffects2;

import server.state.ServerKeyState;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CrosshairRenderer {

    public static void renderCrosshair(PoseStack poseStack) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player spectatedPlayer = SpectatorState.getSpectatedPlayer();
        Player clientPlayer = spectatedPlayer != null ? spectatedPlayer : minecraft.f_91074_;
        Window window = minecraft.m_91268_();

        // The settings are checked before the player, so the crosshair is off for every player
        // when the server disables it.
        if (!Configuration.SERVER_CONFIG.allowCustomCrosshair.get() || !ServerKeyState.isActive())
            return;

        if (clientPlayer == null || clientPlayer.m_5833_())
            return;

        if (clientPlayer.m_21023_(ModMobEffects2.PARACHUTE.get()))
            return;

        ItemStack itemStack = clientPlayer.m_21205_();
        // The crosshair is skipped while a gun is held, so it appears only with other items in
        // hand.
        if (itemStack.m_41720_() instanceof GunItem) {
            return;
        }

        LivingExtension livingExtension = LivingExtension.get(clientPlayer);
        // Without a living extension, the scope, handcuff and progress-bar checks are skipped and
        // the crosshair is drawn.
        if (livingExtension != null) {
            if (itemStack.getCapability(Scope.CAPABILITY)
                    .map(s -> s.isScoping(livingExtension))
                    .orElse(false))
                return;

            if (livingExtension instanceof PlayerExtension playerExtension) {
                if (playerExtension.isHandcuffed())
                    return;
                Optional<? extends ActionObserver> observer = playerExtension.getActionObserver();
                // An action observer that shows a progress bar hides the crosshair while that
                // action runs.
                if (observer.map(o -> o.getProgressBar().isPresent()).orElse(false))
                    return;
            }
        }

        int screenWidth = window.m_85445_();
        int screenHeight = window.m_85446_();
        float iconWidth = 16;
        float iconHeight = 16;
        // Centres the icon; on a 427 by 240 window, x = 213.5 - 8 - 0.5 = 205 and y = 120 - 8 =
        // 112.
        float x = (screenWidth / 2.0F) - (iconWidth / 2.0F) - 0.5F;
        float y = (screenHeight / 2.0F) - (iconHeight / 2.0F);

        // The pose stack push and pop bracket the draw, so the stack is left as it was found.
        poseStack.m_85836_();
        RenderSystem.m_69478_();
        RenderSystem.m_157456_(0, GuiTextures.CROSSHAIR_TEXTURE);
        RenderUtil.blit(x, y, iconWidth, iconHeight);
        RenderSystem.m_69461_();
        poseStack.m_85849_();
    }
}
