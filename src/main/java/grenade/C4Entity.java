/*
 * A C4 charge that explodes only when activated: by the remote detonator, by detonateNow, or by
 * explosion damage, since landing does nothing and it has no timed fuse. On the server, a hit on a
 * FlyEntity can hand the charge to that fly. The fly's UUID and a synced flag then mark the charge
 * as carried, and each server tick pins it to the fly's position. Activation tells the fly to
 * forget the charge, makes an explosion of the configured radius and removes the charge. The fly
 * UUID is kept in the save data.
 */
package grenade;

import com.craftingdead.core.world.entity.ExplosionSource;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ExplosionUtil;

import app.entity.ModEntities;
import item.GrenadeItem;
import item.ModItems2;
import perch.FlyEntity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A C4 charge. It sticks where it lands (the item makes it sticky), waits for the remote
 * detonator or an explosion, and then blows up. Thrown onto a tamed fly that accepts it, the
 * charge rides on the fly until the fly sets it off.
 */
public class C4Entity extends GrenadeEntity implements ExplosionSource {

    /**
     * Synced so clients also know the charge is carried; the fly's UUID itself is set only on the
     * server and in the save.
     */
    private static final EntityDataAccessor<Boolean> ATTACHED_TO_FLY =
            SynchedEntityData.m_135353_(C4Entity.class, EntityDataSerializers.f_135035_);

    /**
     * Null while the charge is free; resolved anew each time through the server level, so a fly
     * that cannot be found makes the charge fall off.
     */
    private UUID attachedFlyUuid;

    public C4Entity(EntityType<? extends GrenadeEntity> entityType, Level level) {
        super(entityType, level);
    }

    public C4Entity(Level level) {
        super(ModEntities.C4_EXPLOSIVE.get(), level);
    }

    public C4Entity(LivingEntity thrower, Level level) {
        super(ModEntities.C4_EXPLOSIVE.get(), thrower, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // super must run first so GrenadeEntity's own synced values are defined as well.
        this.f_19804_.m_135372_(ATTACHED_TO_FLY, false);
    }

    public boolean isAttachedToFly() {
        return this.f_19804_.m_135370_(ATTACHED_TO_FLY);
    }

    @Override
    public boolean canBeRemotelyActivated() {
        return true;
    }

    /**
     * Sets the charge off at once, wherever it is.
     */
    public void detonateNow() {
        // setActivated ignores clients and an already active charge, so calling this twice
        // explodes once.
        this.setActivated(true);
    }

    @Override
    public boolean m_6469_(DamageSource source, float damage) {
        // Another explosion sets the charge off, credited to that explosion's cause if known.
        if (source.m_19372_()) {
            if (source.m_7639_() != null) {
                this.setSource(source.m_7639_());
            }
            this.setActivated(true);
        }
        // Damage handling continues after activation, though on the server the charge has by then
        // been removed in activatedChanged.
        return super.m_6469_(source, damage);
    }

    @Override
    protected void onEntityHit(Entity entity) {
        // Without a source entity, or if the fly refuses, the charge falls through to the normal
        // hit, which cuts its speed to a fifth.
        if (!this.f_19853_.m_5776_() && !this.isAttachedToFly() && entity instanceof FlyEntity fly) {
            Entity source = this.getSource().orElse(null);
            if (source != null && fly.attachC4(source.m_142081_(), this.m_142081_())) {
                this.attachedFlyUuid = fly.m_142081_();
                this.f_19804_.m_135381_(ATTACHED_TO_FLY, true);
                // From here on onGrenadeTick keeps the charge on the fly.
                this.m_20256_(Vec3.f_82478_);
                return;
            }
        }
        super.onEntityHit(entity);
    }

    @Override
    public void onMotionStop(int stoppedTicks) {}

    @Override
    public void activatedChanged(boolean activated) {
        // Clients also get this call when the flag syncs, but only the server explodes and removes
        // the entity.
        if (activated && !this.f_19853_.m_5776_()) {
            FlyEntity fly = this.getAttachedFly();
            if (fly != null) {
                // The fly drops its record of this charge before the blast.
                fly.clearDetonatedC4(this.m_142081_());
            }
            ExplosionUtil.createGrenadeExplosion(this,
                    Configuration.SERVER_CONFIG.explosivesC4Radius.get().floatValue(), true);
            this.m_6074_();
        }
    }

    @Override
    public void onGrenadeTick() {
        // Clients take the position from the server.
        if (!this.isAttachedToFly() || this.f_19853_.m_5776_()) {
            return;
        }
        FlyEntity fly = this.getAttachedFly();
        // A charge whose fly is gone or no longer carries it falls off where it is.
        if (fly == null || !fly.m_6084_() || !fly.hasAttachedC4()) {
            this.attachedFlyUuid = null;
            this.f_19804_.m_135381_(ATTACHED_TO_FLY, false);
            return;
        }
        // move runs before this each tick, so zeroed motion means the charge drifts by only one
        // gravity step (0.05) before being snapped back.
        this.m_6034_(fly.m_20185_(), fly.m_20186_(), fly.m_20189_());
        this.m_20256_(Vec3.f_82478_);
    }

    private FlyEntity getAttachedFly() {
        if (this.attachedFlyUuid != null && this.f_19853_ instanceof ServerLevel level
                && level.m_8791_(this.attachedFlyUuid) instanceof FlyEntity fly) {
            return fly;
        }
        return null;
    }

    public float getDamageMultiplier() {
        return Configuration.SERVER_CONFIG.explosivesC4DamageMultiplier.get().floatValue();
    }

    public double getKnockbackMultiplier() {
        // Full knockback, unlike the decoy and pipe bomb, which use 0.0.
        return 1.0;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Written only while carried; loading treats the key's presence as carried, so a saved
        // charge resumes following its fly or drops on the first tick if the fly is gone.
        if (this.attachedFlyUuid != null) {
            tag.m_128362_("attachedFly", this.attachedFlyUuid);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("attachedFly")) {
            this.attachedFlyUuid = tag.m_128342_("attachedFly");
            this.f_19804_.m_135381_(ATTACHED_TO_FLY, true);
        }
    }

    @Override
    public GrenadeItem asItem() {
        return ModItems2.c4Explosive.get();
    }
}
