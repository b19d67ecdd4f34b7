// Stand-in for Minecraft's EditBox: a single-line text field that holds its value.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private String suggestion;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            m_94144_(value);
        }
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94120_() {
    }

    public void m_94178_(boolean focused) {
        m_93692_(focused);
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94202_(int color) {
        this.textColor = color;
    }

    public void m_94205_(int color) {
        this.textColorUneditable = color;
    }

    public void m_94167_(String suggestion) {
        this.suggestion = suggestion;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean over = m_5953_(mouseX, mouseY);
        m_93692_(over);
        return over;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!f_93623_ || !m_93696_() || Character.isISOControl(codePoint)) {
            return false;
        }
        // Text always goes at the end here; Minecraft's box inserts it at the cursor, replacing
        // any selection.
        m_94144_(value + codePoint);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Backspace (GLFW 259) deletes the code point before the cursor, which stays at the end.
        if (!f_93624_ || !f_93623_ || !m_93696_() || keyCode != 259) {
            return false;
        }
        // Minecraft's box also handles arrows, Delete, Home, End and the select-all, copy, cut and
        // paste shortcuts; this one ignores them.
        if (!value.isEmpty()) {
            m_94144_(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
        }
        return true;
    }
}
