// Stand-in for Minecraft's TranslatableComponent: chat text looked up by translation key and filled with arguments.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslatableComponent extends BaseComponent {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");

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

    // No translation table is loaded, so the key itself is the format.
    @Override
    public String getContents() {
        Matcher m = ARGUMENT.matcher(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object arg = index >= 0 && index < args.length ? args[index] : "";
            String text = arg instanceof Component c ? c.getString() : String.valueOf(arg);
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
