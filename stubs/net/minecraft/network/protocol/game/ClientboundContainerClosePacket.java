// Stand-in for Minecraft's ClientboundContainerClosePacket: tells the client to close its open container screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerClosePacket(int containerId) implements Packet<ClientGamePacketListener> {
}
