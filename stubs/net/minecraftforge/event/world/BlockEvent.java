// Stand-in for Forge's BlockEvent: events about a block at a position; BreakEvent is a player breaking it.
package net.minecraftforge.event.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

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

        public BreakEvent(Level world, BlockPos pos, Player player) {
            super(world, pos);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }
}
