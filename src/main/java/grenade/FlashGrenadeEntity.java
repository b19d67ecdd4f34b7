package grenade;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ExplosionUtil;

import addons2.AddonsMod;
import app.entity.ModEntities;
import item.GrenadeItem;
import item.ModItems2;
import sound.ModSounds;
import supply.ModParticles;

import java.util.OptionalInt;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * A flash grenade: after its fuse it goes off with a bang, and every client whose player is close
 * enough is blinded for a time that shrinks with distance and is shorter when looking away.
 */
public class FlashGrenadeEntity extends GrenadeEntity {

    /**
     * Blindness at point-blank range while looking at the flash, in ticks.
     */
    private static final int MAX_FLASH_TICKS = 200;
    /**
     * Share of the blindness kept when the flash is outside the view.
     */
    private static final float LOOKING_AWAY_FACTOR = 0.25F;

    public FlashGrenadeEntity(EntityType<? extends GrenadeEntity> entityType, Level level) {
        super(entityType, level);
    }

    public FlashGrenadeEntity(Level level) {
        super(ModEntities.FLASH_GRENADE.get(), level);
    }

    public FlashGrenadeEntity(LivingEntity thrower, Level level) {
        super(ModEntities.FLASH_GRENADE.get(), thrower, level);
    }

    @Override
    public OptionalInt getMinimumTicksUntilAutoActivation() {
        // Timed from the throw, not from landing; onMotionStop does nothing for this grenade.
        return OptionalInt.of(Configuration.SERVER_CONFIG.explosivesFlashGrenadeTimeBeforeExplosion.get().intValue());
    }

    @Override
    public OptionalInt getMinimumTicksUntilAutoDeactivation() {
        // This counts activated ticks; when it runs out, the grenade is discarded.
        return OptionalInt.of(Configuration.SERVER_CONFIG.explosivesFlashGrenadeTimeBeforeDeactivation.get().intValue());
    }

    /**
     * Ticks of blindness for the given viewer: full at the grenade, falling linearly to nothing at
     * the configured radius; a flash outside the viewer's sight counts for a quarter.
     */
    public int calculateFlashDuration(LivingEntity viewer, boolean insideView) {
        double radius = Configuration.SERVER_CONFIG.explosivesFlashRadius.get();
        double distance = Math.sqrt(viewer.m_20280_(this));
        // This also covers a radius of zero or less, where every viewer gets 0.
        if (distance >= radius) {
            return 0;
        }
        // Example: radius 10 and distance 4 give strength 0.6 and 120 ticks; looking away makes it
        // 0.15 and 30 ticks.
        float strength = (float) (1.0D - distance / radius);
        if (!insideView) {
            strength *= LOOKING_AWAY_FACTOR;
        }
        return Math.round(MAX_FLASH_TICKS * strength);
    }

    @Override
    public void onMotionStop(int stoppedTicks) {}

    @Override
    public void activatedChanged(boolean activated) {
        if (activated) {
            // Each side does its own part. The flash comes in the branch that reaches the client
            // dist; the sound and smoke come in the other, which casts the level to ServerLevel.
            if (this.f_19853_.m_5776_()) {
                AddonsMod.getInstance().getClientDist().applyFlashEffect(this);
            } else {
                this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        ModSounds.FLASH_EXPLODE.get(), SoundSource.BLOCKS, 4.0F, 1.0F);
                ExplosionUtil.spawnParticles((ServerLevel) this.f_19853_, ModParticles.FLASH_GRENADE_AFTERSMOKE.get(),
                        this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 16, 0.4D, 0.3D, 0.4D, 0.02D);
            }
        } else if (!this.f_19853_.m_5776_()) {
            this.m_6074_();
        }
    }

    @Override
    public void onGrenadeTick() {}

    @Override
    public GrenadeItem asItem() {
        return ModItems2.flashGrenade.get();
    }
}
