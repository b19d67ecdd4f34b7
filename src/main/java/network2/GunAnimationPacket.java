package network2;

import java.util.function.Supplier;

import com.craftingdead.core.world.item.gun.GunAnimationEvent;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: the gun in the player's main hand played an animation (shoot, reload,
 * inspect). Nothing on the server reads it yet, so the packet is only accepted.
 */
public record GunAnimationPacket(GunAnimationEvent event) {

    public static void encode(GunAnimationPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.event);
    }

    /**
     * The event is still decoded so the packet's bytes are consumed, even though handle ignores
     * it.
     */
    public static GunAnimationPacket decode(FriendlyByteBuf buf) {
        return new GunAnimationPacket(buf.m_130066_(GunAnimationEvent.class));
    }

    /**
     * No work is queued; the packet is only marked handled.
     */
    public static void handle(GunAnimationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
