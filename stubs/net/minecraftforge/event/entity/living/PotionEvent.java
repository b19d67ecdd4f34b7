// Stand-in for Forge's PotionEvent: events about effects on living entities; PotionApplicableEvent allows/denies one.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.HasResult;

public class PotionEvent extends LivingEvent {
    private final MobEffectInstance effect;

    public PotionEvent(LivingEntity living, MobEffectInstance effect) {
        super(living);
        this.effect = effect;
    }

    public MobEffectInstance getPotionEffect() {
        return effect;
    }

    @HasResult
    public static class PotionApplicableEvent extends PotionEvent {
        public PotionApplicableEvent(LivingEntity living, MobEffectInstance effect) {
            super(living, effect);
        }
    }
}
