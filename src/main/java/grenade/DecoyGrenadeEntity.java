/*
 * A decoy grenade that arms itself on its first tick at rest and, while armed, plays fake shots on
 * the server. GrenadeEntity counts the armed ticks and deactivates it after the configured time.
 * That deactivation, not activation, makes a small explosion without knockback and removes the
 * decoy.
 */
package grenade;

import com.craftingdead.core.world.entity.ExplosionSource;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ExplosionUtil;

import app.entity.ModEntities;
import item.GrenadeItem;
import item.ModItems2;
import sound.ModSounds;

import java.util.OptionalInt;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * A decoy: once it lies still it fakes gunfire at random intervals, and when its time runs out
 * it goes off with a small blast.
 */
public class DecoyGrenadeEntity extends GrenadeEntity implements ExplosionSource {

    public DecoyGrenadeEntity(EntityType<? extends GrenadeEntity> entityType, Level level) {
        super(entityType, level);
    }

    public DecoyGrenadeEntity(Level level) {
        super(ModEntities.DECOY_GRENADE.get(), level);
    }

    public DecoyGrenadeEntity(LivingEntity thrower, Level level) {
        super(ModEntities.DECOY_GRENADE.get(), thrower, level);
    }

    @Override
    public OptionalInt getMinimumTicksUntilAutoDeactivation() {
        // Counted in ticks since activation, so the time starts only once the decoy lies still.
        return OptionalInt.of(Configuration.SERVER_CONFIG.explosivesDecoyGrenadeTimeBeforeDeactivation.get().intValue());
    }

    @Override
    public void onMotionStop(int stoppedTicks) {
        // Only the first still tick arms it; later still ticks pass 2, 3 and so on and do nothing.
        if (stoppedTicks == 1) {
            this.setActivated(true);
        }
    }

    @Override
    public void activatedChanged(boolean activated) {
        // Clients also see the flag turn false through the synced value, but only the server
        // explodes.
        if (!activated && !this.f_19853_.m_5776_()) {
            ExplosionUtil.createGrenadeExplosion(this,
                    Configuration.SERVER_CONFIG.explosivesDecoyGrenadeRadius.get().floatValue(), false);
            this.m_6074_();
        }
    }

    @Override
    public void onGrenadeTick() {
        // Bursts of fake shots, on average one every ten ticks, with a slightly varying pitch.
        if (this.isActivated() && !this.f_19853_.m_5776_() && this.f_19796_.nextInt(10) == 0) {
            // Volume 3; pitch lands between 0.9 and 1.1.
            this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.DRY_FIRE.get(), SoundSource.PLAYERS, 3.0F, 0.9F + this.f_19796_.nextFloat() * 0.2F);
        }
    }

    public float getDamageMultiplier() {
        return Configuration.SERVER_CONFIG.explosivesDecoyGrenadeDamageMultiplier.get().floatValue();
    }

    public double getKnockbackMultiplier() {
        // Zero, so the blast pushes nothing.
        return 0.0;
    }

    @Override
    public GrenadeItem asItem() {
        return ModItems2.decoyGrenade.get();
    }
}
