/*
 * Defines a smoke grenade entity that sets itself activated on the first tick it stops moving, and
 * calls m_6074_() when deactivated where f_19853_.m_5776_() is false. While activated, each tick
 * first checks the fluid at m_142538_(); after 80 straight ticks in either listed fluid it calls
 * m_6074_(). Out of those fluids it resets that count, plays a sound now and then and emits
 * particles every fourth activated tick. containsSmoke tests points against a cylinder sized by
 * the same radius setting and activated-tick scaling as the particles.
 */
package grenade;

import com.lorvolia.mod.config.Configuration;

import app.entity.ModEntities;
import item.GrenadeItem;
import item.ModItems2;
import supply.ModParticles;

import java.util.OptionalInt;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class SmokeGrenadeEntity2 extends GrenadeEntity {

    /**
     * Pi times (3 - sqrt 5), about 2.39996 rad; stepping by it each burst spreads successive
     * spirals evenly around the grenade.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));
    private static final double SMOKE_SIZE_MULTIPLIER = 1.30D;

    public SmokeGrenadeEntity2(EntityType<? extends GrenadeEntity> entityType, Level level) {
        super(entityType, level);
    }

    public SmokeGrenadeEntity2(Level level) {
        super(ModEntities.SMOKE_GRENADE.get(), level);
    }

    public SmokeGrenadeEntity2(LivingEntity thrower, Level level) {
        super(ModEntities.SMOKE_GRENADE.get(), thrower, level);
    }

    @Override
    public OptionalInt getMinimumTicksUntilAutoDeactivation() {
        // Read from server config on every call, so edits apply to grenades already in flight.
        return OptionalInt.of(Configuration.SERVER_CONFIG.explosivesSmokeGrenadeTimeBeforeDeactivation.get().intValue());
    }

    @Override
    public void onMotionStop(int stoppedTicks) {
        // Activation happens only on the first stopped tick.
        if (stoppedTicks == 1) {
            setActivated(true);
        }
    }

    @Override
    public void activatedChanged(boolean activated) {
        if (!activated && !f_19853_.m_5776_()) {
            this.m_6074_();
        }
    }

    @Override
    public void onGrenadeTick() {
        if (!this.isActivated()) {
            return;
        }

        FluidState fluidState = f_19853_.m_6425_(m_142538_());
        // Both fluid kinds are checked, so either one counts toward the 80-tick limit.
        boolean isInWaterAuthoritative = fluidState.m_76152_() == Fluids.f_76193_ || fluidState.m_76152_() == Fluids.f_76192_;
        if (isInWaterAuthoritative) {
            this.underwaterTicks++;
            if (this.underwaterTicks >= 80 && !f_19853_.m_5776_()) m_6074_();
            return;
        }
        // Any tick out of those fluids restarts the count, so only consecutive ticks reach 80.
        this.underwaterTicks = 0;

        int activatedTicks = this.getActivatedTicksCount();
        // Sound plays on activated tick 1, then on each multiple of 14 with 80% odds; volume falls
        // in 0.42 to 0.52 and pitch in 0.55 to 0.67.
        if (!f_19853_.m_5776_() && (activatedTicks == 1 || (activatedTicks % 14 == 0 && this.f_19796_.nextFloat() < 0.8F))) {
            f_19853_.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11937_, SoundSource.BLOCKS,
                    0.42F + this.f_19796_.nextFloat() * 0.10F,
                    0.55F + this.f_19796_.nextFloat() * 0.12F);
        }

        // Bursts come every 4 ticks, and only where m_5776_() is false, which is where the
        // ServerLevel cast is made.
        if (!f_19853_.m_5776_() && activatedTicks % 4 == 0) {
            spawnSmoke((ServerLevel)f_19853_, activatedTicks);
        }

    }

    private void spawnSmoke(ServerLevel serverLevel, int age) {
        double radius = Configuration.SERVER_CONFIG.explosivesSmokeGrenadeRadius.get();
        // age / 110.0 goes to Mth.m_14008_ with bounds 0 and 1; age 44 gives 0.4 going in.
        double progress = Mth.m_14008_(age / 110.0D, 0.0D, 1.0D);
        // The first 40 ticks give 14 + 7 = 21 particles per burst, later ones 11 + 5 = 16.
        int spiralCount = age < 40 ? 14 : 11;
        // Integer division makes each 4-tick burst advance by one golden angle: age 8 gives about
        // 4.8 rad.
        double baseAngle = (age / 4) * GOLDEN_ANGLE;
        for (int i = 0; i < spiralCount; i++) {
            // (i % 5 - 2) fans particles over -0.48 to +0.48 rad, plus up to ±0.09 rad jitter.
            double angle = baseAngle + (i % 5 - 2) * 0.24D + (this.f_19796_.nextDouble() - 0.5D) * 0.18D;
            // With radius 4, distance ranges from 0.78 to 4.16 blocks.
            double distance = (0.15D + this.f_19796_.nextDouble() * 0.65D) * radius * SMOKE_SIZE_MULTIPLIER;
            double x = m_20185_() + Math.cos(angle) * distance;
            // A random number raised to 1.8 leans toward 0, so most particles start low and rise
            // slowly, at most 0.018 per tick.
            double edgeBias = Math.pow(this.f_19796_.nextDouble(), 1.8D);
            double upwardVelocity = 0.006D + edgeBias * 0.012D;
            double y = m_20186_() + 0.12D + (0.15D + edgeBias * 1.25D) * radius;
            double z = m_20189_() + Math.sin(angle) * distance;
            double outwardVelocity = (0.028D + progress * 0.018D) * SMOKE_SIZE_MULTIPLIER * (0.75D + this.f_19796_.nextDouble() * 0.5D);
            serverLevel.m_8767_(
                    ModParticles.SMOKE_GRENADE.get(),
                    x, y, z,
                    0,
                    Math.cos(angle) * outwardVelocity,
                    upwardVelocity,
                    Math.sin(angle) * outwardVelocity,
                    1.0D
            );
        }
        int overlapCount = age < 40 ? 7 : 5;
        for (int i = 0; i < overlapCount; i++) {
            // Overlap particles go opposite the spiral (+pi), fanned around it: with 7 the offsets
            // are (i - 3.5) * 0.32, from -1.12 to 0.8 rad.
            double angle = baseAngle + Math.PI + (i - overlapCount / 2.0D) * 0.32D;
            double distance = (0.08D + this.f_19796_.nextDouble() * 0.32D) * radius * SMOKE_SIZE_MULTIPLIER;
            double edgeBias = this.f_19796_.nextDouble();
            serverLevel.m_8767_(
                    ModParticles.SMOKE_GRENADE.get(),
                    m_20185_() + Math.cos(angle) * distance,
                    m_20186_() + 0.12D + edgeBias * 0.8D * radius,
                    m_20189_() + Math.sin(angle) * distance,
                    0,
                    Math.cos(angle) * ((0.012D + progress * 0.010D) * SMOKE_SIZE_MULTIPLIER),
                    0.005D + edgeBias * 0.008D,
                    Math.sin(angle) * ((0.012D + progress * 0.010D) * SMOKE_SIZE_MULTIPLIER),
                    1.0D
            );
        }
    }

    public boolean containsSmoke(Vec3 pos) {
        if (!this.isActivated()) {
            return false;
        }
        double currentRadius = Configuration.SERVER_CONFIG.explosivesSmokeGrenadeRadius.get();
        double normalizedRadius = Mth.m_14008_(this.getActivatedTicksCount() / 110.0D, 0.0D, 1.0D);
        // Horizontal reach comes from Mth.m_14139_ of the activated-tick scale with 0.25 and 2.2,
        // times radius and 1.3.
        double visualRadius = Mth.m_14139_(normalizedRadius, 0.25D, 2.2D) * currentRadius * SMOKE_SIZE_MULTIPLIER;
        double minHeight = m_20186_() - 0.25D;
        // Top of the cylinder is fixed: radius 4 gives 11.44 above the grenade, while the bottom
        // is 0.25 below.
        double maxHeight = m_20186_() + 2.2D * currentRadius * SMOKE_SIZE_MULTIPLIER;
        double dx = pos.f_82479_ - m_20185_();
        double dz = pos.f_82481_ - m_20189_();
        // Squared distances are compared, so no square root is needed.
        boolean isWithinHorizontalRadius = dx * dx + dz * dz <= visualRadius * visualRadius;
        boolean isWithinVerticalRadius = pos.f_82480_ >= minHeight && pos.f_82480_ <= maxHeight;
        return isWithinHorizontalRadius && isWithinVerticalRadius;
    }

    @Override
    public GrenadeItem asItem() {
        return ModItems2.smokeGrenade.get();
    }

}
