// Stand-in for JourneyMap's Button: a vanilla button that can be disabled and hit-tested.
package journeymap.client.ui.component;

import net.minecraft.network.chat.TextComponent;

public class Button extends net.minecraft.client.gui.components.Button {
    private boolean drawBackgroundOnDisable;

    public Button(String label) {
        super(0, 0, 0, 0, new TextComponent(label), button -> {
        });
    }

    public void setEnabled(boolean enabled) {
        this.f_93623_ = enabled;
    }

    /**
     * The flag is only stored; nothing in this stub reads it.
     */
    public void setDrawBackgroundOnDisable(boolean drawBackgroundOnDisable) {
        this.drawBackgroundOnDisable = drawBackgroundOnDisable;
    }

    public String getDisplayString() {
        return m_6035_().getString();
    }

    public boolean mouseOver(double mouseX, double mouseY) {
        return f_93624_ && mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_
                && mouseY < f_93621_ + f_93619_;
    }
}
