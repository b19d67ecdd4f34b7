/*
 * Changes the furniture mod's mailbox block, only for states of BlockRegistry.mailBoxStrippedOak,
 * so that only the stored owner can use it and its contents are passed to
 * LootBagEntity.spawnFromContainer when it is removed. Both hooks run at the head of their target
 * method. The use hook can end the original method early with its own result. The removal hook can
 * only add work before the original onRemove body runs.
 */
package com.lorvolia.mod.mixin.cfm;

import app.entity.LootBagEntity;

import blocks.BlockRegistry;

import com.mrcrayfish.furniture.block.MailBoxBlock;
import com.mrcrayfish.furniture.tileentity.MailBoxBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MailBoxBlock.class)
public class MailBoxBlockMixin {
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void handleUseWithoutAccess(
            BlockState state,
            Level worldIn,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit,
            CallbackInfoReturnable<InteractionResult> cir) {
        // When worldIn.m_5776_() is true the hook returns without doing anything, so the original
        // use method runs unchanged.
        if (worldIn.m_5776_()) return;
        // Other mailbox variants keep their normal behaviour; only this registered block reaches
        // the owner check below.
        if (!state.m_60713_(BlockRegistry.mailBoxStrippedOak.get())) return;

        // A missing or differently typed block entity gives null, which fails the owner test, so
        // the player is denied rather than let through.
        MailBoxBlockEntity mailBox = worldIn.m_7702_(pos) instanceof MailBoxBlockEntity m ? m : null;

        // Only the owner may open the mailbox; everyone else is denied
        if (mailBox != null && player.m_142081_().equals(mailBox.getOwnerId())) return;

        player.m_5661_(
                new TranslatableComponent("message.tcdeuaddons.no_access")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                true);
        // Setting a return value cancels the original use method, so a denied player never reaches
        // the mailbox's own open logic and the interaction reports CONSUME.
        cir.setReturnValue(InteractionResult.CONSUME);
    }

    @Inject(method = "onRemove", at = @At("HEAD"))
    private void spawnContentsOnRemove(
            BlockState oldState,
            Level worldIn,
            BlockPos pos,
            BlockState newState,
            boolean isMoving,
            CallbackInfo ci) {
        // Returns early when oldState.m_60713_ holds for newState.m_60734_(), so the contents are
        // spawned only when that test fails.
        if (oldState.m_60713_(newState.m_60734_())) return;
        if (!oldState.m_60713_(BlockRegistry.mailBoxStrippedOak.get())) return;

        BlockEntity blockEntity = worldIn.m_7702_(pos);
        // Without a mailbox block entity there is no container to empty, so nothing is spawned.
        if (!(blockEntity instanceof MailBoxBlockEntity mailBox)) return;

        // The old state's DIRECTION value goes to the spawner together with the position, and the
        // mailbox block entity itself serves as the source container.
        Direction direction = oldState.m_61143_(MailBoxBlock.DIRECTION);
        LootBagEntity.spawnFromContainer(worldIn, pos, direction, mailBox);
    }
}
