package network2;

import java.util.Locale;
import java.util.function.Supplier;

import com.lorvolia.mod.util.ProfanityFilterJSON;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import item.ChalkItem;

/**
 * Client -> Server: the name typed on the chalk screen for the chalk in the given hand. A named
 * chalk later passes its name on to a tool or weapon in the crafting grid.
 */
public record RenameItemMessage(InteractionHand hand, String name) {

    private static final int MAX_NAME_LENGTH = 50;

    public static void encode(RenameItemMessage msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.hand);
        // Encode and decode both pass MAX_NAME_LENGTH, so the two limits always match.
        buf.m_130072_(msg.name, MAX_NAME_LENGTH);
    }

    public static RenameItemMessage decode(FriendlyByteBuf buf) {
        return new RenameItemMessage(buf.m_130066_(InteractionHand.class), buf.m_130136_(MAX_NAME_LENGTH));
    }

    public static void handle(RenameItemMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // A request over the "rename_item" allowance is dropped with no reply and no change.
            if (!RateLimiter.tryAcquire(player, "rename_item", 5, 1000L)) return;
            ItemStack stack = player.m_21120_(msg.hand);
            // Only a chalk in the named hand is renamed; any other item there makes the message do
            // nothing.
            if (!(stack.m_41720_() instanceof ChalkItem)) return;
            // The same rule as the screen's confirm button: not blank and no banned word.
            String name = msg.name.trim();
            if (name.isEmpty() || containsBannedWord(name)) return;
            stack.m_41714_(new TextComponent(name));
        });
        context.setPacketHandled(true);
    }

    /**
     * Case-insensitive substring match, so a banned word anywhere in the name, even inside a
     * longer word, rejects it. Blank entries are skipped because an empty word is contained in
     * every name.
     */
    private static boolean containsBannedWord(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return ProfanityFilterJSON.getServerBannedWords().stream()
                .anyMatch(word -> !word.isBlank() && lower.contains(word.toLowerCase(Locale.ROOT)));
    }
}
