package network2;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.gun.GunAnimationEvent;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;

/**
 * Client -> Server: the gun in the player's main hand played an animation (shoot, reload,
 * inspect). The server keeps the last one of each player holding a gun.
 */
public record GunAnimationPacket(GunAnimationEvent event) {

    private static final Map<UUID, GunAnimationEvent> lastEvents = new ConcurrentHashMap<>();

    public static void encode(GunAnimationPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.event);
    }

    public static GunAnimationPacket decode(FriendlyByteBuf buf) {
        return new GunAnimationPacket(buf.m_130066_(GunAnimationEvent.class));
    }

    public static void handle(GunAnimationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // The client sends one packet per animation lookup, so the limit is generous.
            if (!RateLimiter.tryAcquire(player, "gun_animation", 40, 1000L)) return;
            boolean holdsGun = PlayerExtension.getOptional(player)
                    .flatMap(extension -> extension.mainHandGun())
                    .isPresent();
            if (holdsGun) {
                lastEvents.put(player.m_142081_(), msg.event);
            } else {
                lastEvents.remove(player.m_142081_());
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * The last animation the player's gun reported, or null when none or no gun is held.
     */
    @Nullable
    public static GunAnimationEvent getLastEvent(UUID playerId) {
        return lastEvents.get(playerId);
    }
}
