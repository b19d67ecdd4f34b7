// Stand-in for Minecraft's Style: colour, formatting and events of chat text (immutable).
package net.minecraft.network.chat;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    private final ChatFormatting color;
    private final Boolean bold;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, Boolean bold, Boolean underlined, Boolean strikethrough,
                  ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style m_131140_(ChatFormatting color) {
        return new Style(color, bold, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public Style m_131162_(Boolean underlined) {
        return new Style(color, bold, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(color, bold, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public Style m_131144_(HoverEvent hoverEvent) {
        return new Style(color, bold, underlined, strikethrough, clickEvent, hoverEvent);
    }

    // Applies a colour or a format flag.
    public Style m_131157_(ChatFormatting format) {
        // Any format but BOLD and STRIKETHROUGH is stored as the colour here, while the game sets
        // the other flags and clears the style on RESET.
        return switch (format) {
            case BOLD -> m_131136_(true);
            case STRIKETHROUGH -> new Style(color, bold, underlined, true, clickEvent, hoverEvent);
            default -> m_131140_(format);
        };
    }

    Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting format : formats) style = style.m_131157_(format);
        return style;
    }

    @Override
    public String toString() {
        Set<String> parts = new LinkedHashSet<>();
        if (color != null) parts.add("color=" + color.name());
        if (bold != null) parts.add("bold=" + bold);
        if (underlined != null) parts.add("underlined=" + underlined);
        if (strikethrough != null) parts.add("strikethrough=" + strikethrough);
        if (clickEvent != null) parts.add("clickEvent=" + clickEvent);
        if (hoverEvent != null) parts.add("hoverEvent=" + hoverEvent);
        return "Style" + parts;
    }
}
