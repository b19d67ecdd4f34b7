/*
 * A pump block that leaves the real work to its WaterPumpBlockEntity. That entity's serverTick is
 * attached only where level.m_5776_() is false. Use has two paths: with m_6144_() set and an empty
 * hand the player drinks, and otherwise the pump's menu opens. updateProcessing is called with the
 * current wall-clock milliseconds both before the menu opens and before a replaced pump's contents
 * are dropped as a loot bag. When the block below changes, a static helper can destroy the pump if
 * the block below no longer supports it and BaseAccess allows wiping.
 */
package blocks;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;

import javax.annotation.Nullable;

import app.base.action.BaseActions;
import app.base2.ModBlockEntities;
import app.base2.WaterPumpBlockEntity;
import app.entity.LootBagEntity;
import base.BaseAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

public class PumpBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * Covers the full footprint and is ten units tall out of sixteen.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 10, 16);

    public PumpBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState bs) {
        return new WaterPumpBlockEntity(pos, bs);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level,
            BlockState state,
            BlockEntityType<T> type) {
        // Gives null where m_5776_() is true. Otherwise m_152132_ attaches serverTick only when
        // the requested type matches the registered pump type.
        return level.m_5776_() ? null : m_152132_(type, ModBlockEntities.waterPumpBlockEntity.get(), WaterPumpBlockEntity::serverTick);
    }

    @Override
    public InteractionResult m_6227_(BlockState state,
            Level level,
            BlockPos blockPos,
            Player player,
            InteractionHand hand,
            BlockHitResult blockHit) {
        // Drink path. A non-empty held item returns PASS, so the item's own use can run instead.
        if (player.m_6144_()) {
            if (!player.m_21120_(hand).m_41619_()) {
                return InteractionResult.PASS;
            }

            // A missing extension gives FAIL, but the survival handler is fetched with
            // getHandlerOrThrow, so a missing handler throws instead.
            PlayerExtension<?> ext = PlayerExtension.get(player);
            if (ext == null)
                return InteractionResult.FAIL;
            var survivalHandler = ext.getHandlerOrThrow(SurvivalPlayerHandler.TYPE);
            // Checked before the m_5776_ split, so both sides refuse a player whose water is
            // already at or above the maximum.
            if (survivalHandler.getWater() >= survivalHandler.getMaxWater())
                return InteractionResult.FAIL;

            // On the m_5776_ side, m_19078_(true) is returned without checking access or running
            // the action.
            if (level.m_5776_())
                return InteractionResult.m_19078_(true);

            if (!BaseAccess.canPlayerAccess(level, player, blockPos))
                return InteractionResult.FAIL;

            if (player instanceof ServerPlayer serverPlayer) {
                PlayerExtension<ServerPlayer> serverExtension = PlayerExtension.get(serverPlayer);
                // The action is built from the hit context and run only if createBlockAction gives
                // one. An empty result still ends in CONSUME.
                BaseActions.DRINK_FROM_WATER_PUMP.get().createBlockAction(serverExtension, new UseOnContext(player, hand, blockHit))
                        .ifPresent(action -> serverExtension.performAction(action, true));
            }
            return InteractionResult.CONSUME;
        }

        // Menu path: the same side split and access check as the drink path.
        if (level.m_5776_())
            return InteractionResult.m_19078_(true);

        if (!BaseAccess.canPlayerAccess(level, player, blockPos))
            return InteractionResult.FAIL;

        if (player instanceof ServerPlayer serverPlayer &&
                level.m_7702_(blockPos) instanceof WaterPumpBlockEntity waterPumpBlockEntity) {
            // The entity is brought up to the current time before its menu opens. If the entity at
            // the position is not a pump, nothing opens, yet CONSUME is still returned.
            waterPumpBlockEntity.updateProcessing(System.currentTimeMillis());
            NetworkHooks.openGui(serverPlayer, waterPumpBlockEntity, blockPos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state,
            Level level,
            BlockPos blockPos,
            BlockState newBlockState,
            boolean isMoving) {
        // Runs only when the new state belongs to a different block, so a change that keeps the
        // block, such as a new FACING, keeps the contents.
        if (!state.m_60713_(newBlockState.m_60734_())) {
            if (level.m_7702_(blockPos) instanceof WaterPumpBlockEntity pump) {
                // The container is updated to the removal time before spawnFromContainer reads it,
                // and the bag uses the removed state's FACING.
                pump.updateProcessing(System.currentTimeMillis());
                LootBagEntity.spawnFromContainer(level, blockPos,
                        state.m_61143_(PumpBlock.FACING), pump);
            }
        }
        // The parent call comes last, so the block entity is still there to read during the drop
        // above.
        super.m_6810_(state, level, blockPos, newBlockState, isMoving);
    }

    @Override
    public @NotNull RenderShape m_7514_(@NotNull BlockState blockState) {
        // No model is drawn for the block; its shape still comes from SHAPE.
        return RenderShape.INVISIBLE;
    }

    @Override
    public @NotNull BlockState m_5573_(@NotNull BlockPlaceContext blockPlaceContext) {
        // Built from the default state, so FACING is the only property set at placement.
        return this.m_49966_().m_61124_(FACING,
                blockPlaceContext.m_8125_().m_122424_());
    }

    @Override
    public @NotNull VoxelShape m_5940_(BlockState bs,
            @NotNull BlockGetter blockGetter,
            @NotNull BlockPos blockPos,
            @NotNull CollisionContext collisionContext) {
        return SHAPE;
    }

    @Override
    public void m_6861_(BlockState bs,
            Level level,
            BlockPos blockPos,
            Block block,
            BlockPos neighborPos,
            boolean isMoving) {
        super.m_6861_(bs, level, blockPos, block, neighborPos, isMoving);

        if (level.f_46443_)
            return;

        // Only a change at the position directly below triggers the support check.
        if (neighborPos.equals(blockPos.m_7495_()))
            destroyUnsupportedTrackedPump(level, blockPos);
    }

    /**
     * Returns true only when the pump was destroyed. All three conditions must hold: a
     * ServerLevel, the state below failing m_60783_ for its UP face, and BaseAccess.canWipe
     * allowing it. The position is then passed to m_46961_ with true.
     */
    public static boolean destroyUnsupportedTrackedPump(Level level, BlockPos blockPos) {
        if (level instanceof ServerLevel serverLevel &&
                !level.m_8055_(blockPos.m_7495_()).m_60783_(level, blockPos.m_7495_(), Direction.UP) &&
                BaseAccess.canWipe(serverLevel, blockPos)) {
            level.m_46961_(blockPos, true);
            return true;
        }

        return false;
    }

    @Override
    public @NotNull BlockState m_6843_(BlockState bs, Rotation rotation) {
        // Same FACING-only rotation as the post block.
        return bs.m_61124_(FACING, rotation.m_55954_(bs.m_61143_(FACING)));
    }

    @Override
    public @NotNull BlockState m_6943_(BlockState bs, Mirror mirror) {
        return bs.m_60717_(mirror.m_54846_(bs.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is the only property in this block's state.
        builder.m_61104_(FACING);
    }

}
