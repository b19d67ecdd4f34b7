/*
 * Gives every horse-type mob two extra avoid goals once its vanilla goals are registered, but only
 * while the server state is active. One goal uses AvoidTaggedEntityGoal and the other
 * HorseAvoidPlayerGoal.
 */
package com.lorvolia.mod.mixin;

import server.state.ServerKeyStatus;

import mob.goals.AvoidTaggedEntityGoal;
import mob.goals.HorseAvoidPlayerGoal;

import net.minecraft.world.ContainerListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractHorse.class)
public abstract class AbstractHorseMixin extends Animal implements ContainerListener, PlayerRideableJumping, Saddleable {

    /**
     * Exists only because extending Animal needs a matching constructor; Mixin does not add it to
     * AbstractHorse.
     */
    protected AbstractHorseMixin(EntityType<? extends Animal> entityType, Level level) {
        super(entityType, level);
    }

    @Inject(method = "registerGoals", at = @At("TAIL"))
    private void registerGoals(CallbackInfo ci) {
        // Checked once, when the goals are registered, so a horse built while the state is
        // inactive keeps only its vanilla goals even if the state turns active later.
        if (!ServerKeyStatus.isServerActive()) return;
        AbstractHorse self = (AbstractHorse) (Object) this;

        // Each anonymous subclass narrows the start check m_8036_: the goal can begin only while
        // self.m_30614_() is false, and otherwise the base goal's own check decides.
        this.f_21345_.m_25352_(3, (new AvoidTaggedEntityGoal(self, 10.0F, 1.5D, 1.8D) {
            @Override
            public boolean m_8036_() {
                return !self.m_30614_() && super.m_8036_();
            }
        }));

        this.f_21345_.m_25352_(2, (new HorseAvoidPlayerGoal(self, 10.0F, 2.0D, 2.0D) {
            @Override
            public boolean m_8036_() {
                return !self.m_30614_() && super.m_8036_();
            }
        }));
    }
}
