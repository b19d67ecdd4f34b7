// Stand-in for Minecraft's Gui: the in-game HUD; drawing does nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public class Gui extends GuiComponent {
    public void m_93069_(PoseStack poseStack) {
    }

    public void m_93071_(PoseStack poseStack, int width) {
    }
}
