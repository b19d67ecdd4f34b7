/*
 * A block backed by an OreNodeBlockEntity that is drawn as a normal model and gives no experience
 * when broken.
 */
package blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import app.base2.OreNodeBlockEntity;

import org.jetbrains.annotations.NotNull;

public final class ModelBlockWithEntity extends BaseEntityBlock {
    public ModelBlockWithEntity(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new OreNodeBlockEntity(pos, state);
    }

    /**
     * BaseEntityBlock defaults to an invisible render shape, so MODEL is required for the block's
     * model to be drawn at all.
     */
    @Override
    @NotNull
    public RenderShape m_7514_(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Returns 0 whatever the fortune or silk touch level, so breaking this block never yields
     * experience.
     */
    @Override
    public int getExpDrop(BlockState state, LevelReader level, BlockPos pos, int fortuneLevel, int silkTouchLevel) {
        return 0;
    }
}
