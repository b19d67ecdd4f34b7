package network2;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import addons.core.SleepingBagData;

/**
 * Client -> Server: the dead player chose the sleeping bag with this id to respawn at. The server
 * checks the bag and its cooldown and moves the coming respawn there.
 */
public record SleepingBagPacket(UUID sleepingBagId) {

    public static void encode(SleepingBagPacket msg, FriendlyByteBuf buf) {
        // Only the bag id is sent; the server looks up and checks the bag itself.
        buf.m_130077_(msg.sleepingBagId);
    }

    public static SleepingBagPacket decode(FriendlyByteBuf buf) {
        return new SleepingBagPacket(buf.m_130259_());
    }

    public static void handle(SleepingBagPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A context with no sending player is ignored.
            if (player == null) return;
            // Over the "sleeping_bag" allowance the choice is dropped silently. Unlike a refusal
            // by requestRespawn, no bag list is resent.
            if (!RateLimiter.tryAcquire(player, "sleeping_bag", 5, 1000L)) return;
            // A refused request resends the player's bag list, so the stale choice disappears.
            SleepingBagData.get(player.f_8924_).requestRespawn(player, msg.sleepingBagId);
        });
        context.setPacketHandled(true);
    }
}
