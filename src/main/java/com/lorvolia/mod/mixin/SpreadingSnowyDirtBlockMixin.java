package com.lorvolia.mod.mixin;

import server.state.ServerKeyStatus;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.SpreadingSnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to adjust the behavior of the spreading snowy dirt block when certain conditions are met.
 * 
 * <p>This mixin is designed to modify the random tick behavior of the spreading snowy dirt block. Specifically, 
 * it checks for the presence of air above the block and skips the random tick when there is none.
 * 
 */
@Mixin(SpreadingSnowyDirtBlock.class)
public class SpreadingSnowyDirtBlockMixin {

    /**
     * Injecting at the HEAD of the randomTick method to adjust its behavior.
     * Checks if the mod feature is active and if there's air above the block. Cancels the operation if conditions are not met.
     *
     * @param state The current block state.
     * @param level The server level instance.
     * @param pos The current block position.
     * @param random The random state of the world.
     * @param info The encapsulated callback information.
     */
    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void onRandomTick(BlockState state, ServerLevel level, BlockPos pos, Random random, CallbackInfo info) {
        // With the server state inactive, vanilla spreading runs unchanged.
        if(!ServerKeyStatus.isServerActive())
            return;

        // Cancel the operation if there is no air above the block
        if (!isAirAbove(state, level, pos)) {
            // Cancelling at HEAD skips the whole vanilla random tick, so a block without air
            // directly above neither spreads nor decays.
            info.cancel();
        }
    }

    /**
     * Checks if there's air above the specified position.
     *
     * @param state The current block state.
     * @param level The server level instance.
     * @param pos The current block position.
     * @return Whether there's air above the specified position.
     */
    private boolean isAirAbove(BlockState state, ServerLevel level, BlockPos pos) {
        // Reads the block state one position up and tests it for air only; a transparent non-air
        // block still counts as no air.
        return level.m_8055_(pos.m_7494_()).m_60795_();
    }

}
