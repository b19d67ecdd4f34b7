// Stand-in for Forge's ServerStatusPing: the mod list data in a server status reply.
package net.minecraftforge.network;

public class ServerStatusPing {
}
