/*
 * Holds shared static state: two mutable player references and one ServerStatus created when the
 * class loads.
 */
package network;

import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.level.ServerPlayer;

public class ServerStatusHolder {
	public static ServerPlayer lastJoinedPlayer;
	public static ServerPlayer disconnectingPlayer;

	public static final ServerStatus serverStatus = new ServerStatus();
}
