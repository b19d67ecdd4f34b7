/*
 * Reports each player who starts or stops opening a chest block entity to ChestTracker, passing
 * the player, the level and m_58899_(). This happens at HEAD, before vanilla's own handling of the
 * open or close.
 */
package com.lorvolia.mod.mixin;

import sound.ChestTracker;

import addons2.AddonsMod;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChestBlockEntity.class)
public class ChestBlockEntityMixin {

    @Inject(method = "startOpen", at = @At("HEAD"))
    private void onStartOpen(Player player, CallbackInfo ci) {
        // While AddonsMod is disabled, opens and closes are not reported, so toggling it between
        // an open and its close splits the pair.
        if (!AddonsMod.isEnabled()) return;
        BlockEntity be = (BlockEntity) (Object) this;
        Level level = be.m_58904_();
        // A block entity that has no level yet skips tracking instead of passing null on.
        if (level != null) {
            ChestTracker.trackChestOpen(player, level, be.m_58899_());
        }
    }

    @Inject(method = "stopOpen", at = @At("HEAD"))
    private void onStopOpen(Player player, CallbackInfo ci) {
        if (!AddonsMod.isEnabled()) return;
        BlockEntity be = (BlockEntity) (Object) this;
        Level level = be.m_58904_();
        if (level != null) {
            ChestTracker.trackChestClose(player, level, be.m_58899_());
        }
    }
}
