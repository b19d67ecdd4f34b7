package network2;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import menu.BaseMenu;
import base.BaseAccess;
import base.BaseLandOwner;
import base.BasePermission;
import app.base2.BaseCenterBlockEntity;

/**
 * Client -> Server packet requesting manual activation of the base shield.
 * The server checks the player's base access and the weekly shield-point
 * budget before activating.
 */
public record BaseShieldPacket() {

    /**
     * Nothing is written, so decode needs to read nothing; any field added later must be written
     * here and read in decode in the same order.
     */
    public static void encode(BaseShieldPacket msg, FriendlyByteBuf buf) {
        // No data — empty payload
    }

    public static BaseShieldPacket decode(FriendlyByteBuf buf) {
        return new BaseShieldPacket();
    }

    public static void handle(BaseShieldPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The body runs later on the server main thread, so world and menu state are touched there
        // rather than on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // At most 5 requests per 1000 ms per player under the "base_shield" key; extra
                // requests are dropped with no reply.
                if (!RateLimiter.tryAcquire(player, "base_shield", 5, 1000L)) return;
                // Verify player has a base menu open
                if (!(player.f_36096_ instanceof BaseMenu baseMenu)) return;
                // Re-validate distance / container state server-side before mutating base state.
                if (!baseMenu.m_6875_(player)) return;
                // Access is checked against the base the open menu points at; an empty Optional is
                // passed on as null for hasBaseAccess to decide.
                Optional<BaseLandOwner> baseOpt = baseMenu.getBase(player.f_19853_);
                if (!BaseAccess.hasBaseAccess(player, baseOpt.orElse(null), BasePermission.RAISE_SHIELD)) return;

                // Find the base center block entity
                Optional<BlockPos> centerOpt = baseMenu.getBaseCenterPos();
                // If the position is absent, has no block entity or holds another type, nothing
                // happens and no message is sent.
                centerOpt.map(pos -> player.f_19853_.m_7702_(pos))
                         .filter(be -> be instanceof BaseCenterBlockEntity)
                         .map(be -> (BaseCenterBlockEntity) be)
                         .ifPresent(baseCenter -> {
                             // Each activation costs getNextShieldWeeklyCost() points against
                             // the remaining weekly budget.
                             long nextCost = baseCenter.getNextShieldWeeklyCost();
                             long remaining = baseCenter.getRemainingShieldActivations();
                             // The cost must fit in what is left; if cost equals remaining,
                             // activation goes ahead.
                             if (nextCost > remaining) {
                                 // The true flag shows the message above the hotbar instead of in
                                 // chat.
                                 player.m_5661_(new TranslatableComponent("message.tcdeuaddons.base_shield.insufficient_weekly_points"), true);
                                 return;
                             }
                             baseCenter.activateShield(player.m_142081_());
                         });
            }
        });
        // Marked handled at once, not after the queued work, so Forge does not treat the packet as
        // unhandled.
        context.setPacketHandled(true);
    }
}
