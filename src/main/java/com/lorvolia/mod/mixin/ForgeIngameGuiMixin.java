/*
 * Makes the Forge in-game HUD show the spectated player's state whenever SpectatorState reports
 * one. Survival elements are forced visible. Each local-player reading in armor, food, helmet,
 * frostbite and spyglass rendering is redirected to the spectated player, falling back to the
 * local player when none is set. Experience is drawn by swapping the spectated values into the
 * local player for one call. The remap flags are false for Forge members and true for vanilla
 * targets.
 */
package com.lorvolia.mod.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import clienthooks.SpectatorState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemRenderProperties;
import net.minecraftforge.client.gui.ForgeIngameGui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ForgeIngameGui.class, remap = false)
public abstract class ForgeIngameGuiMixin {

    @Inject(method = "shouldDrawSurvivalElements", at = @At("RETURN"), cancellable = true, remap = false)
    private void onShouldDrawSurvivalElements(CallbackInfoReturnable<Boolean> info) {
        // Only forces true; with no spectated player the original result stands, false included.
        if (SpectatorState.getSpectatedPlayer() != null) {
            info.setReturnValue(true);
        }
    }

    @Redirect(
        method = "renderArmor",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getArmorValue()I", remap = true),
        remap = false
    )
    private int armorValueOf(LocalPlayer localPlayer) {
        AbstractClientPlayer spectated = SpectatorState.getSpectatedPlayer();
        // Every redirect reads the spectated player afresh. A SpectatorState change between two
        // redirected calls in one render method can therefore mix both players' values.
        return spectated == null ? localPlayer.m_21230_() : spectated.m_21230_();
    }

    @Redirect(
        method = "renderFood",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getFoodData()Lnet/minecraft/world/food/FoodData;", remap = true),
        remap = false
    )
    private FoodData foodDataOf(LocalPlayer localPlayer) {
        AbstractClientPlayer spectated = SpectatorState.getSpectatedPlayer();
        // The spectated player's whole FoodData is returned, so each value renderFood takes from
        // it belongs to that player.
        return spectated == null ? localPlayer.m_36324_() : spectated.m_36324_();
    }

    @Redirect(
        method = "renderFood",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;hasEffect(Lnet/minecraft/world/effect/MobEffect;)Z", remap = true),
        remap = false
    )
    private boolean hasEffectOf(LocalPlayer localPlayer, MobEffect effect) {
        AbstractClientPlayer spectated = SpectatorState.getSpectatedPlayer();
        // Asks the same player as the food data above, so the effect check matches the drawn food
        // values.
        return spectated == null ? localPlayer.m_21023_(effect) : spectated.m_21023_(effect);
    }

    @Redirect(
        method = "renderHelmet",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getInventory()Lnet/minecraft/world/entity/player/Inventory;", remap = true),
        remap = false
    )
    private Inventory inventoryOf(LocalPlayer localPlayer) {
        AbstractClientPlayer spectated = SpectatorState.getSpectatedPlayer();
        // renderHelmet then reads the spectated player's inventory, and the overlay call below
        // receives that same player.
        return spectated == null ? localPlayer.m_150109_() : spectated.m_150109_();
    }

    @Redirect(
        method = "renderHelmet",
        at = @At(value = "INVOKE", target = "Lnet/minecraftforge/client/IItemRenderProperties;renderHelmetOverlay(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/player/Player;IIF)V", remap = false),
        remap = false
    )
    private void renderHelmetOverlayOf(IItemRenderProperties properties, ItemStack stack, Player player, int width, int height, float ticks) {
        AbstractClientPlayer spectated = SpectatorState.getSpectatedPlayer();
        // Only the player argument is swapped; the stack is passed through as renderHelmet
        // supplied it.
        properties.renderHelmetOverlay(stack, spectated == null ? player : spectated, width, height, ticks);
    }

    @Redirect(
        method = "renderFrostbite",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getTicksFrozen()I", remap = true),
        remap = false
    )
    private int ticksFrozenOf(LocalPlayer localPlayer) {
        AbstractClientPlayer spectated = SpectatorState.getSpectatedPlayer();
        // Frozen ticks and the percentage below both come from the spectated player, so the
        // frostbite overlay reflects one player.
        return spectated == null ? localPlayer.m_146888_() : spectated.m_146888_();
    }

    @Redirect(
        method = "renderFrostbite",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getPercentFrozen()F", remap = true),
        remap = false
    )
    private float percentFrozenOf(LocalPlayer localPlayer) {
        AbstractClientPlayer spectated = SpectatorState.getSpectatedPlayer();
        return spectated == null ? localPlayer.m_146889_() : spectated.m_146889_();
    }

    @Redirect(
        method = "renderSpyglassOverlay",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;isScoping()Z", remap = true),
        remap = false
    )
    private boolean isScopingOf(LocalPlayer localPlayer) {
        AbstractClientPlayer spectated = SpectatorState.getSpectatedPlayer();
        // A spectated player who is scoping makes this client draw the spyglass overlay.
        return spectated == null ? localPlayer.m_150108_() : spectated.m_150108_();
    }

    @Inject(method = "renderExperience", at = @At("HEAD"), cancellable = true, remap = false)
    private void onRenderExperience(int width, PoseStack poseStack, CallbackInfo info) {
        AbstractClientPlayer spectated = SpectatorState.getSpectatedPlayer();
        LocalPlayer self = Minecraft.m_91087_().f_91074_;
        if (spectated != null && self != null) {
            // Saves the local player's three values so the finally block restores them even if
            // drawing throws.
            float xpProgress = self.f_36080_;
            int xpLevel = self.f_36078_;
            int xpTotal = self.f_36079_;
            self.f_36080_ = spectated.f_36080_;
            self.f_36078_ = spectated.f_36078_;
            self.f_36079_ = spectated.f_36079_;
            try {
                ((Gui) (Object) this).m_93071_(poseStack, width);
            } finally {
                self.f_36080_ = xpProgress;
                self.f_36078_ = xpLevel;
                self.f_36079_ = xpTotal;
            }
            // Cancelled only after drawing; with no spectated or no local player, Forge's method
            // runs unchanged.
            info.cancel();
        }
    }
}
