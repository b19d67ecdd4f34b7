// Stand-in for Minecraft's DoorBlock: a two-high door that opens and closes.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;

public class DoorBlock extends Block {
    public static final BooleanProperty f_52727_ = new BooleanProperty("open");
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.f_61401_;

    public DoorBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_52727_, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The state has no hinge or powered property; the game's door has both and copies them
        // between halves.
        builder.m_61104_(BlockStateProperties.f_61374_, f_52727_, f_52730_);
    }

    // A metal door does not open by hand; any other toggles, and the other half follows through its shape update.
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (state.m_60767_() == Material.f_76279_) {
            return InteractionResult.PASS;
        }
        state = state.m_61122_(f_52727_);
        level.m_7731_(pos, state, 10);
        level.m_5898_(player, state.m_61143_(f_52727_) ? 1006 : 1012, pos, 0);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // A half takes the facing and OPEN of the other half, and goes when the other half is gone.
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.m_61143_(f_52730_);
        if (direction.m_122434_() == Direction.Axis.Y && (half == DoubleBlockHalf.LOWER) == (direction == Direction.UP)) {
            return neighborState.m_60713_(this) && neighborState.m_61143_(f_52730_) != half
                    ? state.m_61124_(BlockStateProperties.f_61374_, neighborState.m_61143_(BlockStateProperties.f_61374_))
                            .m_61124_(f_52727_, neighborState.m_61143_(f_52727_))
                    : Blocks.f_50016_.m_49966_();
        }
        // The game also breaks a lower half whose block below can no longer hold it; this stub
        // skips that check.
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }
}
