// Stand-in for CraftingDead's IngameGui: draws the mod's HUD (overlays, ammo, action progress); drawing is left out.
package com.craftingdead.core.client.gui;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.gun.Gun;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class IngameGui {

    public void renderOverlay(PlayerExtension<AbstractClientPlayer> player, ItemStack heldStack,
            Gun gun, PoseStack poseStack, int width, int height, float partialTicks) {}

    public void renderAmmo(PoseStack poseStack, int width, int height, Gun gun) {}

    static void renderProgress(PoseStack poseStack, Font font, int width, int height,
            Component message, Component subMessage, float progress) {}
}
