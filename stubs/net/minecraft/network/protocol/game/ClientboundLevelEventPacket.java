// Stand-in for Minecraft's ClientboundLevelEventPacket: a level event (sound or particle effect) at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

public class ClientboundLevelEventPacket implements Packet<ClientGamePacketListener> {
    private final int type;
    private final BlockPos pos;
    private final int data;
    private final boolean globalEvent;

    public ClientboundLevelEventPacket(int type, BlockPos pos, int data, boolean globalEvent) {
        this.type = type;
        this.pos = pos;
        this.data = data;
        this.globalEvent = globalEvent;
    }

    public BlockPos m_132279_() {
        return pos;
    }

    @Override
    public String toString() {
        return "LevelEvent[" + type + " at " + pos + " data " + data + (globalEvent ? " global" : "") + "]";
    }
}
