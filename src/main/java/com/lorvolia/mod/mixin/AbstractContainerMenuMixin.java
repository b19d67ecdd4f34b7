/*
 * Adds a click lock to every container menu. A PlayerStateListener callback sets the lock, and
 * while it is set each slot click is cancelled before vanilla handling runs.
 */
package com.lorvolia.mod.mixin;

import menu.PlayerStateListener;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin implements PlayerStateListener {

    @Shadow
    public abstract void m_150429_();

    /**
     * Held per menu instance and false by default, so clicks pass until onStateChanged(true)
     * reaches that particular menu.
     */
    @Unique
    private boolean clickLocked;

    @Override
    public void onStateChanged(boolean active) {
        this.clickLocked = active;
    }

    @Inject(
        method = "clicked",
        at = @At("HEAD"),
        cancellable = true
    )
    private void onClicked(int slotId, int mouseButton, ClickType clickType, Player player, CallbackInfo ci) {
        // Runs the shadowed m_150429_ first and then cancels, so the rest of clicked never
        // executes for a locked click.
        if (clickLocked) {
            m_150429_();
            ci.cancel();
        }
    }
}
