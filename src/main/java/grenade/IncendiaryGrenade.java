/*
 * Implements a thrown grenade that spreads fire outward from a centre block in growing rings.
 * Landing on an upward face sets the centre and activates it, and activatedChanged then plays two
 * sounds, bursts particles and sets living entities within the radius on fire. After that,
 * onGrenadeTick spreads one ring every SPREAD_INTERVAL_TICKS activated ticks until the ring count
 * passes maximumRing, then calls m_6074_. fireCenter, the ring counters and processedPositions
 * carry state from tick to tick, and a centre holding any of four fluid types ends the grenade
 * early.
 */
package grenade;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ExplosionUtil;

import app.entity.ModEntities;
import item.GrenadeItem;
import item.ModItems2;
import supply.ModParticles;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public class IncendiaryGrenade extends GrenadeEntity {

    /**
     * Rings advance only on activated ticks whose count is a multiple of this, so with 2 a ring
     * spreads on every other tick.
     */
    private static final int SPREAD_INTERVAL_TICKS = 2;
    private static final int ENTITY_FIRE_SECONDS = 7;

    /**
     * Adjacent rings overlap, so this keeps each air block to a single chance roll across the
     * whole spread.
     */
    private final Set<BlockPos> processedPositions = new HashSet<>();

    /**
     * Set on an upward hit; stays null if activation comes another way until activatedChanged
     * falls back to m_142538_.
     */
    private BlockPos fireCenter;
    private int currentRing;
    /**
     * Filled in activatedChanged from the configured radius; ticks rely on that having run first.
     */
    private int maximumRing;

    public IncendiaryGrenade(EntityType<? extends GrenadeEntity> entityType, Level level) {
        super(entityType, level);
    }

    public IncendiaryGrenade(Level level) {
        super(ModEntities.FIRE_GRENADE.get(), level);
    }

    public IncendiaryGrenade(LivingEntity thrower, Level level) {
        super(ModEntities.FIRE_GRENADE.get(), thrower, level);
    }

    @Override
    public void onSurfaceHit(BlockHitResult result) {
        super.onSurfaceHit(result);
        // Only an UP-face hit that is not yet activated and passes the m_5776_ check starts the
        // fire, centred on the neighbouring block toward Direction.UP.
        if (result.m_82434_() == Direction.UP && !f_19853_.m_5776_() && !isActivated()) {
            fireCenter = result.m_82425_().m_142300_(Direction.UP);
            setActivated(true);
        }
    }

    @Override
    public void activatedChanged(boolean activated) {
        if (!activated || f_19853_.m_5776_()) {
            return;
        }

        if (fireCenter == null) {
            fireCenter = this.m_142538_();
        }

        // With one of the listed fluids at the centre, the grenade ends here without sound,
        // particles or fire.
        if (isExtinguished(fireCenter)) {
            this.m_6074_();
            return;
        }

        maximumRing = Mth.m_14165_(Configuration.SERVER_CONFIG.explosiveFireGrenadeRadius.get());
        f_19853_.m_5594_(null, fireCenter, SoundEvents.f_11983_, SoundSource.BLOCKS, 1.1F, 0.9F + f_19796_.nextFloat() * 0.12F);
        f_19853_.m_5594_(null, fireCenter, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.8F, 1.15F + f_19796_.nextFloat() * 0.12F);
        // The cast holds because the m_5776_ check above has already returned on the other side.
        spawnIncendiaryBurst((ServerLevel) f_19853_);
        igniteNearbyEntities();
    }

    @Override
    public void onGrenadeTick() {
        if (!isActivated() || f_19853_.m_5776_() || fireCenter == null) {
            return;
        }

        if (isExtinguished(fireCenter)) {
            this.m_6074_();
            return;
        }

        // Each spread call uses currentRing and then increments it. With maximumRing 3, rings 0 to
        // 3 are spread over four spread ticks, and the fifth spread tick calls m_6074_.
        if ((getActivatedTicksCount() % SPREAD_INTERVAL_TICKS) == 0) {
            if (currentRing <= maximumRing) {
                spreadFireRing(currentRing++);
            } else {
                this.m_6074_();
            }
        }
    }

    private void spawnIncendiaryBurst(ServerLevel serverLevel) {
        double x = fireCenter.m_123341_() + 0.5D;
        double y = fireCenter.m_123342_() + 0.2D;
        double z = fireCenter.m_123343_() + 0.5D;

        ExplosionUtil.spawnParticles(serverLevel, ModParticles.FIRE_GRENADE_FLASH.get(), x, y, z, 2, 0.08, 0.04, 0.08, 0.02);
        ExplosionUtil.spawnParticles(serverLevel, ModParticles.FIRE_GRENADE_SMOKE.get(), x, y, z, 28, 0.65, 0.35, 0.65, 0.12);
        ExplosionUtil.spawnParticles(serverLevel, ModParticles.FIRE_GRENADE_EMBER.get(), x, y, z, 45, 0.9, 0.3, 0.9, 0.16);
    }

    private void igniteNearbyEntities() {
        double radius = Configuration.SERVER_CONFIG.explosiveFireGrenadeRadius.get();
        // The box grows by radius sideways but only by max(2, radius/2) vertically; radius 6 gives
        // 3 blocks up and down.
        AABB area = this.m_142469_().m_82377_(radius, Math.max(2.0, radius * 0.5), radius);

        f_19853_.m_6443_(LivingEntity.class, area, LivingEntity::m_6084_).forEach(entity -> {
            // Scaling y by 0 on both positions compares horizontal distance only, trimming the
            // box's corners to a circle.
            double horizontalDistance = entity.m_20182_().m_82542_(1.0, 0.0, 1.0).m_82554_(this.m_20182_().m_82542_(1.0, 0.0, 1.0));
            if (horizontalDistance <= radius) {
                entity.m_20254_(ENTITY_FIRE_SECONDS);
            }
        });
    }

    // Places fire on the given ring around the centre; the chance drops towards the outer edge
    private void spreadFireRing(int ring) {
        int radius = maximumRing;

        for (int offsetX = -ring; offsetX <= ring; offsetX++) {
            for (int offsetZ = -ring; offsetZ <= ring; offsetZ++) {
                double distance = Math.sqrt(offsetX * offsetX + offsetZ * offsetZ);
                // Keeps cells whose distance lies between ring-1 and maximumRing. For ring 3 with
                // maximumRing 4, cell (3,3) at 4.24 is skipped, while (3,0) at 3 is kept.
                if (distance > radius || distance < Math.max(0, ring - 1)) {
                    continue;
                }

                BlockPos columnBase = fireCenter.m_142082_(offsetX, 0, offsetZ);
                BlockPos firePos = findSupportedAir(columnBase);
                // The position is recorded before the chance roll, so a block that fails its roll
                // is never retried in later rings.
                if (firePos == null || !processedPositions.add(firePos)) {
                    continue;
                }

                // 1 - distance/radius falls toward the edge; distance 2 of radius 4 gives 0.5. The
                // result then goes through Mth.m_14139_ with 0.34 and 0.82, and Math.max keeps a
                // zero radius from dividing by zero.
                double spreadChance = Mth.m_14139_(1.0D - (distance / Math.max(1.0D, radius)), 0.34D, 0.82D);
                if (f_19796_.nextDouble() > spreadChance) {
                    continue;
                }

                // Fire is placed only where BaseFireBlock.m_49255_ accepts the position.
                if (BaseFireBlock.m_49255_(f_19853_, firePos, Direction.UP)) {
                    f_19853_.m_46597_(firePos, BaseFireBlock.m_49245_(f_19853_, firePos));
                }
            }
        }
    }

    // Searches two blocks up and down for an air block resting on a sturdy top face
    private BlockPos findSupportedAir(BlockPos columnBase) {
        // Scans from two above to two below, so the highest air block over a sturdy top face wins.
        // Null means no fire in that column.
        for (int yOffset = 2; yOffset >= -2; yOffset--) {
            BlockPos current = columnBase.m_142082_(0, yOffset, 0);
            BlockState state = f_19853_.m_8055_(current);
            if (!state.m_60795_()) {
                continue;
            }

            BlockPos below = current.m_7495_();
            BlockState belowState = f_19853_.m_8055_(below);
            if (belowState.m_60783_(f_19853_, below, Direction.UP)) {
                return current.m_7949_();
            }
        }
        return null;
    }

    /**
     * Checked at activation and on every tick, so fluid flowing onto the centre later also ends
     * the grenade.
     */
    private boolean isExtinguished(BlockPos pos) {
        FluidState fluidState = f_19853_.m_6425_(pos);
        return fluidState.m_76152_() == Fluids.f_76193_
                || fluidState.m_76152_() == Fluids.f_76192_
                || fluidState.m_76152_() == Fluids.f_76195_
                || fluidState.m_76152_() == Fluids.f_76194_;
    }

    /**
     * Stopping motion has no effect for this grenade; only the surface hit activates it.
     */
    @Override
    public void onMotionStop(int stoppedTicks) {
        //not used
    }

    @Override
    public GrenadeItem asItem() {
        return ModItems2.fireGrenade.get();
    }
}
