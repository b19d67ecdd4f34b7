// Stand-in for Minecraft's BaseComponent: common base of chat components, holding style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseComponent implements MutableComponent {
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    // A copy of this component without style or siblings.
    protected abstract BaseComponent plainCopy();

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        BaseComponent copy = plainCopy();
        copy.style = style;
        // This stub copies siblings deeply; the game's copy adds the same sibling objects.
        for (Component sibling : siblings) copy.siblings.add(sibling.m_6881_());
        return copy;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getContents() + ", siblings=" + siblings + ", style=" + style + "}";
    }
}
