// Stand-in for Minecraft's Packet: a network packet handled by a listener.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/**
 * This stub declares neither write nor handle, unlike the game's Packet.
 */
public interface Packet<T extends PacketListener> {
}
