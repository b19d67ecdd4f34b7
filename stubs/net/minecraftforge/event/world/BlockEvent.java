// Stand-in for Forge's BlockEvent: events about a block at a position; BreakEvent is a player breaking it, EntityPlaceEvent an entity placing one.
package net.minecraftforge.event.world;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * The base event holds no block state here, while in Forge each BlockEvent carries one through
 * getState.
 */
public class BlockEvent extends Event {
    private final LevelAccessor world;
    private final BlockPos pos;

    public BlockEvent(LevelAccessor world, BlockPos pos) {
        this.world = world;
        this.pos = pos;
    }

    public LevelAccessor getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;
        private final BlockState state;

        public BreakEvent(Level world, BlockPos pos, Player player) {
            super(world, pos);
            this.player = player;
            // Reads the state from the level at construction and keeps no experience, unlike
            // Forge's BreakEvent, which is given the state and lets listeners set the experience
            // to drop.
            this.state = world.m_8055_(pos);
        }

        public Player getPlayer() {
            return player;
        }

        public BlockState getState() {
            return state;
        }
    }

    // Posted after the block is set; cancelling it makes the game restore the snapshot.
    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockSnapshot blockSnapshot;
        private final BlockState placedBlock;
        private final BlockState placedAgainst;

        public EntityPlaceEvent(BlockSnapshot blockSnapshot, BlockState placedAgainst, Entity entity) {
            super(blockSnapshot.getLevel(), blockSnapshot.getPos());
            this.entity = entity;
            this.blockSnapshot = blockSnapshot;
            this.placedBlock = entity instanceof Player ? blockSnapshot.getCurrentBlock() : blockSnapshot.getReplacedBlock();
            this.placedAgainst = placedAgainst;
        }

        public Entity getEntity() {
            return entity;
        }

        public BlockSnapshot getBlockSnapshot() {
            return blockSnapshot;
        }

        public BlockState getPlacedBlock() {
            return placedBlock;
        }

        public BlockState getPlacedAgainst() {
            return placedAgainst;
        }
    }

    // One placement that sets several blocks (a bed's two halves); the first snapshot is the one placed.
    @Cancelable
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockSnapshot> blockSnapshots;

        public EntityMultiPlaceEvent(List<BlockSnapshot> blockSnapshots, BlockState placedAgainst, Entity entity) {
            super(blockSnapshots.get(0), placedAgainst, entity);
            this.blockSnapshots = List.copyOf(blockSnapshots);
        }

        public List<BlockSnapshot> getReplacedBlockSnapshots() {
            return blockSnapshots;
        }
    }
}
