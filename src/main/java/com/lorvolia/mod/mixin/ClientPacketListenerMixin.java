/*
 * Shortens position interpolation for the spectated player when move or teleport packets arrive,
 * capping its steps at maxLerpSteps. All other entities keep the packet's steps.
 */
package com.lorvolia.mod.mixin;

import clienthooks.SpectatorState;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {

    @Unique
    private static final int maxLerpSteps = 2;

    @Redirect(
        method = {"handleMoveEntity", "handleTeleportEntity"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;lerpTo(DDDFFIZ)V")
    )
    private void redirectLerpTo(Entity entity, double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        // Identity check: for the spectated player steps 3 become min(3, 2) = 2 while 1 stays 1.
        // With nobody spectated, no entity matches.
        int actualSteps = (entity == SpectatorState.getSpectatedPlayer()) ? Math.min(steps, maxLerpSteps) : steps;
        entity.m_6453_(x, y, z, yRot, xRot, actualSteps, teleport);
    }
}
