package grenade;

import com.craftingdead.core.world.entity.ExplosionSource;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ExplosionUtil;

import app.entity.ModEntities;
import item.GrenadeItem;
import item.ModItems2;
import mob.goals.AttractorRegistry;
import sound.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * A pipe bomb: once it lies still it starts beeping and draws nearby mobs to it (through the
 * attractor registry), then explodes when its fuse has run.
 */
public class PipeBombEntity extends GrenadeEntity implements ExplosionSource {

    private static final int BEEP_INTERVAL_TICKS = 10;

    public PipeBombEntity(EntityType<? extends GrenadeEntity> entityType, Level level) {
        super(entityType, level);
    }

    public PipeBombEntity(Level level) {
        super(ModEntities.PIPE_BOMB.get(), level);
    }

    public PipeBombEntity(LivingEntity thrower, Level level) {
        super(ModEntities.PIPE_BOMB.get(), thrower, level);
    }

    /**
     * A pipe bomb draws mobs while it is armed and still in the world.
     */
    public boolean isAttracting() {
        return this.isActivated() && this.m_6084_();
    }

    @Override
    public void onMotionStop(int stoppedTicks) {
        // Arms on the first still tick only; the fuse below counts activated ticks from then on.
        if (stoppedTicks == 1) {
            this.setActivated(true);
        }
    }

    @Override
    public void activatedChanged(boolean activated) {
        if (activated) {
            AttractorRegistry.register(this);
        } else {
            AttractorRegistry.unregister(this);
        }
    }

    @Override
    public void onGrenadeTick() {
        if (!this.isActivated() || this.f_19853_.m_5776_()) {
            return;
        }
        // Registering again is harmless; it also covers a bomb that was armed when it was saved.
        AttractorRegistry.register(this);
        // activatedTicksCount is already 1 on the arming tick. With a fuse of 60 it beeps at 10,
        // 20 and so on up to 50, and explodes at 60 without reaching the beep check.
        int fuse = Configuration.SERVER_CONFIG.explosivesPipeBombTimeBeforeExplosion.get().intValue();
        if (this.getActivatedTicksCount() >= fuse) {
            // Unregistered before the blast so the registry keeps no bomb that is gone.
            AttractorRegistry.unregister(this);
            ExplosionUtil.createGrenadeExplosion(this,
                    Configuration.SERVER_CONFIG.explosivesPipeBombRadius.get().floatValue(), false);
            this.m_6074_();
            return;
        }
        if (this.getActivatedTicksCount() % BEEP_INTERVAL_TICKS == 0) {
            this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.DETONATOR_CLICK.get(), SoundSource.BLOCKS, 1.5F, 1.6F);
        }
    }

    public float getDamageMultiplier() {
        return Configuration.SERVER_CONFIG.explosivesPipeBombDamageMultiplier.get().floatValue();
    }

    public double getKnockbackMultiplier() {
        return 0.0;
    }

    @Override
    public GrenadeItem asItem() {
        return ModItems2.pipeBomb.get();
    }
}
