package network2;

import java.util.UUID;
import java.util.function.Supplier;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ItemPickupUtil;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import server.state.ServerKeyState;

/**
 * Client -> Server: pick up the item entity the player looks at, sent when the use key is pressed
 * on it. The server looks the item up itself and checks it is within the pickup range.
 */
public record PickupItemPacket(UUID itemId, boolean useKey) {

    /**
     * Allowance over the configured range for the player having moved since the client looked.
     */
    private static final double RANGE_TOLERANCE = 1.0D;

    public static void encode(PickupItemPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.itemId);
        buf.writeBoolean(msg.useKey);
    }

    public static PickupItemPacket decode(FriendlyByteBuf buf) {
        return new PickupItemPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(PickupItemPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Packets sent without the use key are ignored, and so are packets from spectators.
            if (player == null || !msg.useKey || player.m_5833_()) return;
            if (!Configuration.SERVER_CONFIG.allowCustomPickup.get() || !ServerKeyState.isActive()) return;
            if (!RateLimiter.tryAcquire(player, "pickup_item", 10, 1000L)) return;
            // The item is looked up by id in the player's own level; an item that is gone or no
            // longer alive is ignored.
            if (!(player.m_183503_().m_8791_(msg.itemId) instanceof ItemEntity item) || !item.m_6084_()) return;
            // Example: a configured range of 3 becomes 4, compared as 16 against the squared
            // distance from the eyes to the item's position.
            double range = ItemPickupUtil.getPickupRange() + RANGE_TOLERANCE;
            Vec3 eyes = player.m_20299_(1.0F);
            if (eyes.m_82557_(item.m_20182_()) > range * range) return;
            // Handcuffs, the parachute and items still in the air are checked there.
            PlayerExtension.getOptional(player).ifPresent(extension -> ItemPickupUtil.pickUpItem(extension, item));
        });
        context.setPacketHandled(true);
    }
}
