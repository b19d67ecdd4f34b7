/*
 * Stops JourneyMap from drawing base waypoints in the world. The hook runs at the head of
 * WaypointRenderer.render and cancels it for any waypoint BaseWaypointSorter.isBaseWaypoint
 * accepts.
 */
package com.lorvolia.mod.mixin.journeymap;

import com.mojang.blaze3d.vertex.PoseStack;

import waypoint.BaseWaypointSorter;

import journeymap.client.render.ingame.WaypointRenderer;
import journeymap.client.waypoint.Waypoint;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = WaypointRenderer.class, remap = false)
public class WaypointRendererMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void cancelHiddenRender(Waypoint waypoint, PoseStack poseStack,
                                    MultiBufferSource multiBufferSource,
                                    boolean isBeacon, CallbackInfo ci) {
        if (BaseWaypointSorter.isBaseWaypoint(waypoint)) {
            // Cancelling at HEAD skips the entire render body, for both the beacon and non-beacon
            // cases selected by isBeacon.
            ci.cancel();
        }
    }
}
