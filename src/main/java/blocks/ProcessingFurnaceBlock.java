/*
 * Defines a furnace-style block that is always placed with f_48684_ set to false and is backed by
 * a MetalFurnaceBlockEntity. Server-side ticking is delegated to
 * BaseCampfireBlockEntity.serverTick. Right-clicking checks BaseAccess, advances the entity's
 * processing to the current time and then opens its menu. When the block is replaced by another
 * block, the entity's contents are handed to a LootBagEntity.
 */
package blocks;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

import app.base2.BaseCampfireBlockEntity;
import app.base2.MetalFurnaceBlockEntity;
import app.base2.ModBlockEntities;
import app.entity.LootBagEntity;
import base.BaseAccess;

public class ProcessingFurnaceBlock extends FurnaceBlock {

   public ProcessingFurnaceBlock(Properties properties) {
      super(properties);
      // The default state forces f_48684_ to false, so a fresh block never starts with it true.
      m_49959_(m_49966_().m_61124_(FurnaceBlock.f_48684_, Boolean.valueOf(false)));
   }

   @Override
   @Nullable
   public BlockState m_5573_(@NotNull BlockPlaceContext context) {
      BlockState blockState = super.m_5573_(context);
      // A null from the parent means placement is refused, so the null is passed on unchanged.
      if (blockState == null) {
         return null;
      }
      return blockState.m_61124_(FurnaceBlock.f_48684_, Boolean.valueOf(false));
   }

   @Nullable
   @Override
   public BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
      return new MetalFurnaceBlockEntity(pos, state);
   }

   @Nullable
   @Override
   public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> blockEntityType) {
      // Ticking only happens on the server side
      if (level.m_5776_()) {
         // Returning null on the client means no ticker is ever installed there.
         return null;
      }
      // A ticker is returned only when the requested type matches
      // ModBlockEntities.baseFurnaceBlockEntity; the lambda casts the ticking entity to
      // BaseCampfireBlockEntity.
      return m_152132_(
            blockEntityType,
            (BlockEntityType) ModBlockEntities.baseFurnaceBlockEntity.get(),
            (tickLevel, tickPos, tickState, tickEntity) -> BaseCampfireBlockEntity.serverTick(tickLevel, tickPos, tickState, (BaseCampfireBlockEntity) tickEntity));
   }

   @NotNull
   @Override
   public InteractionResult m_6227_(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult result) {
      if (level.m_5776_()) {
         return InteractionResult.m_19078_(true);
      }
      if (!BaseAccess.canPlayerAccess(level, player, pos)) {
         // Players without BaseAccess permission for this position get FAIL, and no menu opens.
         return InteractionResult.FAIL;
      }

      if (player instanceof ServerPlayer && level.m_7702_(pos) instanceof MetalFurnaceBlockEntity furnaceEntity) {
         // Processing is brought up to the current wall-clock time before the menu is sent, so the
         // player sees the current state.
         furnaceEntity.updateProcessing(System.currentTimeMillis());
         NetworkHooks.openGui((ServerPlayer) player, furnaceEntity, pos);
      }
      // CONSUME is returned even when no matching block entity is found.
      return InteractionResult.CONSUME;
   }

   @Override
   public void m_6810_(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean isMoving) {
      // When the block is replaced by a different one, drop the furnace contents in front of it
      if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof MetalFurnaceBlockEntity furnaceEntity) {
         furnaceEntity.transferForRemoval(System.currentTimeMillis(),
               () -> LootBagEntity.spawnFromContainer(level, pos, state.m_61143_(FurnaceBlock.f_48683_), furnaceEntity));
      }
      // The contents are handled before super runs, because super can remove the block entity.
      super.m_6810_(state, level, pos, newState, isMoving);
   }
}
