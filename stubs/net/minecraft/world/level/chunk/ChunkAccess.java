// Stand-in for Minecraft's ChunkAccess: a 16x16 column of blocks and block entities.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public abstract class ChunkAccess implements BlockGetter {
    private final ChunkPos pos;
    protected final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos m_7697_() {
        return pos;
    }

    public void m_8092_(boolean unsaved) {
        this.unsaved = unsaved;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    // Stores the state and returns the one it replaced.
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        // Never null here, while the game's chunk returns null when the state is unchanged.
        BlockState old = state.m_60795_() ? blocks.remove(pos) : blocks.put(pos, state);
        unsaved = true;
        return old == null ? Blocks.f_50016_.m_49966_() : old;
    }

    public void m_142169_(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.m_58899_(), blockEntity);
        unsaved = true;
    }

    public void m_8114_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.m_7651_();
            unsaved = true;
        }
    }

    // One above the highest non-air block in the column, or Integer.MIN_VALUE when the column is empty.
    public int m_5885_(Heightmap.Types type, int x, int z) {
        int top = Integer.MIN_VALUE;
        for (BlockPos pos : blocks.keySet()) {
            if (pos.m_123341_() == x && pos.m_123343_() == z) {
                top = Math.max(top, pos.m_123342_() + 1);
            }
        }
        return top;
    }
}
