/*
 * Runs after HumanoidModel's setupAnim methods for any player that has a PlayerExtension, and
 * clears both arm-pose fields to EMPTY for that frame. When m_21023_ reports the PARACHUTE effect
 * on the player, applyHandSway then sets rotations on four model parts. Each part gets a fixed
 * base value plus a slow sine and cosine wobble driven by ageInTicks. Because the hook runs at
 * TAIL, every field it assigns overrides what the target method computed.
 */
package com.lorvolia.mod.mixin;

import effects.ModMobEffects2;

import com.craftingdead.core.world.entity.extension.PlayerExtension;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public class HumanoidModelMixin<T extends LivingEntity> {

    @Inject(at = @At("TAIL"), method = "setupAnim*")
    private void onSetupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        if(entity instanceof Player player && PlayerExtension.get(player) != null) {

            // The double cast through Object is needed because the mixin class is not a
            // HumanoidModel at compile time, while at runtime this is the model instance.
            HumanoidModel self = (HumanoidModel) (Object) this;
            self.f_102816_ = HumanoidModel.ArmPose.EMPTY;
            self.f_102815_ = HumanoidModel.ArmPose.EMPTY;

            if(player.m_21023_(ModMobEffects2.PARACHUTE.get())) applyHandSway(self, ageInTicks);
        }
    }

    @Unique
    private void applyHandSway(HumanoidModel<?> self, float ageInTicks) {
        self.f_102816_ = HumanoidModel.ArmPose.EMPTY;
        self.f_102815_ = HumanoidModel.ArmPose.EMPTY;

        // Fixed base angles, with the two parts mirrored on f_104205_ (-0.75 against 0.75).
        self.f_102811_.f_104203_ = -3.0F;
        self.f_102811_.f_104204_ = 0.0F;
        self.f_102811_.f_104205_ = -0.75F;

        self.f_102812_.f_104203_ = -3.0F;
        self.f_102812_.f_104204_ = 0.0F;
        self.f_102812_.f_104205_ = 0.75F;

        float swayAmount = 0.05F;
        float swaySpeed = 0.2F;
        float phaseShift = (float)Math.PI;

        // The offsets trace a circle of radius 0.05 at 0.2 radians per tick, one loop about every
        // 31.4 ticks (2π / 0.2). At ageInTicks 0, f_104203_ stays -3.0 and f_104205_ becomes -0.75
        // + 0.05 = -0.70.
        self.f_102811_.f_104203_ += (float)(swayAmount * Math.sin(ageInTicks * swaySpeed));
        self.f_102811_.f_104205_ += (float)(swayAmount * Math.cos(ageInTicks * swaySpeed));

        // Adding π flips both sin and cos, so this part moves opposite to the first. At ageInTicks
        // 0 its f_104205_ is 0.75 - 0.05 = 0.70.
        self.f_102812_.f_104203_ += (float)(swayAmount * Math.sin(ageInTicks * swaySpeed + phaseShift));
        self.f_102812_.f_104205_ += (float)(swayAmount * Math.cos(ageInTicks * swaySpeed + phaseShift));

        self.f_102813_.f_104203_ = 0.0F;
        self.f_102814_.f_104203_ = 0.0F;

        self.f_102813_.f_104205_ = 0.15F;
        self.f_102814_.f_104205_ = -0.15F;

        float legSwayAmount = 0.06F;
        float legSwaySpeed = 0.15F;

        // Same scheme with radius 0.06 and 0.15 radians per tick, about 41.9 ticks per loop, and
        // the second part again shifted by π.
        self.f_102813_.f_104203_ += (float)(legSwayAmount * Math.sin(ageInTicks * legSwaySpeed));
        self.f_102813_.f_104205_ += (float)(legSwayAmount * Math.cos(ageInTicks * legSwaySpeed));

        self.f_102814_.f_104203_ += (float)(legSwayAmount * Math.sin(ageInTicks * legSwaySpeed + phaseShift));
        self.f_102814_.f_104205_ += (float)(legSwayAmount * Math.cos(ageInTicks * legSwaySpeed + phaseShift));
    }
}
