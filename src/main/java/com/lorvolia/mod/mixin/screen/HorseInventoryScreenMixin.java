/*
 * Routes every setShaderTexture(int, ResourceLocation) call made in renderBg through
 * renderCustomBg. The texture unit is always kept. Only the ResourceLocation changes, and only
 * while ServerKeyStatus.isServerActive() holds; otherwise the call goes on with vanilla's own
 * arguments.
 */
package com.lorvolia.mod.mixin.screen;

import server.state.ServerKeyStatus;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.HorseInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.HorseInventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Swaps the horse/llama inventory to a custom local GUI texture while the server is active.
 * We only redirect texture binding, not draw coordinates, so slot placement
 * stays identical to vanilla.
 */
@Mixin(HorseInventoryScreen.class)
public abstract class HorseInventoryScreenMixin extends AbstractContainerScreen<HorseInventoryMenu> {

    /**
     * Mixin never runs this constructor; it only satisfies AbstractContainerScreen's constructor
     * for compilation.
     */
    public HorseInventoryScreenMixin(HorseInventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * No ordinal is given, so every matching setShaderTexture call inside renderBg is redirected,
     * not just the first.
     */
    @Redirect(method = "renderBg(Lcom/mojang/blaze3d/vertex/PoseStack;FII)V",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderTexture(ILnet/minecraft/resources/ResourceLocation;)V"))
    private void renderCustomBg(int unit, ResourceLocation texture) {
        if (!ServerKeyStatus.isServerActive()) {
            RenderSystem.m_157456_(unit, texture);
            return;
        }

        // A ResourceLocation under the tcdeuaddons namespace resolves to
        // assets/tcdeuaddons/textures/gui/container/horse.png. A new one is built on every
        // redirected call.
        ResourceLocation customTex = new ResourceLocation("tcdeuaddons", "textures/gui/container/horse.png");
        RenderSystem.m_157456_(unit, customTex);
    }
}
