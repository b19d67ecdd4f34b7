/*
 * A ladder that stands if it rests on a column of siege ladders over a sturdy top face, or if it
 * hangs on a sturdy wall. It collapses upward when it loses support. Placement, survival and
 * neighbour updates all use hasSolidBase and hasSolidWall, while neighbour changes and removal
 * call collapseUnsupportedStack to break the ladders above. Each ladder also carries a
 * DecayingBlockEntity that is ticked on the server and told when the ladder is placed or removed.
 */
package blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import app.base2.DecayingBlockEntity;
import app.base2.ModBlockEntities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SupportedLadderBlock extends LadderBlock implements EntityBlock {
    public SupportedLadderBlock(Properties properties) {
        super(properties);
    }

    /**
     * Walks down from the block below pos, skipping siege ladders, and answers from the first
     * other block's sturdy top face. Example: ladders at y=5..7 over stone at y=4, checked from
     * y=7, pass y=6 and y=5, then test the stone. Falling below the minimum height without finding
     * such a block gives false.
     */
    public static boolean hasSolidBase(LevelReader level, BlockPos pos) {
        for (BlockPos cursor = pos.m_7495_(); cursor.m_123342_() >= level.m_141937_(); cursor = cursor.m_7495_()) {
            BlockState belowState = level.m_8055_(cursor);
            if (!belowState.m_60713_(BlockRegistry.siegeLadder.get())) {
                return belowState.m_60783_(level, cursor, Direction.UP);
            }
        }
        return false;
    }

    public static boolean hasSolidWall(BlockState state, LevelReader level, BlockPos pos) {
        // The wall is the block one step opposite the facing, and the face it turns toward the
        // ladder must be sturdy.
        Direction facing = state.m_61143_(f_54337_);
        BlockPos wallPos = pos.m_142300_(facing.m_122424_());
        return level.m_8055_(wallPos).m_60783_(level, wallPos, facing);
    }

    /**
     * Runs on the server only. Does nothing if pos holds no siege ladder or still has a base;
     * otherwise breaks each consecutive siege ladder from pos upward without drops, stopping at
     * the first other block or the top height.
     */
    public static void collapseUnsupportedStack(Level level, BlockPos pos) {
        if (level.m_5776_()) {
            return;
        }
        if (!level.m_8055_(pos).m_60713_(BlockRegistry.siegeLadder.get()) || hasSolidBase(level, pos)) {
            return;
        }
        BlockPos.MutableBlockPos cursor = pos.m_122032_();
        while (cursor.m_123342_() < level.m_151558_()
                && level.m_8055_(cursor).m_60713_(BlockRegistry.siegeLadder.get())) {
            // An immutable copy is taken and the cursor advanced before breaking, so the next
            // check reads the block above the one just removed.
            BlockPos current = cursor.m_7949_();
            cursor.m_122173_(Direction.UP);
            level.m_46961_(current, false);
        }
    }

    @Override
    public @Nullable BlockState m_5573_(@NotNull BlockPlaceContext ctx) {
        Direction face = ctx.m_43719_();
        // A horizontal clicked face is used as is. Clicking a top or bottom face instead uses the
        // opposite of the placer's horizontal direction.
        Direction facing = face.m_122434_().m_122479_() ? face : ctx.m_8125_().m_122424_();
        FluidState fluid = ctx.m_43725_().m_6425_(ctx.m_8083_());
        // Waterlogged is set only when the fluid at the target is the still water type.
        BlockState state = m_49966_().m_61124_(f_54337_, facing).m_61124_(f_54338_, fluid.m_76152_() == Fluids.f_76193_);
        // Returning null cancels placement when neither a base nor a wall would hold the ladder.
        return state.m_60710_(ctx.m_43725_(), ctx.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(@NotNull BlockState state, @NotNull LevelReader level, @NotNull BlockPos pos) {
        // Either support is enough, so a ladder stacked on a grounded column needs no wall behind
        // it.
        return hasSolidBase(level, pos) || hasSolidWall(state, level, pos);
    }

    @Override
    public @NotNull BlockState m_7417_(@NotNull BlockState state, @NotNull Direction direction,
                                       @NotNull BlockState neighbor, @NotNull LevelAccessor level,
                                       @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        // A waterlogged ladder schedules a water tick so the held water keeps spreading.
        if (state.m_61143_(f_54338_)) {
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        // A ladder that loses support here becomes the empty default state directly; the upward
        // collapse is handled by the neighbour handler below.
        if (!state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return state;
    }

    @Override
    public void m_6861_(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                        @NotNull Block sourceBlock, @NotNull BlockPos sourcePos, boolean movedByPiston) {
        if (level.m_5776_()) {
            return;
        }
        // Survival has already failed, so the base check inside collapseUnsupportedStack also
        // fails, and the column from here upward is broken.
        if (!state.m_60710_(level, pos)) {
            collapseUnsupportedStack(level, pos);
        }
    }

    @Override
    public @Nullable BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new DecayingBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> m_142354_(@NotNull Level level,
                                                                             @NotNull BlockState state,
                                                                             @NotNull BlockEntityType<T> type) {
        // Ticks only on the server and only for the siege-ladder entity type. The instanceof check
        // inside the lambda narrows the generic entity before the static tick is called.
        if (level.m_5776_() || type != ModBlockEntities.siegeLadderBlockEntity.get()) {
            return null;
        }
        return (tickLevel, tickPos, tickState, blockEntity) -> {
            if (blockEntity instanceof DecayingBlockEntity decayingBlock) {
                DecayingBlockEntity.serverTick(tickLevel, tickPos, tickState, decayingBlock);
            }
        };
    }

    @Override
    public void m_6402_(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                        @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (level.m_5776_()) {
            return;
        }
        // The entity is looked up after the parent's handling, so it exists at pos; the placer
        // passed on may be null.
        if (level.m_7702_(pos) instanceof DecayingBlockEntity decayingBlock) {
            decayingBlock.placed(placer);
        }
    }

    @Override
    public void m_6810_(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                        @NotNull BlockState newState, boolean movedByPiston) {
        // The entity is notified before super runs, while it is still present. A change to another
        // state of the same block does not count as removal.
        if (!level.m_5776_() && !state.m_60713_(newState.m_60734_())
                && level.m_7702_(pos) instanceof DecayingBlockEntity decayingBlock) {
            decayingBlock.removed();
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
        // Once the ladder is gone, the one above has lost its base, so collapse is tried from one
        // block higher.
        if (!level.m_5776_() && !state.m_60713_(newState.m_60734_())) {
            collapseUnsupportedStack(level, pos.m_7494_());
        }
    }
}
