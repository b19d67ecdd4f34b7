// Stand-in for Minecraft's LadderBlock: a ladder on a wall, which can hold water.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * There are no placement or support checks here; the game's ladder faces a wall it can hang on and
 * breaks without it.
 */
public class LadderBlock extends Block implements SimpleWaterloggedBlock {
    public static final DirectionProperty f_54337_ = BlockStateProperties.f_61374_;
    public static final BooleanProperty f_54338_ = BlockStateProperties.f_61362_;

    public LadderBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_54338_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54337_, f_54338_);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_54338_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }
}
