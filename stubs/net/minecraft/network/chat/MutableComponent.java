// Stand-in for Minecraft's MutableComponent: a chat component that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public interface MutableComponent extends Component {
    MutableComponent m_6270_(Style style);

    MutableComponent m_7220_(Component sibling);

    default MutableComponent m_130946_(String text) {
        return m_7220_(new TextComponent(text));
    }

    /**
     * Replaces the style, unlike Minecraft, which merges it over the current one.
     */
    default MutableComponent m_130948_(Style style) {
        return m_6270_(style);
    }

    default MutableComponent m_130938_(UnaryOperator<Style> change) {
        return m_6270_(change.apply(m_7383_()));
    }

    default MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(m_7383_().m_131157_(format));
    }

    default MutableComponent m_130944_(ChatFormatting... formats) {
        return m_6270_(m_7383_().applyFormats(formats));
    }
}
