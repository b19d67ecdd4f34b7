/*
 * A small block that can hold water and must sit on a sturdy top face or on one specific vanilla
 * block. When a player uses it, it is picked up as a random-sized stack of a supplied item.
 * Placement sets waterlogged from the fluid at the target, updates keep that water ticking, and
 * failed support breaks the block with drops. After a server-side pickup, handleBlockRemoval lets
 * subclasses react; RockBlock uses it to start a scan.
 */
package blocks;

import com.lorvolia.mod.config.Configuration;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

public class WaterloggedDropBlock extends Block implements SimpleWaterloggedBlock {
    /**
     * A Supplier, so the item is resolved each time the block is used rather than when it is
     * constructed.
     */
    private final Supplier<Item> dropItem;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    public WaterloggedDropBlock(Properties properties, Supplier<Item> dropItem) {
        super(properties);
        this.dropItem = dropItem;
        // The waterlogged property must already be part of the state definition built below for
        // this default to be set.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(WATERLOGGED, false));
    }

    @Override
    @NotNull
    public FluidState m_5888_(BlockState state) {
        // A waterlogged state reports a water source that is not falling.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        FluidState fluidstate = context.m_43725_().m_6425_(context.m_8083_());
        // requireNonNull throws if the parent refuses placement, instead of passing null on.
        return Objects.requireNonNull(super.m_5573_(context)).m_61124_(WATERLOGGED, fluidstate.m_76152_() == Fluids.f_76193_);
    }

    @Override
    @NotNull
    public BlockState m_7417_(BlockState state, @NotNull Direction direction, @NotNull BlockState neighborState, @NotNull LevelAccessor level,
                              @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        if (state.m_61143_(WATERLOGGED)) {
            // Schedules a water tick so the held water keeps spreading to its neighbours.
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
        pBuilder.m_61104_(WATERLOGGED);
    }

    @Override
    public boolean m_7898_(@NotNull BlockState state, LevelReader levelReader, BlockPos pos) {
        BlockPos blockpos = pos.m_7495_();
        // Support is judged on the block below through canSurviveOn, which subclasses may
        // override.
        return this.canSurviveOn(levelReader, blockpos, levelReader.m_8055_(blockpos));
    }

    public boolean canSurviveOn(LevelReader levelReader, BlockPos pos, BlockState state) {
        // Accepts a sturdy upward face, or the one vanilla block named here even if its top is not
        // sturdy.
        return state.m_60783_(levelReader, pos, Direction.UP) || state.m_60713_(Blocks.f_50332_);
    }

    @Override
    public void m_6861_(@NotNull BlockState state, Level level, @NotNull BlockPos pos, @NotNull Block block, @NotNull BlockPos neighborPos, boolean isMoving) {
        // Only the server breaks the block, with its drops, once support fails.
        if (!level.f_46443_ && !state.m_60710_(level, pos)) {
            level.m_46961_(pos, true);
        }
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState state, Level level, @NotNull BlockPos pos,
                                                       @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult result) {
        // The client only reports success; the server does the actual pickup.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // The count is 1 plus a random value from 0 to the configured amount minus one. With a
        // configured 3, that gives 1 to 3.
        int dropCount = 1 + level.f_46441_.nextInt(Configuration.SERVER_CONFIG.pickupBlockAmount.get());
        ItemStack droppedItem = new ItemStack(this.dropItem.get(), dropCount);
        // If the inventory does not take the stack, it is spawned as an item entity at the centre
        // of the block.
        if (!player.m_36356_(droppedItem)) {
            ItemEntity itemEntity = new ItemEntity(level,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    droppedItem);
            level.m_7967_(itemEntity);
        }
        // The state is set directly rather than the block being broken, so no loot drops beyond
        // the stack above.
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        // Volume is 0.1. Pitch is 1.5 plus nextInt(3) times 0.5, so it is 1.5, 2.0 or 2.5.
        level.m_6263_(null,
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5,
                SoundEvents.f_12019_,
                SoundSource.BLOCKS,
                0.1F,
                1.5F + player.f_19853_.m_5822_().nextInt(3) * 0.5F);
        // The hook runs only after the block has already been replaced.
        if (level instanceof ServerLevel serverLevel) {
            this.handleBlockRemoval(serverLevel, pos);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Empty by default; subclasses override it to react after a pickup.
     */
    protected void handleBlockRemoval(ServerLevel level, BlockPos pos) {
    }
}
