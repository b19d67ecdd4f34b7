// Stand-in for Forge's ForgeIngameGui: the layered in-game HUD and its built-in overlay layers (drawing does nothing).
package net.minecraftforge.client.gui;

import net.minecraft.client.gui.Gui;

public class ForgeIngameGui extends Gui {
    public static final IIngameOverlay CROSSHAIR_ELEMENT = OverlayRegistry.registerOverlayTop("Crosshairs", (gui, poseStack, partialTick, width, height) -> {
    });
    public static final IIngameOverlay HOTBAR_ELEMENT = OverlayRegistry.registerOverlayTop("Hotbar", (gui, poseStack, partialTick, width, height) -> {
    });
    public static final IIngameOverlay ITEM_NAME_ELEMENT = OverlayRegistry.registerOverlayTop("Item Name", (gui, poseStack, partialTick, width, height) -> {
    });
}
