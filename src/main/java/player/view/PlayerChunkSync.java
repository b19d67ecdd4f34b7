/*
 * Keeps a viewer following the ServerPlayer returned by its m_8954_(), pushes that target's
 * ChunkCenterPacket over NetworkChannel2, and forwards HitMessages over NetworkChannel to a
 * shooter's viewers. Two weak maps keyed by viewer remember the last packet sent and the last
 * target and chunk; sync clears both once the viewer leaves that state, so a new session starts
 * with a teleport and a fresh packet.
 */
package player.view;

import network.NetworkChannel2;

import network2.ChunkCenterPacket;

import com.craftingdead.core.network.NetworkChannel;
import com.craftingdead.core.network.message.play.HitMessage;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.PacketDistributor;

/**
 * 观战者视角追踪同步工具。
 * - sync: 让观战者跟随其所观战的玩家，并每两 tick 在数据变化时发送同步数据包。
 * - broadcastHit: 向正在观战某玩家的观战者转发命中消息。
 */
public final class PlayerChunkSync {

    private static final Map<ServerPlayer, ChunkCenterPacket> sentCenters = new WeakHashMap<>();
    private static final Map<ServerPlayer, TargetChunk> lastChunks = new WeakHashMap<>();

    public static void sync(ServerPlayer player) {
        if (!player.m_5833_() || !(player.m_8954_() instanceof ServerPlayer target) || target == player) {
            sentCenters.remove(player);
            lastChunks.remove(player);
            return;
        }

        followTarget(player, target);

        // Only the packet is gated by f_19797_; followTarget already ran, so following continues
        // on odd values too.
        if ((player.f_19797_ & 1) != 0) {
            return;
        }

        ChunkCenterPacket packet = ChunkCenterPacket.of(target);
        if (packet.sameAs(sentCenters.get(player))) {
            return;
        }

        // Stored before sending, so the next even tick compares against this packet.
        sentCenters.put(player, packet);
        NetworkChannel2.PLAY.getSimpleChannel()
                .send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void broadcastHit(ServerPlayer shooter, HitMessage message) {
        for (ServerPlayer viewer : shooter.f_8924_.m_6846_().m_11314_()) {
            if (viewer != shooter && viewer.m_5833_() && viewer.m_8954_() == shooter) {
                NetworkChannel.PLAY.getSimpleChannel()
                        .send(PacketDistributor.PLAYER.with(() -> viewer), message);
            }
        }
    }

    /**
     * 当观战目标或其所在区块变化时，将观战者传送到目标位置，
     * 并更新其区块加载中心。
     */
    private static void followTarget(ServerPlayer spectator, ServerPlayer target) {
        ChunkPos chunkPos = target.m_146902_();
        TargetChunk current = new TargetChunk(target.m_142081_(), chunkPos.m_45588_());
        // put stores the new value and returns the old one; moving within one chunk keeps the
        // record equal and skips the teleport.
        TargetChunk previous = lastChunks.put(spectator, current);
        if (current.equals(previous)) {
            return;
        }

        spectator.m_19890_(
                target.m_20185_(),
                target.m_20186_(),
                target.m_20189_(),
                target.m_146908_(),
                target.m_146909_()
        );

        spectator.m_183503_().m_7726_().m_8385_(spectator);

        spectator.f_8906_.m_141995_(new ClientboundSetChunkCacheCenterPacket(
                chunkPos.f_45578_,
                chunkPos.f_45579_
        ));
    }

    /**
     * Record equality compares both components, and a null previous never matches.
     */
    private record TargetChunk(UUID targetUuid, long chunk) {}
}
