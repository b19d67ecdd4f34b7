// Stand-in host: a player's connection; chat packets the server sends are printed as the player's client shows them, and particles reach the in-process client.
package host;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundChatPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

final class HostConnection extends ServerGamePacketListenerImpl {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private final HostServer server;
    private final String name;
    private final Map<String, String> language;

    HostConnection(HostServer server, ServerPlayer player, Map<String, String> language) {
        super(server, player);
        this.server = server;
        this.name = player.m_36316_().getName();
        this.language = language;
    }

    @Override
    public void m_141995_(Packet<?> packet) {
        super.m_141995_(packet);
        if (packet instanceof ClientboundChatPacket chat) {
            String prefix = chat.m_131841_() == ChatType.GAME_INFO ? "(action bar) " : "";
            Host.tell(name, prefix + render(chat.m_131836_(), language));
        }
        // The in-process client shows the particles the server sends its player.
        if (packet instanceof ClientboundLevelParticlesPacket particles && f_9743_ == server.client()) {
            particles.show(Minecraft.m_91087_().f_91061_, f_9743_.m_21187_());
        }
    }

    // The text as the client shows it: translation keys looked up in the client's language table.
    static String render(Component component, Map<String, String> language) {
        StringBuilder out = new StringBuilder();
        if (component instanceof TranslatableComponent translatable && language.containsKey(translatable.m_131328_())) {
            Object[] args = translatable.m_131329_();
            Matcher m = ARGUMENT.matcher(language.get(translatable.m_131328_()));
            int next = 0;
            StringBuilder text = new StringBuilder();
            while (m.find()) {
                String replacement;
                if (m.group(2).equals("%")) {
                    replacement = "%";
                } else {
                    int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    Object arg = index >= 0 && index < args.length ? args[index] : "";
                    replacement = arg instanceof Component c ? render(c, language) : String.valueOf(arg);
                }
                m.appendReplacement(text, Matcher.quoteReplacement(replacement));
            }
            m.appendTail(text);
            out.append(text);
        } else {
            out.append(component.getContents());
        }
        for (Component sibling : component.m_7360_()) {
            out.append(render(sibling, language));
        }
        return out.toString();
    }
}
