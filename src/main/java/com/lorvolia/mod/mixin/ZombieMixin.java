package com.lorvolia.mod.mixin;

import server.state.ServerKeyState;
import server.state.ServerKeyStatus;

import addons2.AddonsMod;

import mob.goals.HorseTargetGoal;
import mob.goals.MoveToAttractorGoal;

import sound.ModSounds;

import com.lorvolia.mod.config.Configuration;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to adjust the AI and sounds of the Zombie entity.
 * 
 * <p>This mixin adds custom goals to Zombies and adjusts the 
 * sounds they emit under specific conditions.
 * 
 * These modifications enhance the default capabilities of the Zombie entity.
 * 
 */
@Mixin(Zombie.class)
public abstract class ZombieMixin extends Monster {

    /**
     * Present only so the mixin compiles as a Monster subclass; Mixin never calls it.
     */
    protected ZombieMixin(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * Modifies the AI goals of Zombie entities to include custom goals.
     * 
     * <p>If the addons are enabled, it changes the target selection and movement goals of Zombies.
     *
     * @param info The CallbackInfo instance.
     */
    @Inject(method = "registerGoals", at = @At("TAIL"))
    private void registerGoals(CallbackInfo info) {
        // Goals are added at TAIL, after the vanilla goals, so both sets exist; priority 1 places
        // them among the most urgent entries.
        if(AddonsMod.isEnabled()) {
            Zombie zombie = (Zombie) (Object) this; // Cast the mixin target to Zombie
            // Speed modifier 1.15 moves the zombie 15 percent faster than its base speed while
            // heading to an attractor.
            zombie.f_21345_.m_25352_(1, new MoveToAttractorGoal(zombie, 1.15D));
            // Added to the target selector, not the goal selector, so horses become a possible
            // attack target.
            zombie.f_21346_.m_25352_(1, new HorseTargetGoal(zombie));
        }
    }

    /**
     * Injects into the `getAmbientSound` method to change the ambient sound of the zombie based on certain conditions.
     * Specifically, it changes the ambient sound if the custom zombie sounds option is enabled and the server state is fully active.
     *
     * @param info The callback info returnable.
     */
    @Inject(method = "getAmbientSound", at = @At("HEAD"), cancellable = true)
    public void getAmbientSound(CallbackInfoReturnable<SoundEvent> info) {
        // Ambient sound needs a fully active state, while hurt and death sounds below check other
        // state methods, so the three sounds may switch separately.
        if (Configuration.SERVER_CONFIG.allowCustomZombieSounds.get()) {
            if(ServerKeyState.isFullyActive()) {
                info.setReturnValue(ModSounds.ZOMBIE_SAY.get());
            }
        }
    }

    /**
     * Injects into the `getHurtSound` method to change the hurt sound of the zombie under certain conditions.
     *
     * @param info The callback info returnable.
     */
    @Inject(method = "getHurtSound", at = @At("HEAD"), cancellable = true)
    public void getHurtSound(CallbackInfoReturnable<SoundEvent> info) {
        // Cancelling at HEAD replaces the vanilla sound entirely, including for subclasses that
        // call this method.
        if(Configuration.SERVER_CONFIG.allowCustomZombieSounds.get() && ServerKeyState.isActive()) {
            info.setReturnValue(ModSounds.ZOMBIE_HURT.get());
        }
    }

    /**
     * Injects into the `getDeathSound` method to change the death sound of the zombie under certain conditions.
     *
     * @param info The callback info returnable.
     */
    @Inject(method = "getDeathSound", at = @At("HEAD"), cancellable = true)
    public void getDeathSound(CallbackInfoReturnable<SoundEvent> info) {
        // Death sound follows the server active status rather than the key state used for the
        // other two sounds.
        if(Configuration.SERVER_CONFIG.allowCustomZombieSounds.get() && ServerKeyStatus.isServerActive()) {
            info.setReturnValue(ModSounds.ZOMBIE_DEATH.get());
        }
    }

}
