// Stand-in for Minecraft's ClientboundSetTimePacket: the game time and day time.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTimePacket implements Packet<ClientGamePacketListener> {
    private final long gameTime;
    private final long dayTime;

    // A negative day time tells the client not to advance it.
    public ClientboundSetTimePacket(long gameTime, long dayTime, boolean doDaylightCycle) {
        this.gameTime = gameTime;
        this.dayTime = doDaylightCycle ? dayTime : (dayTime == 0 ? -1 : -dayTime);
    }

    public long m_133358_() {
        return gameTime;
    }

    @Override
    public String toString() {
        return "SetTime[" + gameTime + " " + dayTime + "]";
    }
}
