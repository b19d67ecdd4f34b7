// Stand-in for Minecraft's ClientboundContainerSetContentPacket: sets every slot of an open container and the carried stack.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

/**
 * The game's packet also carries a state id, which this stub lacks.
 */
public record ClientboundContainerSetContentPacket(int containerId, List<ItemStack> items, ItemStack carried)
        implements Packet<ClientGamePacketListener> {
}
