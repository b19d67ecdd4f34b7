// Stand-in for Minecraft's Button: a clickable widget that runs its OnPress action.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected final OnPress f_93717_;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    public void m_5691_() {
        f_93717_.m_93750_(this);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No click sound plays here; Minecraft's widget plays one before it runs the action.
        if (button == 0 && m_5953_(mouseX, mouseY)) {
            m_5691_();
            return true;
        }
        return false;
    }

    public interface OnPress {
        void m_93750_(Button button);
    }
}
