// Stand-in for Minecraft's ClientboundTakeItemEntityPacket: an entity picking up an item entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundTakeItemEntityPacket implements Packet<ClientGamePacketListener> {
    private final int itemId;
    private final int playerId;
    private final int amount;

    public ClientboundTakeItemEntityPacket(int itemId, int playerId, int amount) {
        this.itemId = itemId;
        this.playerId = playerId;
        this.amount = amount;
    }

    public int m_133527_() {
        return itemId;
    }

    @Override
    public String toString() {
        return "TakeItemEntity[" + itemId + " by " + playerId + " x" + amount + "]";
    }
}
