/*
 * Restricts hitbox rendering for players who fail the m_20310_(2) check and lack debug access.
 * While AddonsMod is enabled the hitbox query is forced to false. While ServerKeyState is active,
 * requests to switch hitboxes on are dropped.
 */
package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import com.lorvolia.mod.util.DebugAccess;

import server.state.ServerKeyState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {

    /**
     * Disables HitBox Rendering
     */
    @Inject(method = "shouldRenderHitBoxes", at = @At("HEAD"), cancellable = true)
    private void onShouldRenderHitBoxes(CallbackInfoReturnable<Boolean> info) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // With no local player yet, op is false, so the restriction applies.
        boolean op = player != null && player.m_20310_(2);
        if (AddonsMod.isEnabled() && !op && !DebugAccess.isDebugAllowed()) {
            info.setReturnValue(false);
        }
    }

    @Inject(method = "setRenderHitBoxes", at = @At("HEAD"), cancellable = true)
    private void onSetRenderHitBoxes(boolean value, CallbackInfo info) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        boolean op = player != null && player.m_20310_(2);
        // Gated by ServerKeyState.isActive instead of AddonsMod.isEnabled as above, so the two
        // checks can differ.
        if (ServerKeyState.isActive() && !op && !DebugAccess.isDebugAllowed()) {
            // Only switching on is blocked; a false value still reaches vanilla, so hitboxes can
            // be turned off.
            if (value) {
                info.cancel();
            }
        }
    }
}
