// Stand-in for Forge's PacketDistributor: selects which clients a message goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input.get());
    }

    public static final class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object target;

        private PacketTarget(PacketDistributor<?> distributor, Object target) {
            this.distributor = distributor;
            this.target = target;
        }

        public NetworkDirection getDirection() {
            return distributor.direction;
        }

        // Whether the message goes to this player's client: PLAYER sends through the target's connection (a respawned
        // player has the old one's); tracking targets: players in the same level (this stand-in has one level of chunks).
        public boolean reaches(ServerPlayer player) {
            if (distributor == PLAYER) {
                return target == player || player.f_8906_ != null && ((ServerPlayer) target).f_8906_ == player.f_8906_;
            }
            if (target instanceof Entity entity) {
                return entity == player || entity.m_20193_() == player.m_183503_();
            }
            // Chunk targets reach every player here; Forge sends only to players tracking that
            // chunk.
            return true;
        }
    }
}
