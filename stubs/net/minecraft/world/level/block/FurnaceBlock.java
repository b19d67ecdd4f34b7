// Stand-in for Minecraft's FurnaceBlock: a furnace facing the player who placed it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * The render shape stays invisible from BaseEntityBlock here; the game's furnace renders as a
 * model.
 */
public class FurnaceBlock extends BaseEntityBlock {
    public static final DirectionProperty f_48683_ = BlockStateProperties.f_61374_;
    public static final BooleanProperty f_48684_ = BlockStateProperties.f_61443_;

    protected FurnaceBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_48684_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_48683_, f_48684_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_48683_, context.m_8125_().m_122424_());
    }

    // The stand-in has no block entity for the plain furnace.
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return null;
    }
}
