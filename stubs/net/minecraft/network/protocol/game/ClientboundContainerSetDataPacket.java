// Stand-in for Minecraft's ClientboundContainerSetDataPacket: sets one data slot of an open container.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerSetDataPacket(int containerId, int id, int value) implements Packet<ClientGamePacketListener> {
}
