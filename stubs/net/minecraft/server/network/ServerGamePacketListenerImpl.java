// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's server-side game connection; sent packets are kept in a list.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public ServerPlayer f_9743_;
    private final MinecraftServer f_9745_;
    public int f_9737_;
    public int f_9739_;
    private final List<Packet<?>> sent = new ArrayList<>();
    private Component disconnectReason;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.f_9745_ = server;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    /**
     * Packets are only recorded in the list here; the game sends them over the player's
     * connection.
     */
    public void m_141995_(Packet<?> packet) {
        sent.add(packet);
    }

    public List<Packet<?>> sentPackets() {
        return sent;
    }

    public void m_9942_(Component reason) {
        disconnectReason = reason;
        f_9745_.disconnect(f_9743_);
    }

    public Component disconnectReason() {
        return disconnectReason;
    }
}
