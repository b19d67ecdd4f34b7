/*
 * Block that owns a base through its BaseCenterBlockEntity and renders as a normal model. Placing
 * it records the placing player's owner profile. Breaking or replacing it tells the entity it was
 * removed, or, when no such entity is found on a ServerLevel, asks BaseAccess.removeBaseAt to
 * clear the base at that position. Using it opens the entity's screen once
 * BaseAccess.checkPlayerAccessStrict grants OPEN_BASE_SCREEN, sending the position and the
 * player's permission flags with it. A ticker running serverTick is returned only when the level's
 * m_5776_ flag is false.
 */
package blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.base2.BaseCenterBlockEntity;
import app.base2.ModBlockEntities;
import base.BaseAccess;
import base.BasePermission;
import base.BaseRemovalReason;

public class OwnedContainerBlock extends BaseEntityBlock {

    public OwnedContainerBlock(Properties pProperties) {
        super(pProperties);
    }

    //without this, OwnedContainerBlock won't render
    @Override
    public @NotNull RenderShape m_7514_(@NotNull BlockState pState) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(@NotNull BlockPos pPos, @NotNull BlockState pState) {
        return new BaseCenterBlockEntity(pPos, pState);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, @NotNull BlockState pState, @NotNull BlockEntityType<T> pBlockEntityType) {
        // Returns null when m_5776_ is true, so no ticker is installed there; otherwise m_152132_
        // supplies serverTick only for the baseCenterBlockEntity type.
        return pLevel.m_5776_()
            ? null
            : m_152132_(pBlockEntityType, ModBlockEntities.baseCenterBlockEntity.get(),
                (level, pos, state, core) -> BaseCenterBlockEntity.serverTick(level, pos, state, core));
    }

    @Override
    public void m_6402_(@NotNull Level pLevel, @NotNull BlockPos pPos, @NotNull BlockState pState, @Nullable LivingEntity pPlacer, @NotNull ItemStack pStack) {
        super.m_6402_(pLevel, pPos, pState, pPlacer, pStack);
        // Placement with no placer entity records no owner and skips placed.
        if (pPlacer == null) {
            return;
        }
        if (pPlacer instanceof Player player) {
            if (pLevel.m_7702_(pPos) instanceof BaseCenterBlockEntity centerBlockEntity) {
                // The owner id is set before the m_5776_ check, so it is recorded for both values
                // of the flag, while placed runs only when the flag is false.
                centerBlockEntity.setOwnerId(BaseCenterBlockEntity.createOwnerProfile(player));
                if (pLevel.m_5776_()) {
                    return;
                }
                centerBlockEntity.placed(pPlacer);
            }
        }
    }

    @Override
    public void m_6810_(@NotNull BlockState pState, @NotNull Level pLevel, @NotNull BlockPos pPos, @NotNull BlockState pNewState, boolean pIsMoving) {
        // Skipped when the new state is still this block, so a property-only change does not
        // remove the base.
        if (!pLevel.m_5776_() && !pState.m_60713_(pNewState.m_60734_())) {
            if (pLevel.m_7702_(pPos) instanceof BaseCenterBlockEntity centerBlockEntity) {
                // The entity path uses the no-argument removed(), unlike the PLAYER_BROKE reason
                // given when a player breaks the block.
                centerBlockEntity.removed();
            } else if (pLevel instanceof ServerLevel) {
                // Without the entity, the base is cleared by position with BLOCK_REMOVED.
                BaseAccess.removeBaseAt((ServerLevel) pLevel, pPos, BaseRemovalReason.BLOCK_REMOVED);
            }
        }
        super.m_6810_(pState, pLevel, pPos, pNewState, pIsMoving);
    }

    @Override
    public void m_5707_(@NotNull Level pLevel, @NotNull BlockPos pPos, @NotNull BlockState pState, @NotNull Player pPlayer) {
        if (!pLevel.m_5776_()) {
            if (pLevel.m_7702_(pPos) instanceof BaseCenterBlockEntity centerBlockEntity) {
                // A player break reports PLAYER_BROKE, falling back to removal by position when no
                // BaseCenterBlockEntity is found.
                centerBlockEntity.removed(BaseRemovalReason.PLAYER_BROKE);
            } else if (pLevel instanceof ServerLevel) {
                BaseAccess.removeBaseAt((ServerLevel) pLevel, pPos, BaseRemovalReason.PLAYER_BROKE);
            }
        }
        super.m_5707_(pLevel, pPos, pState, pPlayer);
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState pState, @NotNull Level pLevel, @NotNull BlockPos pPos, @NotNull Player pPlayer, @NotNull InteractionHand pHand, @NotNull BlockHitResult pHit) {
        if (pLevel.m_5776_()) {
            return InteractionResult.m_19078_(true);
        }
        if (pLevel.m_7702_(pPos) instanceof BaseCenterBlockEntity core) {
            if (pPlayer instanceof ServerPlayer player) {
                // The strict check for OPEN_BASE_SCREEN runs only after the entity and
                // ServerPlayer are confirmed, and a refusal gives FAIL with no screen.
                if (!BaseAccess.checkPlayerAccessStrict(pLevel, pPlayer, BasePermission.OPEN_BASE_SCREEN, pPos)) {
                    return InteractionResult.FAIL;
                }
                // The extra data carries the position first and then one byte of permission flags,
                // so the reader must take them in that order.
                NetworkHooks.openGui(player, core, (FriendlyByteBuf buf) -> {
                    buf.m_130064_(pPos);
                    // writeByte keeps only the low 8 bits of the flags, so a value of 0x1FF is
                    // sent as 0xFF.
                    buf.writeByte(BaseAccess.getPermissionFlags(player));
                });
                return InteractionResult.CONSUME;
            }
            // A player that is not a ServerPlayer gets FAIL even when the entity exists.
            return InteractionResult.FAIL;
        }
        // A position with no BaseCenterBlockEntity still returns CONSUME without opening anything.
        return InteractionResult.CONSUME;
    }
}
