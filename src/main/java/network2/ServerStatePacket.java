package network2;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import com.lorvolia.mod.util.ProfanityFilterJSON;
import server.state.ServerKeyState;

/**
 * Server -> Client, on login: the server's banned words (for the client-side name checks) and the
 * server's key state as the server itself holds it, so client features follow the server's state.
 */
public record ServerStatePacket(List<String> bannedWords, boolean fullyActive, int keyHash) {

    public static void encode(ServerStatePacket msg, FriendlyByteBuf buf) {
        // The write order must match decode: banned words, flag, hash.
        PacketData.writeList(buf, msg.bannedWords, FriendlyByteBuf::m_130070_);
        buf.writeBoolean(msg.fullyActive);
        buf.writeInt(msg.keyHash);
    }

    public static ServerStatePacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads follow the order encode
        // wrote them.
        return new ServerStatePacket(PacketData.readList(buf, FriendlyByteBuf::m_130277_), buf.readBoolean(), buf.readInt());
    }

    public static void handle(ServerStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Replaces the client's banned words, which the client-side name checks read.
            ProfanityFilterJSON.setClientBannedWords(msg.bannedWords);
            // The client mirrors the server's own answer; nothing here checks or makes a key.
            ServerKeyState.setStatus(msg.fullyActive, msg.keyHash);
        });
        ctx.get().setPacketHandled(true);
    }
}
