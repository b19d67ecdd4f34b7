// Stand-in for Minecraft's GuiComponent: the 2D drawing helpers (blit, fill, strings); they draw nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

public abstract class GuiComponent {
    public static void m_93172_(PoseStack poseStack, int minX, int minY, int maxX, int maxY, int color) {
    }

    public static void m_93133_(PoseStack poseStack, int x, int y, float u, float v, int width, int height,
                                int textureWidth, int textureHeight) {
    }

    public static void m_93143_(PoseStack poseStack, int x, int y, int blitOffset, float u, float v, int width,
                                int height, int textureHeight, int textureWidth) {
    }

    public static void m_93160_(PoseStack poseStack, int x, int y, int width, int height, float u, float v,
                                int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public static void m_93215_(PoseStack poseStack, Font font, Component text, int x, int y, int color) {
    }

    public static void m_93243_(PoseStack poseStack, Font font, Component text, int x, int y, int color) {
    }

    public void m_93228_(PoseStack poseStack, int x, int y, int u, int v, int width, int height) {
    }
}
