/*
 * Locks the remove button on JourneyMap waypoint manager rows whose waypoint
 * BaseWaypointSorter.isBaseWaypoint accepts. The constructor hook disables the button and strikes
 * through its label. The render hook disables it again right after the second
 * ButtonList.setOptions call. The click hook intercepts presses that land on the button. All three
 * hooks read the same shadowed waypoint and buttonRemove fields of the row, and check the waypoint
 * again on each call.
 */
package com.lorvolia.mod.mixin.journeymap;

import com.mojang.blaze3d.vertex.PoseStack;

import waypoint.BaseWaypointSorter;

import journeymap.client.ui.component.Button;
import journeymap.client.ui.waypoint.WaypointManager;
import journeymap.client.ui.waypoint.WaypointManagerItem;
import journeymap.client.waypoint.Waypoint;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.TextComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = WaypointManagerItem.class, remap = false)
public class WaypointManagerItemMixin {

    /**
     * The row's own waypoint, checked by every hook here.
     */
    @Shadow
    Waypoint waypoint;

    @Shadow
    Button buttonRemove;

    /**
     * Runs at RETURN so buttonRemove has already been built by the constructor; at HEAD it would
     * not exist yet.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void onInitDisableRemove(Waypoint waypoint, Font font, WaypointManager manager, CallbackInfo ci) {
        if (BaseWaypointSorter.isBaseWaypoint(waypoint)) {
            buttonRemove.setEnabled(false);
            buttonRemove.setDrawBackgroundOnDisable(true);

            // Strikethrough the "Remove" text to emphasize it's disabled
            buttonRemove.m_93666_(new TextComponent(ChatFormatting.STRIKETHROUGH + buttonRemove.getDisplayString()));
        }
    }

    /**
     * ordinal = 1 picks the second setOptions call inside render, and Shift.AFTER places the hook
     * immediately after it returns.
     */
    @Inject(method = "render",
            at = @At(value = "INVOKE",
                     target = "Ljourneymap/client/ui/component/ButtonList;setOptions(ZZZ)Ljourneymap/client/ui/component/ButtonList;",
                     ordinal = 1,
                     shift = At.Shift.AFTER,
                     remap = false),
            remap = true)
    private void onRenderDisableRemove(PoseStack poseStack, int x, int y, int height, int width,
                                       int sliceHeight, int sliceWidth, int sliceCount,
                                       boolean headerEntry, float zLevel, CallbackInfo ci) {
        // Re-disable after ButtonList.setOptions() resets button states
        if (BaseWaypointSorter.isBaseWaypoint(waypoint)) {
            buttonRemove.setEnabled(false);
        }
    }

    @Inject(method = "clickScrollable", at = @At("HEAD"), cancellable = true)
    private void onClickScrollable(double mouseX, double mouseY,
                                    CallbackInfoReturnable<Boolean> cir) {
        // This check ignores the button's enabled flag, so a press over the button is refused
        // whatever state render left it in. Clicks elsewhere on the row fall through to
        // clickScrollable unchanged.
        if (BaseWaypointSorter.isBaseWaypoint(waypoint) && buttonRemove.mouseOver(mouseX, mouseY)) {
            cir.setReturnValue(true); // swallow the click
        }
    }
}
