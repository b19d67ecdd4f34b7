// Stand-in for Minecraft's LevelChunk: a chunk that belongs to a level.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    @Override
    public void m_142169_(BlockEntity blockEntity) {
        blockEntity.m_142339_(level);
        super.m_142169_(blockEntity);
    }
}
