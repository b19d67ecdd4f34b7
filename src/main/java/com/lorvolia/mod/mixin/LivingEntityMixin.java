/*
 * Adjusts LivingEntity behaviour from the mod's rules. While the mod is enabled, entities in a
 * safe zone report not pushable, and vanished entities report that no one can see them. Adding or
 * removing the ModMobEffects2.GIANT effect calls m_6210_ on the entity; these three effect hooks
 * do not check AddonsMod.isEnabled.
 */
package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import com.lorvolia.mod.util.PlayerUtil;
import com.lorvolia.mod.util.VanishUtil;

import effects.ModMobEffects2;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin extends Entity
{
    /**
     * Needed only so the mixin can extend Entity; a mixin class is never instantiated itself.
     */
    private LivingEntityMixin(EntityType<?> type, Level level)
    {
        super(type, level);
    }

    @Inject(method = "isPushable", at = @At("HEAD"), cancellable = true)
    private void disableSafeZonePushing(CallbackInfoReturnable<Boolean> cir)
    {
        if (AddonsMod.isEnabled())
        {
            // The position comes from m_142538_(). Outside a safe zone the original isPushable
            // result stands.
            if (PlayerUtil.isInSafeZone(f_19853_, this.m_142538_()))
            {
                cir.setReturnValue(false);
            }
        }
    }
    
    @Inject(method = "canBeSeenByAnyone", at = @At("HEAD"), cancellable = true)
    public void unique$onCanBeSeen(CallbackInfoReturnable<Boolean> cir)
    {
        if(!AddonsMod.isEnabled())
        {
            return;
        }

        // Only ever forces false; entities that are not vanished keep the original answer.
        if (VanishUtil.isVanished(this))
        {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "onEffectAdded", at = @At("TAIL"))
    private void refreshDimensionsWhenGiantEffectIsAdded(MobEffectInstance pEffectInstance, @Nullable Entity pEntity, CallbackInfo pInfo)
    {
        if(pEffectInstance.m_19544_() == ModMobEffects2.GIANT.get())
        {
            this.m_6210_();
        }
    }

    @Inject(method = "onEffectRemoved", at = @At("TAIL"))
    private void refreshDimensionsWhenGiantEffectExpires(MobEffectInstance pEffectInstance, CallbackInfo pInfo)
    {
        if(pEffectInstance.m_19544_() == ModMobEffects2.GIANT.get())
        {
            this.m_6210_();
        }
    }

    @Inject(method = "removeEffectNoUpdate", at = @At("RETURN"))
    private void refreshDimensionsWhenGiantEffectIsRemoved(@Nullable MobEffect pEffect, CallbackInfoReturnable<MobEffectInstance> pInfo)
    {
        MobEffectInstance removedEffectInstance = pInfo.getReturnValue();
        // Unlike the two hooks above, this one acts only when m_5776_() is true for the level, and
        // only if a GIANT instance was actually returned; a null return means nothing was removed.
        if(this.f_19853_.m_5776_() && removedEffectInstance != null && removedEffectInstance.m_19544_() == ModMobEffects2.GIANT.get())
        {
            this.m_6210_();
        }
    }
}
