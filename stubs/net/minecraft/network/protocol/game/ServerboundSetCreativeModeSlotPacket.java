// Stand-in for Minecraft's ServerboundSetCreativeModeSlotPacket: a creative-mode inventory slot change.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ServerboundSetCreativeModeSlotPacket(int slotNum, ItemStack itemStack)
        implements Packet<ServerGamePacketListener> {
}
