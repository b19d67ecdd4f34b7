/*
 * A block drawn with a model render shape whose block entity is always a new
 * UsageLimitedBlockEntity and which drops no experience.
 */
package blocks;

import app.base2.UsageLimitedBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class ModelEntityBlock extends BaseEntityBlock {
    public ModelEntityBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Each call builds a fresh entity bound to the given position and state.
        return new UsageLimitedBlockEntity(pos, state);
    }

    @Override
    public @NotNull RenderShape m_7514_(@NotNull BlockState blockState) {
        return RenderShape.MODEL;
    }

    @Override
    public int getExpDrop(BlockState state, LevelReader level, BlockPos pos, int fortune, int silkTouch) {
        // Zero whatever the fortune and silk touch levels, so breaking this block never yields
        // experience.
        return 0;
    }

}
