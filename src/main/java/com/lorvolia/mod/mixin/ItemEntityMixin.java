/*
 * Hooks dropped item entities to enforce two rules. Each tick, if AddonsMod is disabled and the
 * stack is a mod item, the entity is discarded via m_146870_ and the rest of tick is skipped.
 * Player pickup is blocked entirely when allowCustomPickup is set and ServerKeyStatus reports an
 * active server.
 */
package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import item.ModItems2;

import server.state.ServerKeyStatus;

import com.lorvolia.mod.config.Configuration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin extends Entity {

    /**
     * Exists only so the class can extend Entity and use its members; Mixin does not merge this
     * constructor into ItemEntity.
     */
    protected ItemEntityMixin(EntityType<?> entityTypeIn, Level worldIn) {
        super(entityTypeIn, worldIn);
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void removeDisabledModItem(CallbackInfo ci) {
        // Levels with the f_46443_ flag set are left alone.
        if(this.f_19853_.f_46443_) return;

        if(!AddonsMod.isEnabled()) {
            if(ModItems2.isModItem(((ItemEntity)(Object)this).m_32055_())) {
                m_146870_();
                // Cancelling after discarding keeps the vanilla tick from running on the removed
                // entity.
                ci.cancel();
            }
        }
    }

    @Inject(method = "playerTouch", at = @At(value = "HEAD"), cancellable = true)
    public void handlePlayerTouch(Player player, CallbackInfo ci) {
        if(!Configuration.SERVER_CONFIG.allowCustomPickup.get()) return;

        if(ServerKeyStatus.isServerActive()) ci.cancel();
    }
}
