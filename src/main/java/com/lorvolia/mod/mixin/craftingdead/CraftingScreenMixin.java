/*
 * Extends the Crafting Dead crafting screen so that it can serve as an inventory-inspection view
 * and can show a player-recipes tab. Building a plain CraftingScreen, rather than the
 * InvSeeCraftingScreen subclass, clears the shared InvSeeState, so inspection state does not carry
 * over to normal use. When the subclass renders, it draws the inspected player in the preview.
 * While AddonsMod is enabled, the tab is drawn just before the screen's interactive tooltips and
 * its tooltip just after them. A left click on the tab opens the player recipes and consumes the
 * click.
 */
package com.lorvolia.mod.mixin.craftingdead;

import addons2.AddonsMod;

import com.craftingdead.core.client.gui.screen.inventory.CraftingScreen;
import com.craftingdead.core.world.inventory.CraftingMenu;
import com.mojang.blaze3d.vertex.PoseStack;

import base.screen.InvSeeCraftingScreen;
import base.screen.InvSeeState;
import base.screen.InvSeeTabs;

import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CraftingScreen.class)
public abstract class CraftingScreenMixin extends EffectRenderingInventoryScreen<CraftingMenu> {

    /**
     * Exists only to satisfy the superclass constructor so that the mixin compiles; Mixin does not
     * copy this constructor into the target.
     */
    private CraftingScreenMixin(CraftingMenu menu, Inventory inventory, Component component) {
        super(menu, inventory, component);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void clearInvSeeForNormalCrafting(
            CraftingMenu menu,
            Inventory inventory,
            Component title,
            CallbackInfo ci) {
        // The cast to Object makes the instanceof test check the runtime class that the mixin is
        // applied to. Clearing happens at TAIL, once the screen is fully constructed.
        if (!((Object) this instanceof InvSeeCraftingScreen)) {
            InvSeeState.clear();
        }
    }

    @Redirect(
            method = "renderPlayerEntity",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/InventoryScreen;renderEntityInInventory(IIIFFLnet/minecraft/world/entity/LivingEntity;)V"))
    private void renderInspectedPlayer(
            int x,
            int y,
            int scale,
            float mouseX,
            float mouseY,
            LivingEntity livingEntity) {
        // In an InvSeeCraftingScreen, the entity passed in by renderPlayerEntity is ignored and
        // the inspected player is drawn instead; for every other screen the original argument
        // passes through unchanged.
        LivingEntity renderedEntity = (Object) this instanceof InvSeeCraftingScreen invSeeScreen
                ? invSeeScreen.getInspectedPlayer()
                : livingEntity;

        // The redirect replaces the original call completely, so this line has to do the draw
        // itself with the same position, scale and mouse values.
        InventoryScreen.m_98850_(x, y, scale, mouseX, mouseY, renderedEntity);
    }

    /**
     * With shift BEFORE, the tab is drawn ahead of renderInteractiveTooltips, so those tooltips
     * land on top of it. The remap flag is off because that method name belongs to Crafting Dead.
     */
    @Inject(
            method = "renderBg",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/craftingdead/core/client/gui/screen/inventory/CraftingScreen;renderInteractiveTooltips(Lcom/mojang/blaze3d/vertex/PoseStack;II)V",
                    shift = At.Shift.BEFORE,
                    remap = false))
    private void renderPlayerRecipeTab(
            PoseStack poseStack,
            float partialTicks,
            int mouseX,
            int mouseY,
            CallbackInfo ci) {
        if (AddonsMod.isEnabled()) {
            // f_97735_ and f_97736_ give the tab's origin, and the hit tests below use the same
            // pair, so the drawn tab and its clickable area stay aligned.
            InvSeeTabs.renderPlayerRecipeTab(
                    poseStack,
                    this.f_97735_,
                    this.f_97736_,
                    false);
        }
    }

    /**
     * With shift AFTER, this tooltip is drawn once the screen's own tooltips are done, so it
     * appears above them.
     */
    @Inject(
            method = "renderBg",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/craftingdead/core/client/gui/screen/inventory/CraftingScreen;renderInteractiveTooltips(Lcom/mojang/blaze3d/vertex/PoseStack;II)V",
                    shift = At.Shift.AFTER,
                    remap = false))
    private void renderPlayerRecipeTooltip(
            PoseStack poseStack,
            float partialTicks,
            int mouseX,
            int mouseY,
            CallbackInfo ci) {
        if (AddonsMod.isEnabled() && InvSeeTabs.isPlayerRecipeTab(
                this.f_97735_,
                this.f_97736_,
                mouseX,
                mouseY)) {
            m_96602_(
                    poseStack,
                    new TranslatableComponent("player_recipes_invetory.information"),
                    mouseX,
                    mouseY);
        }
    }

    /**
     * Returning true from the head of mouseClicked stops the original handler, so a click on the
     * tab does not also reach the slots. Only button 0 is handled here; other buttons and clicks
     * away from the tab fall through to normal handling.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void openPlayerRecipes(
            double mouseX,
            double mouseY,
            int mouseButton,
            CallbackInfoReturnable<Boolean> cir) {
        if (AddonsMod.isEnabled() && mouseButton == 0 && InvSeeTabs.isPlayerRecipeTab(
                this.f_97735_,
                this.f_97736_,
                mouseX,
                mouseY)) {
            InvSeeTabs.openPlayerRecipes();
            cir.setReturnValue(true);
        }
    }
}
