package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import clienthooks.ToggleState;

/**
 * Server -> Client, on login: whether chat translation is switched on for this player (on unless
 * the player turned it off).
 */
public record ChatTranslationPacket(boolean enabled) {

    public static void encode(ChatTranslationPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.enabled);
    }

    public static ChatTranslationPacket decode(FriendlyByteBuf buf) {
        return new ChatTranslationPacket(buf.readBoolean());
    }

    public static void handle(ChatTranslationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Queued to the client's main thread; the flag only changes client state and sends nothing
        // back.
        ctx.get().enqueueWork(() -> ToggleState.setEnabled(msg.enabled));
        ctx.get().setPacketHandled(true);
    }
}
