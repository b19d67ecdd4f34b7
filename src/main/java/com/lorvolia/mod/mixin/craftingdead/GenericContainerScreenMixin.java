/*
 * When a generic container screen is built while InvSeeState is active, its return button is
 * rewired to call InvSeeTabs.openEquipmentMenu instead of its usual action.
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.client.gui.screen.inventory.GenericContainerScreen;

import base.screen.InvSeeState;
import base.screen.InvSeeTabs;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GenericContainerScreen.class)
public class GenericContainerScreenMixin {
    /**
     * Shadowed so that the constructor hook can overwrite this field on the real screen instance.
     */
    @Shadow
    protected Consumer<Button> returnButtonAction;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void replaceReturnButtonAction(CallbackInfo ci) {
        // Runs at TAIL, after the constructor has set its own action, so this assignment is the
        // one kept; outside an inspection the original action stays.
        if (InvSeeState.active()) {
            this.returnButtonAction = button -> InvSeeTabs.openEquipmentMenu();
        }
    }
}
