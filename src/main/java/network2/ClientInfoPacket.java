/*
 * Carries the client's mod list and resource pack list as two length-prefixed lists, each entry
 * holding an id, a name and a hash. On the server, handle only logs the two list sizes for the
 * sender, and only if that sender passes the rate limit.
 */
package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import addons2.AddonsMod;
import clienthooks.ModScanner;
import settings.ClientSettings;

/**
 * Client -> Server, on login: the mods and resource packs the client runs, with their hashes. The
 * server logs what each player joined with.
 */
public record ClientInfoPacket(ClientSettings settings) {

    /**
     * Both caps are passed to the write and the read calls, so the sender and the receiver agree
     * on the longest id, name (256) and hash (64) they handle.
     */
    private static final int MAX_ID_LENGTH = 256;
    private static final int MAX_HASH_LENGTH = 64;

    public static void encode(ClientInfoPacket msg, FriendlyByteBuf buf) {
        PacketData.writeList(buf, msg.settings.mods(), ClientInfoPacket::writeEntry);
        PacketData.writeList(buf, msg.settings.resourcePacks(), ClientInfoPacket::writeEntry);
    }

    public static ClientInfoPacket decode(FriendlyByteBuf buf) {
        return new ClientInfoPacket(new ClientSettings(PacketData.readList(buf, ClientInfoPacket::readEntry),
                PacketData.readList(buf, ClientInfoPacket::readEntry)));
    }

    public static void handle(ClientInfoPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // Sent once per login; a flood is dropped.
            if (!RateLimiter.tryAcquire(player, "client_info", 2, 10_000L)) return;
            // Only the counts are logged; the entries themselves are not written to the log.
            AddonsMod.LOGGER.info("{} joined with {} mods and {} resource packs", player.m_36316_().getName(),
                    msg.settings.mods().size(), msg.settings.resourcePacks().size());
        });
        context.setPacketHandled(true);
    }

    private static void writeEntry(FriendlyByteBuf buf, ModScanner.PackEntry entry) {
        buf.m_130072_(entry.id(), MAX_ID_LENGTH);
        buf.m_130072_(entry.name(), MAX_ID_LENGTH);
        buf.m_130072_(entry.hash(), MAX_HASH_LENGTH);
    }

    /**
     * Reads id, name, then hash, the order writeEntry writes them; decode reads the mods list
     * before the packs list for the same reason.
     */
    private static ModScanner.PackEntry readEntry(FriendlyByteBuf buf) {
        return new ModScanner.PackEntry(buf.m_130136_(MAX_ID_LENGTH), buf.m_130136_(MAX_ID_LENGTH),
                buf.m_130136_(MAX_HASH_LENGTH));
    }
}
