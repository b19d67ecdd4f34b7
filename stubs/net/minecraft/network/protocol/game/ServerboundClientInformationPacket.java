// Stand-in for Minecraft's ServerboundClientInformationPacket: the client's settings (language, listing in the server list).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundClientInformationPacket(String f_133863_, boolean allowsListing)
        implements Packet<ServerGamePacketListener> {
}
