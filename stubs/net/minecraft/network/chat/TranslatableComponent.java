// Stand-in for Minecraft's TranslatableComponent: chat text looked up by translation key and filled with arguments.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public class TranslatableComponent extends BaseComponent {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final Object[] args;

    public TranslatableComponent(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public String m_131328_() {
        return key;
    }

    public Object[] m_131329_() {
        return args;
    }

    // As the game's: the language's text for the key, %s and %n$s filled with the arguments and %% a percent sign;
    // a format it can't fill shows the key.
    @Override
    public String getContents() {
        Matcher m = ARGUMENT.matcher(Language.m_128107_().m_6834_(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String text = "%";
            if (!m.group(2).equals("%")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (!m.group(2).equals("s") || index < 0 || index >= args.length) {
                    return key;
                }
                text = args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Override
    protected BaseComponent plainCopy() {
        return new TranslatableComponent(key, args.clone());
    }
}
