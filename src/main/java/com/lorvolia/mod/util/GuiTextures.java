/*
 * Defines three shared resource locations in the tcdeuaddons namespace for the blood, second blood
 * and crosshair images under textures/gui/screen.
 */
package com.lorvolia.mod.util;

import net.minecraft.resources.ResourceLocation;

public class GuiTextures {
    public static final ResourceLocation BLOOD_TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/gui/screen/blood.png");
    public static final ResourceLocation BLOOD_2_TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/gui/screen/blood_2.png");
    public static final ResourceLocation CROSSHAIR_TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/gui/screen/crosshair.png");
}
