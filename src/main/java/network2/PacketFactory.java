package network2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.craftingdead.core.world.item.BinocularsItem;
import com.lorvolia.mod.util.PlayerUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import perch.FlyEntity;

/**
 * Client -> Server: the player aimed the binoculars at a block or an entity and middle-clicked;
 * one of the player's flies carrying C4 sets off to attack that target. forBlock(pos) aims at a block,
 * forEntity(id) at an entity.
 */
public record PacketFactory(@Nullable BlockPos block, @Nullable UUID entity) {

    /**
     * The client aims at most this far; flies further from the player than this are not sent.
     */
    private static final double MAX_RANGE = 256.0D;

    public static PacketFactory forBlock(BlockPos block) {
        return new PacketFactory(block.m_7949_(), null);
    }

    public static PacketFactory forEntity(UUID entity) {
        return new PacketFactory(null, entity);
    }

    /**
     * A flag, then either the block position or the entity id; the factories always set exactly
     * one of the two.
     */
    public static void encode(PacketFactory msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.block != null);
        if (msg.block != null) {
            buf.m_130064_(msg.block);
        } else {
            buf.m_130077_(msg.entity);
        }
    }

    public static PacketFactory decode(FriendlyByteBuf buf) {
        return buf.readBoolean() ? new PacketFactory(buf.m_130135_(), null) : new PacketFactory(null, buf.m_130259_());
    }

    public static void handle(PacketFactory msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (!RateLimiter.tryAcquire(player, "fly_target", 5, 1000L)) return;
            // Only while looking through binoculars, and never from a safe zone.
            if (!player.m_6117_() || !(player.m_21211_().m_41720_() instanceof BinocularsItem)) return;
            ServerLevel level = player.m_183503_();
            if (PlayerUtil.isInSafeZone(level, player.m_142538_())) return;
            // Squared distance to the block's center, against 256 × 256 = 65,536.
            if (msg.block != null && player.m_20275_(msg.block.m_123341_() + 0.5D, msg.block.m_123342_() + 0.5D,
                    msg.block.m_123343_() + 0.5D) > MAX_RANGE * MAX_RANGE) {
                return;
            }
            // The target entity must exist in the player's level and must not be the player.
            if (msg.entity != null && (msg.entity.equals(player.m_142081_()) || level.m_8791_(msg.entity) == null)) return;
            // A box reaching 256 blocks past the player's own box on each axis, so its corners lie
            // further away than 256.
            AABB area = player.m_142469_().m_82400_(MAX_RANGE);
            // The nearest idle armed fly of the player takes the target.
            List<FlyEntity> flies = new ArrayList<>(level.m_6443_(FlyEntity.class, area, fly -> fly.m_21830_(player)
                    && fly.hasAttachedC4() && fly.getFlyMode() == FlyEntity.FlyMode.SELECTED && !fly.isAttackingTarget()));
            flies.sort(Comparator.comparingDouble(fly -> fly.m_20280_(player)));
            // If a fly turns the target down, the next nearest one is tried; at most one fly takes
            // it.
            for (FlyEntity fly : flies) {
                boolean accepted = msg.block != null ? fly.setAttackBlock(msg.block) : fly.setAttackEntity(msg.entity);
                if (accepted) {
                    return;
                }
            }
        });
        context.setPacketHandled(true);
    }
}
