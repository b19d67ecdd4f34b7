// Stand-in for Minecraft's ClientboundContainerSetSlotPacket: sets one slot of an open container.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack stack)
        implements Packet<ClientGamePacketListener> {
}
