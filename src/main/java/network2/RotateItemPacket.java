package network2;

import java.util.function.Supplier;

import com.craftingdead.core.world.entity.extension.PlayerExtension;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import app.base.action.PlacementAction;
import item.BuildingItem;

/**
 * Client -> Server: the player turned the building item in hand; the client sends the rotation it
 * ended at, and the server turns its copy of the item until it has the same rotation.
 */
public record RotateItemPacket(InteractionHand hand, int rotation) {

    /**
     * A building item has four rotations, so four turns always reach any of them.
     */
    private static final int MAX_TURNS = 4;

    public static void encode(RotateItemPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.hand);
        // Hand first, then rotation; decode reads them in the same order.
        buf.m_130130_(msg.rotation);
    }

    public static RotateItemPacket decode(FriendlyByteBuf buf) {
        return new RotateItemPacket(buf.m_130066_(InteractionHand.class), buf.m_130242_());
    }

    public static void handle(RotateItemPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // A request over the "rotate_item" allowance is dropped without a reply.
            if (!RateLimiter.tryAcquire(player, "rotate_item", 10, 1000L)) return;
            ItemStack stack = player.m_21120_(msg.hand);
            if (!(stack.m_41720_() instanceof BuildingItem)) return;
            // As on the client, the item is not turned while it is being placed.
            if (PlayerExtension.getOrThrow(player).getAction().filter(PlacementAction.class::isInstance).isPresent()) return;
            // The loop turns one step at a time until the rotation matches, at most MAX_TURNS
            // times. A rotation the item never reaches therefore ends after four turns instead of
            // looping forever.
            for (int turns = 0; turns < MAX_TURNS && BuildingItem.getRotation(stack) != msg.rotation; turns++) {
                BuildingItem.rotate(stack);
            }
        });
        context.setPacketHandled(true);
    }
}
