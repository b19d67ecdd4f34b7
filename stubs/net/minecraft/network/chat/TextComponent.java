// Stand-in for Minecraft's TextComponent: literal chat text.
package net.minecraft.network.chat;

public class TextComponent extends BaseComponent {
    public static final Component f_131282_ = new TextComponent("");

    private final String text;

    public TextComponent(String text) {
        this.text = text;
    }

    public String m_131292_() {
        return text;
    }

    @Override
    public String getContents() {
        return text;
    }

    @Override
    protected BaseComponent plainCopy() {
        return new TextComponent(text);
    }
}
