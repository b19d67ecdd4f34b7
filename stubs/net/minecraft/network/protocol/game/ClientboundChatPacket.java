// Stand-in for Minecraft's ClientboundChatPacket: a chat message for the client.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundChatPacket implements Packet<ClientGamePacketListener> {
    private final Component message;
    private final ChatType type;
    private final UUID sender;

    public ClientboundChatPacket(Component message, ChatType type, UUID sender) {
        this.message = message;
        this.type = type;
        this.sender = sender;
    }

    public Component m_131836_() {
        return message;
    }

    public ChatType m_131841_() {
        return type;
    }

    @Override
    public String toString() {
        return "Chat[" + type + " from " + sender + ": " + message.getString() + "]";
    }
}
