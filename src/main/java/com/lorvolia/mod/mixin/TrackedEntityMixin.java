package com.lorvolia.mod.mixin;

import perch.FlyEntity;

import com.lorvolia.mod.util.VanishUtil;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to adjust the behavior of entity tracking in the game.
 * 
 * <p>This mixin stops vanished players from being tracked by players who cannot see them. Additionally, 
 * it extends the effective tracking range of a {@link FlyEntity} that has an attached C4 and is 
 * attacking its target.
 * 
 */
@Mixin(ChunkMap.TrackedEntity.class)
public class TrackedEntityMixin {

    /**
     * The entity this tracker follows.
     */
    @Shadow
    @Final
    Entity f_140472_;

    /**
     * Skips the tracking update when the tracked entity is a player vanished for the given player.
     *
     * @param player The player whose tracking is being updated.
     * @param info The encapsulated callback information.
     */
    @Inject(method = "updatePlayer", at = @At("HEAD"), cancellable = true)
    private void skipVanishedUpdate(ServerPlayer player, CallbackInfo info) {
        // Cancelling skips both adding and removing the viewer, so a player already tracking stays
        // tracked until another path removes it.
        if (f_140472_ instanceof Player && VanishUtil.isVanished((Player)f_140472_, player)) {
            info.cancel();
        }
    }

    /**
     * Overrides the effective range of an entity for tracking purposes.
     * Specifically for the {@link FlyEntity}, if it has an attached C4 and is attacking its target, its tracking range becomes at least 256.
     *
     * @param info The encapsulated callback information with the original return value of the effective range.
     */
    @Inject(method = "getEffectiveRange", at = @At("RETURN"), cancellable = true)
    private void extendEffectiveRange(CallbackInfoReturnable<Integer> info) {
        // Other entity types keep the vanilla range.
        if (f_140472_ instanceof FlyEntity) {
            FlyEntity entity = (FlyEntity) f_140472_;
            // Both conditions are required; either alone leaves the range as computed.
            if (!entity.hasAttachedC4() || !entity.isAttackingTarget()) {
                return;
            }
            // Applied at RETURN so the vanilla value is known; max never lowers a larger range,
            // for example 320 stays 320 and 80 becomes 256.
            info.setReturnValue(Math.max(info.getReturnValue(), 256));
        }
    }

}
