// Stand-in for Minecraft's Font: text measuring (a fixed 6 pixels per character) and drawing (no-op).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

public class Font {
    public int m_92895_(String text) {
        // Every character is six pixels wide here, while Minecraft's font adds up each glyph's own
        // width.
        return text == null ? 0 : text.length() * 6;
    }

    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / 6);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public int m_92889_(PoseStack poseStack, Component text, float x, float y, int color) {
        return (int) x + m_92852_(text);
    }

    public int m_92883_(PoseStack poseStack, String text, float x, float y, int color) {
        return (int) x + m_92895_(text);
    }

    public int m_92763_(PoseStack poseStack, Component text, float x, float y, int color) {
        return (int) x + m_92852_(text);
    }
}
