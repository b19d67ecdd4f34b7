/*
 * Runs after each tick of the sign editing screen. While ServerKeyStatus.isServerActive(), it
 * clears all four lines of f_99258_ if any one of them is flagged by
 * ProfanityFilterJSON.isBannedWordClient.
 */
package com.lorvolia.mod.mixin.screen;

import server.state.ServerKeyStatus;

import com.lorvolia.mod.util.ProfanityFilterJSON;

import net.minecraft.client.gui.screens.inventory.SignEditScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SignEditScreen.class)
public abstract class SignEditScreenMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void censorSignText(CallbackInfo ci) {
        boolean banned = false;
        SignEditScreen self = (SignEditScreen)(Object)this;
        for (int i = 0; i < 4; i++) {
            // The filter is checked before the server state, so each line is still passed to
            // isBannedWordClient while the server is inactive. The result is simply ignored.
            if (ProfanityFilterJSON.isBannedWordClient(self.f_99258_[i]) 
				&& ServerKeyStatus.isServerActive()) {
                banned = true;
                break;
            }
        }
        if (banned) {
            for (int i = 0; i < 4; i++) {
                self.f_99258_[i] = "";
            }
        }
    }
}
