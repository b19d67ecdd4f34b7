// Stand-in for Minecraft's PacketListener: receives packets on a connection.
package net.minecraft.network;

/**
 * None of the game's listener methods are declared in this stub.
 */
public interface PacketListener {
}
