// Stand-in for Minecraft's ClientGamePacketListener: client-side handler of game packets.
package net.minecraft.network.protocol.game;

/**
 * None of the game's handle methods are declared in this stub.
 */
public interface ClientGamePacketListener extends net.minecraft.network.PacketListener {
}
