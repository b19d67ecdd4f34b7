/*
 * Gas grenade entity that activates on the first tick after it stops moving and is removed on
 * deactivation, which follows the configured timer. While it is active, each tick widens an effect
 * radius and poisons players who lack a gas-immune hat. Every fifth tick it also scatters gray or
 * black smoke.
 */
package grenade;

import com.craftingdead.core.particle.GrenadeSmokeParticleData;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.craftingdead.core.world.item.equipment.Hat;
import app.entity.ModEntities;
import com.lorvolia.mod.config.Configuration;
import effects.ModMobEffects2;
import item.GrenadeItem;
import item.ModItems2;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class SmokeGrenadeEntity extends GrenadeEntity {

  public static final GrenadeSmokeParticleData LARGE_GRAY_SMOKE =
      new GrenadeSmokeParticleData(0.5F, 0.5F, 0.5F, 1.0F);
  public static final GrenadeSmokeParticleData LARGE_BLACK_SMOKE =
      new GrenadeSmokeParticleData(0.2F, 0.2F, 0.2F, 1.0F);

  public SmokeGrenadeEntity(EntityType<? extends GrenadeEntity> entityType, Level world) {
    super(entityType, world);
  }

  public SmokeGrenadeEntity(Level world) {
    super(ModEntities.GAS_GRENADE.get(), world);
  }

  public SmokeGrenadeEntity(LivingEntity entity, Level world) {
    super(ModEntities.GAS_GRENADE.get(), entity, world);
  }

  // Ticks until deactivation, taken from the server config
  @Override
  public OptionalInt getMinimumTicksUntilAutoDeactivation() {
    return OptionalInt.of(Configuration.SERVER_CONFIG.explosivesGasGrenadeTimeBeforeDeactivation.get().intValue());
  }

  @Override
  public void onMotionStop(int ticks) {
    // Only a ticks value of exactly 1 activates it, so later resting ticks do not call
    // setActivated again.
    if (ticks == 1) {
      this.setActivated(true);
    }
  }

  @Override
  public void activatedChanged(boolean activated) {
    if (!activated && !this.f_19853_.m_5776_()) {
      this.m_6074_();
    }
  }

  @Override
  public void onGrenadeTick() {
    if (!this.isActivated()) {
      return;
    }

    // The counter grows while the block at m_142538_() holds either checked fluid and resets the
    // first tick it does not. Fluid ticks produce no effect or particles.
    FluidState fluidState = this.f_19853_.m_6425_(this.m_142538_());
    if (fluidState.m_76152_() == Fluids.f_76193_
        || fluidState.m_76152_() == Fluids.f_76192_) {
      this.underwaterTicks++;

      // Stop smoke animation underwater, but allow it time to die out
      if (this.underwaterTicks >= 80 && this.f_19853_.m_5776_()) {
        this.m_6074_();
      }

      return;
    }
    this.underwaterTicks = 0;

    int activatedTicksCount = this.getActivatedTicksCount();
    // The fraction min(ticks, 30)/30 reaches 1 at tick 30 and goes no higher, and it is passed to
    // Mth.m_14139_ with 2 and 5. The result is scaled by the configured gas radius.
    double radius = Mth.m_14139_(Math.min(activatedTicksCount, 30) / 30.0D, 2.0D, 5.0D)
        * Configuration.SERVER_CONFIG.explosivesGasGrenadeRadius.get();

    // Close enough, really, since the check is only done for players and isn't absolutely exact
    List<Entity> nearbyEntities = this.f_19853_
        .m_6249_(this, this.m_142469_().m_82400_(radius), e -> e instanceof Player);

    // Players without a gas-immune hat get the effect
    nearbyEntities.forEach(e -> {
      Player p = (Player) e;
      // A missing capability or missing hat falls to orElse(false). The 400-tick effect is
      // therefore reapplied each active tick to anyone in range.
      if (!p.getCapability(LivingExtension.CAPABILITY).resolve()
          .flatMap(livingExtension ->
              livingExtension.getEquipmentInSlot(Equipment.Slot.HAT, Hat.class))
          .map(Hat::immuneToGas).orElse(false)) {
        p.m_7292_(
            new MobEffectInstance(ModMobEffects2.POISON.get(), 400, 0, false, false));
      }
    });

    // Don't spawn smoke particles every tick
    if (activatedTicksCount % 5 != 0) {
      return;
    }

    // Particle count scales with the volume of a sphere of half the radius
    double shellVolume = 4.0D / 3.0D * Math.PI * Math.pow(radius / 2, 3.0D) / 3.0D;

    for (int i = 0; i < shellVolume; i++) {
      double theta = this.f_19796_.nextDouble() * 2.0D * Math.PI;
      // Taking acos of a uniform value in [-1, 1] spreads directions evenly over the sphere
      // instead of bunching them at the poles.
      double phi = Math.acos(2.0D * this.f_19796_.nextDouble() - 1.0D);

      double x = radius * Math.sin(phi) * Math.cos(theta);
      // The absolute value keeps y at or above the grenade, and the extra random factor places it
      // between the grenade's height and the sphere surface.
      double y = radius * Math.abs(Math.sin(phi) * Math.sin(theta)) * this.f_19796_.nextDouble();
      double z = radius * Math.cos(phi);

      // Each particle picks gray or black with equal odds.
      GrenadeSmokeParticleData smokeParticle = this.f_19796_.nextDouble() < 0.5D ? LARGE_GRAY_SMOKE : LARGE_BLACK_SMOKE;
      this.f_19853_.m_6493_(smokeParticle, true, this.m_20185_() + x,
          this.m_20186_() + y, this.m_20189_() + z, 0.0D, 0.0D, 0.0D);
    }
  }

  @Override
  public GrenadeItem asItem() {
    return ModItems2.gasGrenade.get();
  }
}
