/*
 * Removes lines starting with "Biome: " from the debug overlay's game-information list. This
 * happens while ServerKeyState.isFullyActive() holds and the local player is absent or fails the
 * m_20310_(2) check.
 */
package com.lorvolia.mod.mixin.screen;

import server.state.ServerKeyState;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.DebugScreenOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DebugScreenOverlay.class)
public abstract class DebugScreenOverlayMixin {

    @Inject(method = "getGameInformation", at = @At("RETURN"), cancellable = true)
    private void removeBiomeLine(CallbackInfoReturnable<List<String>> cir) {
        Minecraft mc = Minecraft.m_91087_();
        // A null player counts as not passing, so the line is also removed before a player exists.
        boolean isOp = mc.f_91074_ != null && mc.f_91074_.m_20310_(2);
        if (ServerKeyState.isFullyActive() && !isOp) {
            List<String> list = cir.getReturnValue();
            // removeIf edits the returned list in place. setReturnValue then hands back the same,
            // now shortened, list.
            list.removeIf(line -> line.startsWith("Biome: "));
            cir.setReturnValue(list);
        }
    }
}
