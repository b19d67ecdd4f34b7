/*
 * Frag-type grenade entity that activates either after a configured number of ticks or when it
 * takes damage whose source.m_19372_() holds. On activation, where m_5776_() is false, it creates
 * a grenade explosion with the configured radius and then calls m_6074_.
 */
package grenade;

import com.craftingdead.core.world.entity.ExplosionSource;
import app.entity.ModEntities;
import com.lorvolia.mod.config.Configuration;
import item.GrenadeItem;
import item.ModItems2;
import com.lorvolia.mod.util.ExplosionUtil;

import java.util.OptionalInt;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ExplosiveGrenadeEntity extends GrenadeEntity implements ExplosionSource {

  public ExplosiveGrenadeEntity(EntityType<? extends GrenadeEntity> entityType, Level world) {
    super(entityType, world);
  }

  public ExplosiveGrenadeEntity(Level world) {
    super(ModEntities.FRAG_GRENADE.get(), world);
  }

  public ExplosiveGrenadeEntity(LivingEntity entity, Level world) {
    super(ModEntities.FRAG_GRENADE.get(), entity, world);
  }

  @Override
  public OptionalInt getMinimumTicksUntilAutoActivation() {
    // The configured value is read as a double and cast to int, so a setting of 40.7 truncates to
    // 40 ticks.
    return OptionalInt.of((int) Configuration.SERVER_CONFIG.explosivesFragGrenadeTimeBeforeExplosion.get().doubleValue());
  }

  @Override
  public boolean m_6469_(DamageSource source, float damage) {
    // Qualifying damage records the causing entity when there is one and activates the grenade,
    // while the damage is still passed to the superclass.
    if (source.m_19372_()) {
      if (source.m_7639_() != null) {
        this.setSource(source.m_7639_());
      }
      this.setActivated(true);
    }
    return super.m_6469_(source, damage);
  }

  /**
   * Coming to rest does nothing here, so within this class only the timer or qualifying damage
   * activates it.
   */
  @Override
  public void onMotionStop(int ticks) {}

  @Override
  public void activatedChanged(boolean activated) {
    // Only a change to activated, and only where m_5776_() is false, builds the explosion; m_6074_
    // runs after it.
    if (activated && !this.f_19853_.m_5776_()) {
      ExplosionUtil.createGrenadeExplosion(this,
          Configuration.SERVER_CONFIG.explosivesFragGrenadeRadius.get().floatValue(), false);
      this.m_6074_();
    }
  }

  @Override
  public void onGrenadeTick() {}

  @Override
  public GrenadeItem asItem() {
    return ModItems2.fragGrenade.get();
  }

  /**
   * Damage scales with the config value, while knockback is fixed at zero.
   */
  public float getDamageMultiplier() {
    return Configuration.SERVER_CONFIG.explosivesFragGrenadeDamageMultiplier.get().floatValue();
  }

  public double getKnockbackMultiplier() {
    return 0.0;
  }
}
