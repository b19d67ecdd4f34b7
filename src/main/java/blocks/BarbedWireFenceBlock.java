/*
 * A fence block that slows any entity in it and, when the level's f_46443_ flag is false, damages
 * the entity if it passes m_6084_() and may give a living one a long bleeding effect. The two
 * constructor values set how strong each effect is, and a value of zero or below turns that effect
 * off.
 */
package blocks;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.lorvolia.mod.util.TimeFormat;

import damage.CustomDamageSource;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class BarbedWireFenceBlock extends FenceBlock {

    private final float damagePerTick;
    private final float bleedingChance;

    public BarbedWireFenceBlock(Properties properties, float damagePerTick, float bleedingChance) {
        // The 2.5F builder call is applied to the given properties before they reach the
        // superclass, so every instance gets that value whatever the caller set.
        super(properties.m_155956_(2.5F));
        this.damagePerTick = damagePerTick;
        this.bleedingChance = bleedingChance;
    }

    @Override
    public boolean m_53329_(BlockState state, boolean isForgeSideSolid, Direction direction) {
        // States of the woodFence and woodFenceGate registry blocks always give false here; every
        // other state falls through to the inherited rule.
        if (state.m_60713_(BlockRegistry.woodFence.get()) || state.m_60713_(BlockRegistry.woodFenceGate.get())) {
            return false;
        }
        return super.m_53329_(state, isForgeSideSolid, direction);
    }

    @Override
    public void m_7892_(@NotNull BlockState state,
            @NotNull Level level,
            @NotNull BlockPos blockPos,
            @NotNull Entity entity) {
        // Runs before the f_46443_ check, so the 0.25/0.05/0.25 vector is applied whatever that
        // flag is.
        entity.m_7601_(state, new Vec3(0.25, 0.05F, 0.25));
        if (!level.f_46443_) {
            if (this.damagePerTick > 0 && entity.m_6084_()) {
                // Ouch!
                entity.m_6469_(CustomDamageSource.WIRED_BLOCK, this.damagePerTick);
                // Bleeding is rolled only inside the damage branch, so a fence with damagePerTick
                // of zero never causes bleeding, even with a positive chance. A roll happens only
                // when the entity's own counter f_19797_ is a multiple of TICKS_PER_SECOND, and it
                // succeeds with probability bleedingChance: with 0.25, about one roll in four adds
                // the effect, with a duration of 999999.
                if (this.bleedingChance > 0) {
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

}
