package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import blocks.BlockRegistry;

import base.BaseAccess;

import addons.core.AutoCloseDoors;

import server.state.ServerKeyState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Takes over use and shape updates for the mod's door blocks; vanilla doors pass through
 * unchanged.
 */
@Mixin(DoorBlock.class)
public class DoorBlockMixin {

    /**
     * Intercept right-click interactions with custom doors.
     * Handles the access check for all custom doors and toggles metal doors directly.
     */
    @Inject(
        method = "use",
        at = @At("HEAD"),
        cancellable = true
    )
    private void onUse(
            BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit,
            CallbackInfoReturnable<InteractionResult> cir
    ) {
        // Returning without touching cir lets vanilla use run normally.
        if (!AddonsMod.isEnabled()) return;

        boolean isWood = state.m_60713_(BlockRegistry.woodDoor.get());
        boolean isMetal = state.m_60713_(BlockRegistry.metalDoor.get()) || state.m_60713_(BlockRegistry.steelDoor.get());

        // Only the mod's wood, metal and steel doors are handled; anything else falls back to
        // vanilla.
        if (!isWood && !isMetal) return;

        // Access check
        if (!BaseAccess.canPlayerAccess(level, player, pos)) {
            // Denied access still ends the interaction: SUCCESS on the client and FAIL on the
            // server, so vanilla never toggles the door.
            cir.setReturnValue(level.f_46443_ ? InteractionResult.SUCCESS : InteractionResult.FAIL);
            return;
        }

        // Metal doors are toggled here instead of by vanilla
        if (isMetal) {
            // Metal and steel doors are toggled here and vanilla is cancelled, so vanilla use
            // never runs for them.
            BlockState toggled = state.m_61122_(DoorBlock.f_52727_);
            // Flag 10 is passed to setBlock for the toggled state.
            level.m_7731_(pos, toggled, 10);

            // Track opened doors on the server
            if (toggled.m_61143_(DoorBlock.f_52727_) && level instanceof ServerLevel serverLevel) {
                // Only an opening, and only on the server, registers the door for automatic
                // closing.
                AutoCloseDoors.get(serverLevel.m_142572_()).doorOpened(serverLevel, pos);
            }

            // Door open or close sound event
            level.m_5898_(player, toggled.m_61143_(DoorBlock.f_52727_) ? 1005 : 1011, pos, 0);

            // Completes the interaction; the returned result depends on which side is running.
            cir.setReturnValue(InteractionResult.m_19078_(level.f_46443_));
            return;
        }
    }

    @Inject(
        method = "use",
        at = @At("RETURN")
    )
    private void onUseReturn(
        BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit,
        CallbackInfoReturnable<InteractionResult> cir
    ) {
        // Runs after vanilla use, so a wood door has already been toggled when the state is read
        // back.
        if (!AddonsMod.isEnabled()) return;

        if (level instanceof ServerLevel serverLevel) {
            // Wood doors are opened by vanilla; track them once they are open
            if (state.m_60713_(BlockRegistry.woodDoor.get())) {
                // The incoming state is from before the toggle; reading the level gives the
                // result.
                BlockState newState = level.m_8055_(pos);
                if (newState.m_61143_(DoorBlock.f_52727_)) {
                    // Closing a wood door is not reported; only opens are.
                    AutoCloseDoors.get(serverLevel.m_142572_()).doorOpened(serverLevel, pos);
                }
            }
        }
    }

    /**
     * Removes a door half that lost its support or its lower half.
     */
    @Inject(
        method = "updateShape",
        at = @At("HEAD"),
        cancellable = true
    )
    private void onUpdateShape(
        BlockState state, Direction direction, BlockState neighborState,
        LevelAccessor level, BlockPos pos, BlockPos neighborPos,
        CallbackInfoReturnable<BlockState> cir
    ) {
        // Full activation is required here, a stricter check than the one used for use.
        if (!ServerKeyState.isFullyActive()) return;

        // Only the mod's doors are handled; vanilla doors fall back to vanilla updateShape.
        if (!state.m_60713_(BlockRegistry.woodDoor.get()) && !state.m_60713_(BlockRegistry.metalDoor.get())
                && !state.m_60713_(BlockRegistry.steelDoor.get())) return;

        DoubleBlockHalf half = state.m_61143_(DoorBlock.f_52730_);

        // Lower half without support below
        if (half == DoubleBlockHalf.LOWER && direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            // Removed without drops, and air is returned so the caller does not write the old door
            // state back.
            replaceWithAir(level, pos);
            cir.setReturnValue(net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
        }
        
        // Upper half whose lower half is gone
        if (half == DoubleBlockHalf.UPPER && direction == Direction.DOWN && !neighborState.m_60713_(state.m_60734_())) {
             replaceWithAir(level, pos);
             cir.setReturnValue(net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
        }
    }

    /**
     * Level removes the block with no drops; other accessors get air set directly with the client update flag.
     */
    private static void replaceWithAir(LevelAccessor level, BlockPos pos) {
        if (level instanceof Level l) {
            l.m_46961_(pos, false);
        } else {
             level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), Block.f_152394_);
        }
    }
}
