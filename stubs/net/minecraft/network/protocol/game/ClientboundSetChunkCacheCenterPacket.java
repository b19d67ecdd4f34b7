// Stand-in for Minecraft's ClientboundSetChunkCacheCenterPacket: the chunk the client's view centres on.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Kept exact; the game rounds each coordinate to an eighth of a block.
 */
public record ClientboundSetChunkCacheCenterPacket(int x, int z) implements Packet<ClientGamePacketListener> {
}
