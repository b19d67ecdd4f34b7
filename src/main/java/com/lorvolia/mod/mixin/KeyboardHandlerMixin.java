/*
 * Filters client keyboard input before vanilla handles it. The debug-key hook takes over H,
 * switching the f_92125_ option off and saving options instead of letting vanilla toggle it. On a
 * fresh press of the bound key while spectating with no screen open, the key-press hook sends an
 * OpenInspectPacket for the equipment tab. Otherwise it swallows three bound keys in set cases:
 * one while the player has PARACHUTE, one when offhand swapping is disallowed, and one when
 * perspective toggling is disallowed for a non-privileged player.
 */
package com.lorvolia.mod.mixin;

import network.NetworkChannel2;

import network2.OpenInspectPacket;

import effects.ModMobEffects2;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.blaze3d.platform.InputConstants;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.PlayerUtil;

import addons2.AddonsMod;

import clienthooks.SpectatorState;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;

import org.lwjgl.glfw.GLFW;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(KeyboardHandler.class)
public class KeyboardHandlerMixin {

    /**
     * Only GLFW_KEY_H is intercepted; every other key falls through the empty default to vanilla.
     */
    @Inject(method = "handleDebugKeys", at = @At("HEAD"), cancellable = true)
    private void onHandleDebugKeys(int key, CallbackInfoReturnable<Boolean> cir) {
        switch(key) {
            // Debug key H: advanced tooltips are kept switched off
            case GLFW.GLFW_KEY_H -> {
                Minecraft mc = Minecraft.m_91087_();
                Options options = mc.f_91066_;
                // Options are saved only when the flag actually changes.
                if(options.f_92125_) {
                    options.f_92125_ = false;
                    options.m_92169_();
                }
                // Returning true marks the key as handled and skips vanilla's own handling of it.
                cir.setReturnValue(true);
            }
            default -> {}
        }
    }

    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void onKeyPress(long window, int key, int scanCode, int action, int modifiers, CallbackInfo ci) {
        // Only releases are ignored, so presses and GLFW_REPEAT events both reach the checks
        // below.
        if(action == GLFW.GLFW_RELEASE) return;

        Minecraft minecraft = Minecraft.m_91087_();
        if(minecraft.f_91074_ == null) return;

        InputConstants.Key keyPressed = InputConstants.m_84827_(key, scanCode);
        AbstractClientPlayer spectatedPlayer = SpectatorState.getSpectatedPlayer();
        // Only a fresh press opens inspection, so holding the key sends one packet.
        if(action == GLFW.GLFW_PRESS && minecraft.f_91080_ == null && spectatedPlayer != null && keyPressed.equals(minecraft.f_91066_.f_92092_.getKey())) {
            // The spectated player is identified by m_142081_, and the key's own action is
            // cancelled.
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new OpenInspectPacket(spectatedPlayer.m_142081_(), OpenInspectPacket.InspectTab.EQUIPMENT));
            ci.cancel();
            return;
        }

        PlayerExtension<?> playerExtension = PlayerExtension.get(minecraft.f_91074_);
        if(playerExtension == null) return;

        LocalPlayer player = (LocalPlayer) playerExtension.entity();
        // The branches are checked in order and only one can apply, so a key bound to several of
        // these actions is judged by the first match.
        if(keyPressed.equals(minecraft.f_91066_.f_92090_.getKey()) && ((LocalPlayer) playerExtension.entity()).m_21023_(ModMobEffects2.PARACHUTE.get())) {
            ci.cancel();
        } else if(keyPressed.equals(minecraft.f_91066_.f_92093_.getKey()) && !Configuration.SERVER_CONFIG.allowOffhandSwap.get() && AddonsMod.isEnabled()) {
            ci.cancel();
        } else if(keyPressed.equals(minecraft.f_91066_.f_92103_.getKey()) && (!Configuration.SERVER_CONFIG.allowTogglePerspective.get() && AddonsMod.isEnabled()) && !PlayerUtil.isPrivileged(player)) {
            // The perspective key stays usable for players that PlayerUtil.isPrivileged accepts,
            // even when the config disallows it.
            ci.cancel();
        }
    }
}
