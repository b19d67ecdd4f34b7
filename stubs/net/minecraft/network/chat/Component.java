// Stand-in for Minecraft's Component: a piece of chat text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    Style m_7383_();

    List<Component> m_7360_();

    // This component's own text, without siblings.
    String getContents();

    MutableComponent m_6881_();

    default String getString() {
        StringBuilder out = new StringBuilder(getContents());
        for (Component sibling : m_7360_()) out.append(sibling.getString());
        return out.toString();
    }
}
