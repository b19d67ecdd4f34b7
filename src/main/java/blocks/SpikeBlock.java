/*
 * A shearable block that slows any entity in it and, when f_46443_ is false and the entity passes
 * m_6084_(), can damage it and may give a living entity a long bleeding effect. Both effects come
 * from constructor values, and a value of zero or below turns that effect off.
 */
package blocks;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.lorvolia.mod.util.TimeFormat;

import damage.CustomDamageSource;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.IForgeShearable;

import org.jetbrains.annotations.NotNull;

public class SpikeBlock extends Block implements IForgeShearable {
    private final float damagePerTick;
    private final float bleedingChance;

    public SpikeBlock(Properties properties, float damagePerTick, float bleedingChance) {
        super(properties);
        this.damagePerTick = damagePerTick;
        this.bleedingChance = bleedingChance;
    }

    @Override
    public void m_7892_(@NotNull BlockState state,
            Level level,
            @NotNull BlockPos blockPos,
            Entity entity) {
        // A factor of 0.2 on the outer components, against 0.25 on the fence.
        entity.m_7601_(state, new Vec3(0.2F, 0.05F, 0.2F));

        // Unlike the fence, the bleeding roll does not depend on damage: with damagePerTick of
        // zero and a positive bleedingChance, this block only causes bleeding.
        if (!level.f_46443_ && entity.m_6084_()) {
            // Ouch!
            if (this.damagePerTick > 0) {
                entity.m_6469_(CustomDamageSource.WIRED_BLOCK, this.damagePerTick);
            }
            if (this.bleedingChance > 0) {
                // A roll happens only when f_19797_ is a multiple of TICKS_PER_SECOND. It succeeds
                // when the random float is below bleedingChance, so a chance of 1 or more always
                // succeeds.
                if (entity instanceof LivingEntity livingEntity &&
                        entity.f_19797_ % TimeFormat.TICKS_PER_SECOND == 0 &&
                        level.f_46441_.nextFloat() < this.bleedingChance) {
                    livingEntity.m_7292_(
                            new MobEffectInstance(ModMobEffects.BLEEDING.get(), 999999));
                }
            }
        }
    }

}
