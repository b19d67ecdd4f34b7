// Stand-in for Minecraft's ClientboundGameEventPacket: a game state change such as rain starting or the rain level.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundGameEventPacket implements Packet<ClientGamePacketListener> {
    /**
     * Defines only four event types, fewer than Minecraft's packet.
     */
    public static final Type f_132154_ = new Type(1);
    public static final Type f_132155_ = new Type(2);
    public static final Type f_132160_ = new Type(7);
    public static final Type f_132161_ = new Type(8);

    private final Type event;
    private final float param;

    public ClientboundGameEventPacket(Type event, float param) {
        this.event = event;
        this.param = param;
    }

    public Type m_132178_() {
        return event;
    }

    @Override
    public String toString() {
        return "GameEvent[" + event.id + " " + param + "]";
    }

    public static class Type {
        private final int id;

        public Type(int id) {
            this.id = id;
        }
    }
}
