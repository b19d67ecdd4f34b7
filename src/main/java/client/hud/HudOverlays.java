/*
 * Holds three client overlay callbacks, each a lambda that ignores the gui argument and forwards
 * to a render helper. The blood overlay receives the pose stack, partial ticks and both int
 * arguments. The crosshair and item-name overlays receive only the pose stack.
 */
package client.hud;

import render.BloodOverlay;
import render.CrosshairRenderer;
import render.ItemNameRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.IIngameOverlay;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class HudOverlays {
	public static final IIngameOverlay bloodOverlay = (gui, poseStack, partialTicks, i, j) -> BloodOverlay.renderBlood(poseStack, partialTicks, i, j);
	public static final IIngameOverlay crosshairOverlay = (gui, poseStack, partialTicks, width, height) -> CrosshairRenderer.renderCrosshair(poseStack);
	public static final IIngameOverlay itemNameOverlay = (gui, poseStack, partialTicks, i, j) -> ItemNameRenderer.renderItemEntityName(poseStack);
}
