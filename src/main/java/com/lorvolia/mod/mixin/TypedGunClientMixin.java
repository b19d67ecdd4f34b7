package com.lorvolia.mod.mixin;

import network.NetworkChannel2;

import network2.GunAnimationPacket;

import addons2.AddonsMod;

import com.craftingdead.core.client.animation.Animation;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.gun.Gun;
import com.craftingdead.core.world.item.gun.GunAnimationEvent;
import com.craftingdead.core.world.item.gun.TypedGunClient;

import effects.ModMobEffects2;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to extend and adjust the behaviors of typed guns on the client-side.
 * 
 * <p>This mixin provides modifications to network handling for gun animations and 
 * modifies crosshair visibility based on specific effects the player might have.
 * 
 * The use of mixins enables direct interception and modification of Minecraft's core behaviors 
 * without having to modify the original game's code.
 * 
 */
@Mixin(value = TypedGunClient.class, remap = false)
public class TypedGunClientMixin {

    /**
     * Injects into the `getAnimation` method to send a packet containing the gun animation event to the server.
     * Retrieves the current gun held by the player and, if it matches the assigned client, sends a packet to the server.
     *
     * @param event The event describing the gun animation.
     * @param info The callback info returnable containing the animation.
     */
    @Inject(method = "getAnimation", at = @At("RETURN"))
    private void sendGunAnimation(GunAnimationEvent event, CallbackInfoReturnable<Animation> info) {
        // The local player is null before a world is joined, so each lookup guards against null.
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        final PlayerExtension<?> playerExtension = localPlayer == null ? null : PlayerExtension.get(localPlayer);
        final Gun clientGun = playerExtension == null ? null : playerExtension.mainHandGun().orElse(null);

        // Reference comparison ensures only the client of the held main-hand gun reports, not
        // other gun instances that ask for animations.
        if (clientGun != null && clientGun.getClient() == (Object)this) {
            // Sent every time an animation is fetched for that gun, so the server receives one
            // packet per call.
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new GunAnimationPacket(event));
        }
    }

    /**
     * Injects into `isCrosshairEnabled` to determine if the crosshair should be enabled based on player effects.
     * Specifically, if the player has the Parachute effect, the crosshair is disabled.
     *
     * @param info The callback info returnable.
     */
    @Inject(method = "isCrosshairEnabled", at = @At("HEAD"), cancellable = true)
    private void hideCrosshairUnderEffect(CallbackInfoReturnable<Boolean> info) {
        // Read through the addons client distribution; null while no world is loaded, when vanilla
        // behaviour stays.
        LocalPlayer localPlayer = AddonsMod.getInstance().getClientDist().getMinecraft().f_91074_;
        if (localPlayer != null && localPlayer.m_21023_(ModMobEffects2.PARACHUTE.get())) {
            // The return value already cancels a cancellable callback; the explicit cancel adds
            // nothing more.
            info.setReturnValue(false);
            info.cancel();
        }
    }

}
