/*
 * Campfire block that adds access checks, a cooking screen and loot-bag dropping to the parent
 * CampfireBlock, with a BaseCampfireBlockEntity holding its state. On use, the held item is
 * checked against campfire cooking recipes. A matching item goes to the entity's placeFood. Any
 * other item first refreshes the entity with updateProcessing and then opens its screen. Both
 * paths ask BaseAccess.canPlayerAccess first and return FAIL if it refuses. When the block is
 * replaced by a different block, the entity's transferForRemoval gets a callback that spawns a
 * LootBagEntity from its cooking items, and only then does the parent removal run.
 */
package blocks;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

import app.base2.BaseCampfireBlockEntity;
import app.base2.ModBlockEntities;
import app.entity.LootBagEntity;
import base.BaseAccess;

public class CampfireCookingBlock extends CampfireBlock {

    public CampfireCookingBlock(BlockBehaviour.Properties blockProperties) {
        // The true and 1 passed to CampfireBlock are fixed for every instance of this block.
        super(true, 1, blockProperties);

        // The default state is rebuilt from the state definition with three boolean properties
        // false and f_51230_ set to NORTH, replacing the defaults the parent constructor
        // registered.
        this.m_49959_(
                this.f_49792_.m_61090_()
                        .m_61124_(CampfireBlock.f_51227_, false)
                        .m_61124_(CampfireBlock.f_51228_, false)
                        .m_61124_(CampfireBlock.f_51229_, false)
                        .m_61124_(CampfireBlock.f_51230_, Direction.NORTH)
        );
    }

    // placed campfires always start unlit
    @Nullable
    @Override
    public BlockState m_5573_(@NotNull BlockPlaceContext pContext) {
        BlockState placementState = super.m_5573_(pContext);

        // A null result from the parent is passed through unchanged, so it is never dereferenced
        // by the property override below.
        if (placementState == null) {
            return null;
        } else {
            return placementState.m_61124_(CampfireBlock.f_51227_, false);
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(@NotNull BlockPos pPos, @NotNull BlockState pState) {
        return new BaseCampfireBlockEntity(pPos, pState);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, @NotNull BlockState pState, @NotNull BlockEntityType<T> pBlockEntityType) {
        // m_152132_ gives a ticker only when the requested type is the registered
        // baseCampfireBlockEntity type; the level's m_5776_ flag picks particleTick when true and
        // serverTick when false.
        return m_152132_(pBlockEntityType,
            ModBlockEntities.baseCampfireBlockEntity.get(),
            pLevel.m_5776_()
                ? (level, pos, state, campfire) -> BaseCampfireBlockEntity.particleTick(level, pos, state, campfire)
                : (level, pos, state, campfire) -> BaseCampfireBlockEntity.serverTick(level, pos, state, campfire)
        );
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState pState, @NotNull Level pLevel, @NotNull BlockPos pPos, @NotNull Player pPlayer, @NotNull InteractionHand pHand, @NotNull BlockHitResult pHit) {
        ItemStack itemstack = pPlayer.m_21120_(pHand);
        // The held stack is wrapped in a one-slot SimpleContainer for the lookup, and a stack that
        // matches no campfire recipe gives an empty Optional and takes the screen branch.
        Optional<CampfireCookingRecipe> optional = pLevel.m_7465_().m_44015_(RecipeType.f_44111_, new SimpleContainer(itemstack), pLevel);
        if (optional.isPresent()) {
            // When m_5776_ is true the result is m_19078_(true) without an access check or entity
            // access; all checks and entity work happen when the flag is false.
            if (pLevel.m_5776_()) {
                return InteractionResult.m_19078_(true);
            } else if (!BaseAccess.canPlayerAccess(pLevel, pPlayer, pPos)) {
                return InteractionResult.FAIL;
            } else if (pLevel.m_7702_(pPos) instanceof BaseCampfireBlockEntity campfireBlockEntity && campfireBlockEntity.placeFood(pPlayer, itemstack, optional.get())) {
                return InteractionResult.CONSUME;
            } else {
                return InteractionResult.FAIL;
            }
        } else {
            if (pLevel.m_5776_()) {
                return InteractionResult.m_19078_(true);
            } else if  (!BaseAccess.canPlayerAccess(pLevel, pPlayer, pPos)){
                return InteractionResult.FAIL;
            } else {
                // A player that is not a ServerPlayer, or a position without a
                // BaseCampfireBlockEntity, still gets CONSUME even though no screen opens.
                if (pPlayer instanceof ServerPlayer serverPlayer) {
                    if (pLevel.m_7702_(pPos) instanceof BaseCampfireBlockEntity campfireBlockEntity) {
                        // The entity is updated with the current wall-clock milliseconds before
                        // openGui, so the screen is opened on the refreshed state.
                        campfireBlockEntity.updateProcessing(System.currentTimeMillis());
                        NetworkHooks.openGui(serverPlayer, campfireBlockEntity, pPos);
                    }
                }
                return InteractionResult.CONSUME;
            }
        }
    }

    @Override
    public void m_6810_(@NotNull BlockState pState, @NotNull Level pLevel, @NotNull BlockPos pPos, @NotNull BlockState pNewState, boolean pIsMoving) {
        // The m_60713_ test skips the drop when the new state is still this block, so a change
        // that only alters properties keeps the contents.
        if (!pState.m_60713_(pNewState.m_60734_())) {
            if (pLevel.m_7702_(pPos) instanceof BaseCampfireBlockEntity campfireBlockEntity) {
                // The spawn is handed over as a callback together with the current time; the bag
                // uses the old state's f_51230_ value and the entity's cooking items.
                campfireBlockEntity.transferForRemoval(System.currentTimeMillis(), () -> LootBagEntity.spawnFromContainer(pLevel, pPos, pState.m_61143_(f_51230_), campfireBlockEntity, campfireBlockEntity.getCookingItems()));
            }
        }
        // The parent removal runs after the transfer, so the block entity can still be fetched
        // above.
        super.m_6810_(pState, pLevel, pPos, pNewState, pIsMoving);
    }
}
