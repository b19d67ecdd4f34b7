/*
 * While AddonsMod is enabled, enlarges players who carry the GIANT effect by adding a uniform
 * EffectEventHandler.SIZE_SCALE to the pose stack inside PlayerRenderer's scale method.
 */
package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import app.events.EffectEventHandler;

import effects.ModMobEffects2;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {

    /**
     * The "scale*" pattern matches every method named scale, and the handler parameters must fit
     * that method's signature.
     */
    @Inject(
            method = "scale*",
            at = @At("TAIL")
    )
    private void applyScaleEffect(AbstractClientPlayer player, PoseStack matrixStack,
                                  float tickDelta, CallbackInfo ci) {
        // Runs at TAIL, after the method's own scaling. The giant size scale multiplies that result on
        // all three axes.
        if (AddonsMod.isEnabled() && player.m_21023_(ModMobEffects2.GIANT.get())) {
            matrixStack.m_85841_(EffectEventHandler.SIZE_SCALE, EffectEventHandler.SIZE_SCALE, EffectEventHandler.SIZE_SCALE);
        }
    }
}
