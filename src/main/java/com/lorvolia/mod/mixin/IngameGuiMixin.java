/*
 * Adds drawing to the end of IngameGui.renderOverlay and can suppress its ammo display. The
 * overlay hook draws BinocularOverlay while AddonsMod is enabled. It then shows any SpectatorState
 * message through IngameGui's private renderProgress, reached via an invoker. The ammo hook
 * cancels renderAmmo before it runs when the mod is enabled and the local player has the PARACHUTE
 * effect according to m_21023_.
 */
package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import binocular.BinocularOverlay;

import clienthooks.SpectatorState;

import com.craftingdead.core.client.gui.IngameGui;
import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.gun.Gun;
import com.mojang.blaze3d.vertex.PoseStack;

import effects.ModMobEffects2;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap = false makes Mixin use the target method names below exactly as written instead of
 * translating them.
 */
@Mixin(value = IngameGui.class, remap = false)
public class IngameGuiMixin {

    /**
     * Mixin replaces this body with a call to the private static renderProgress, so the
     * AssertionError is only reached if the invoker was never applied.
     */
    @Invoker("renderProgress")
    private static void tcdeuaddons$renderProgress(PoseStack matrixStack, Font fontRenderer, int windowWidth, int windowHeight,
                                              Component message, Component progressName, float progress) {
        throw new AssertionError();
    }

    @Inject(method = "renderOverlay", at = @At("TAIL"))
    private void onRenderOverlay(
            PlayerExtension<AbstractClientPlayer> playerExtension,
            ItemStack renderStack,
            Gun gunItem,
            PoseStack matrixStack,
            int windowWidth,
            int windowHeight,
            float partialTicks,
            CallbackInfo ci
    ) {
        if (AddonsMod.isEnabled()) {
            BinocularOverlay.render(matrixStack, renderStack, windowWidth, windowHeight, partialTicks);
        }

        // Only draw the spectator progress when no action progress bar is shown
        SpectatorState.SpectatorMessage message = SpectatorState.getMessage();
        // An absent action observer flattens to an empty Optional and counts as no progress bar,
        // so the spectator message still shows.
        if (message != null && playerExtension.getActionObserver().flatMap(ActionObserver::getProgressBar).isEmpty()) {
            tcdeuaddons$renderProgress(
                    matrixStack, Minecraft.m_91087_().f_91062_,
                    windowWidth, windowHeight, message.message(),
                    message.subMessage(), message.progress());
        }
    }

    @Inject(method = "renderAmmo", at = @At("HEAD"), cancellable = true)
    private void onRenderAmmo(PoseStack matrixStack, int windowWidth, int windowHeight, Gun gunItem, CallbackInfo ci) {
        // Returning without cancelling leaves the normal ammo display in place.
        if (!AddonsMod.isEnabled()) return;

        LocalPlayer player = AddonsMod.getInstance().getClientDist().getMinecraft().f_91074_;
        // The null check covers the times when no local player exists.
        if (player != null && player.m_21023_(ModMobEffects2.PARACHUTE.get())) {
            ci.cancel();
        }
    }
}
