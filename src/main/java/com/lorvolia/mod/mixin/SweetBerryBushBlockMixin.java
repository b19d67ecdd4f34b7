package com.lorvolia.mod.mixin;

import server.state.ServerKeyState;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.craftingdead.survival.world.item.SurvivalItems;
import com.lorvolia.mod.config.Configuration;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to adjust the behavior of the sweet berry bush block.
 * 
 * <p>This mixin provides modifications to the interaction mechanics of the sweet berry bush block. 
 * It changes the way berries are harvested.
 * In certain cases, the bush can also apply a bleeding effect 
 * to hurt entities with a small chance.
 * 
 */
@Mixin(SweetBerryBushBlock.class)
public abstract class SweetBerryBushBlockMixin {

    /**
     * Modifies the behavior of the sweet berry bush when a player interacts with it (e.g., by right-clicking).
     * It decides which berries to drop based on a random calculation, which is different from the vanilla behavior.
     *
     * @param state The block state.
     * @param level The game level instance.
     * @param pos The block position.
     * @param player The player interacting with the block.
     * @param hand The hand holding the item.
     * @param hitResult The block hit result.
     * @param info The encapsulated callback information.
     */
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void harvestBerries(BlockState state, Level level, BlockPos pos, Player player,
                                InteractionHand hand, BlockHitResult hitResult, CallbackInfoReturnable<InteractionResult> info) {
        // Falls back to vanilla harvesting only when the option is off and the server state is
        // active; otherwise the custom drop below applies.
        if (!Configuration.SERVER_CONFIG.allowCustomBerryBushSettings.get() && ServerKeyState.isActive())
            return;
        // Age runs from 0 to 3; harvesting requires age 2 or 3, as in vanilla.
        int age = state.m_61143_(SweetBerryBushBlock.f_57244_);
        boolean fullyGrown = age == 3;
        if (age > 1) {
            Random random = level.m_5822_();
            // Count is 1 or 2, plus one at full age, so age 2 gives 1 to 2 berries and age 3 gives
            // 2 to 3.
            int count = 1 + random.nextInt(2) + (fullyGrown ? 1 : 0);
            // Roll 0 to 99: 0 to 44 raspberry, 45 to 89 blueberry, 90 to 94 rotten blueberry, 95
            // to 99 rotten raspberry, giving 45, 45, 5 and 5 percent.
            int roll = random.nextInt(100);
            ItemStack stack;
            if (roll < 45)
                stack = new ItemStack(SurvivalItems.RASPBERRY.get(), count);
            else if (roll < 90)
                stack = new ItemStack(SurvivalItems.BLUEBERRY.get(), count);
            else if (roll < 95)
                stack = new ItemStack(SurvivalItems.ROTTEN_BLUEBERRY.get(), count);
            else
                stack = new ItemStack(SurvivalItems.ROTTEN_RASPBERRY.get(), count);
            // The whole stack is one berry kind; the count is not split across kinds.
            Block.m_49840_(level, pos, stack);
            // Pitch ranges from 0.8 to 1.2; the null player plays the sound for everyone nearby.
            level.m_5594_((Player)null, pos, SoundEvents.f_12457_, SoundSource.BLOCKS, 1.0F, 0.8F + random.nextFloat() * 0.4F);
            // Resets the bush to age 1, not 0, so it regrows from the first berry-bearing stage
            // minus one; the client update flag sends the change to clients.
            level.m_7731_(pos, state.m_61124_(SweetBerryBushBlock.f_57244_, 1), Block.f_152394_);
            // Returns success on the client side and consume on the server; ages below 2 fall
            // through to vanilla use.
            info.setReturnValue(InteractionResult.m_19078_(level.m_5776_()));
        }
    }

    /**
     * Redirects the damage call when an entity is inside the sweet berry bush.
     * The damage is still applied, and a hurt living entity may additionally start bleeding.
     *
     * @param target The target entity.
     * @param source The damage source.
     * @param amount The amount of damage.
     * @return Whether the entity was successfully damaged.
     */
    @Redirect(method = "entityInside", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean hurtAndMaybeBleed(Entity target, DamageSource source, float amount) {
        // Only this branch skips bleeding; the hurt call must still happen because the redirect
        // replaces it.
        if(!Configuration.SERVER_CONFIG.allowCustomBerryBushSettings.get() && ServerKeyState.isFullyActive())
            return target.m_6469_(source, amount);
        // Damage is applied first so bleeding is tried only when the hit landed.
        boolean hurtResult = target.m_6469_(source, amount);
        if(hurtResult && target instanceof LivingEntity) {
            LivingEntity living = (LivingEntity)target;
            Level level = living.f_19853_;
            // Server side only, with a 5 percent chance per successful hit, so a player standing
            // in a bush can gain it on any damaging tick.
            if(!level.f_46443_ && (level.f_46441_.nextFloat() < 0.05f)) {
                // 1200 ticks is 60 seconds at amplifier 0, the lowest level.
                MobEffectInstance bleedingEffect = new MobEffectInstance(ModMobEffects.BLEEDING.get(), 1200, 0);
                living.m_7292_(bleedingEffect);
            }
        }
        // The original hurt result is passed back so vanilla logic after the call behaves
        // unchanged.
        return hurtResult;
    }

}
