package grenade;

import com.craftingdead.core.world.entity.grenade.Grenade;

import app.entity.Projectile2;
import damage.CustomDamageSource;
import item.GrenadeItem;
import sound.ModSounds;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A thrown grenade. It flies under gravity, bounces off blocks (or sticks to them when sticky),
 * and counts the ticks it has been still. Activation is either timed (after the subclass's
 * minimum ticks) or triggered by the subclass; an activated grenade may deactivate itself after
 * its own minimum ticks. The subclasses decide what activation does.
 */
public abstract class GrenadeEntity extends Projectile2 implements Grenade {

    private static final EntityDataAccessor<Boolean> ACTIVATED =
            SynchedEntityData.m_135353_(GrenadeEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> STOPPED_MOVING =
            SynchedEntityData.m_135353_(GrenadeEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> HIT_DIRECTION =
            SynchedEntityData.m_135353_(GrenadeEntity.class, EntityDataSerializers.f_135028_);

    private static final double GRAVITY = 0.05D;
    private static final double AIR_DRAG = 0.99D;
    /**
     * Share of the speed kept after a bounce; below MIN_BOUNCE_SPEED the grenade comes to rest.
     */
    private static final double BOUNCE_FACTOR = 0.45D;
    private static final double MIN_BOUNCE_SPEED = 0.12D;

    /**
     * Ticks spent in water or lava; the smoke grenades count and reset it themselves.
     */
    protected int underwaterTicks;

    private int activatedTicksCount;
    private int stoppedTicksCount;
    private boolean sticky;

    protected GrenadeEntity(EntityType<? extends GrenadeEntity> type, Level level) {
        super(type, level);
    }

    protected GrenadeEntity(EntityType<? extends GrenadeEntity> type, LivingEntity thrower, Level level) {
        this(type, level);
        this.setSource(thrower);
        this.m_5602_(thrower);
        this.m_6034_(thrower.m_20185_(), thrower.m_20188_() - 0.1D, thrower.m_20189_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(ACTIVATED, false);
        this.f_19804_.m_135372_(STOPPED_MOVING, false);
        this.f_19804_.m_135372_(HIT_DIRECTION, Direction.UP.ordinal());
    }

    // ── Behaviour the grenade kinds supply ──────────────────────────────────

    public abstract void onMotionStop(int stoppedTicks);

    public abstract void activatedChanged(boolean activated);

    public abstract void onGrenadeTick();

    @Override
    public abstract GrenadeItem asItem();

    /**
     * Ticks after the throw at which the grenade activates on its own; empty means never.
     */
    public OptionalInt getMinimumTicksUntilAutoActivation() {
        return OptionalInt.empty();
    }

    /**
     * Activated ticks after which the grenade deactivates on its own; empty means never.
     */
    public OptionalInt getMinimumTicksUntilAutoDeactivation() {
        return OptionalInt.empty();
    }

    /**
     * Only charges meant for the remote detonator answer true.
     */
    public boolean canBeRemotelyActivated() {
        return false;
    }

    // ── State ───────────────────────────────────────────────────────────────

    public boolean isActivated() {
        return this.f_19804_.m_135370_(ACTIVATED);
    }

    /**
     * Activating or deactivating restarts the activated tick count and tells the subclass; setting
     * the state it already has does nothing. Only the server sets it; clients follow in m_7350_.
     */
    public void setActivated(boolean activated) {
        if (this.isActivated() == activated || this.f_19853_.m_5776_()) {
            return;
        }
        this.f_19804_.m_135381_(ACTIVATED, activated);
        this.activatedTicksCount = 0;
        this.activatedChanged(activated);
    }

    /**
     * The client takes the server's activation when it arrives, whatever its own tick count.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (ACTIVATED.equals(key) && this.f_19853_.m_5776_()) {
            this.activatedTicksCount = 0;
            this.activatedChanged(this.isActivated());
        }
    }

    public int getActivatedTicksCount() {
        return this.activatedTicksCount;
    }

    public boolean hasStoppedMoving() {
        return this.f_19804_.m_135370_(STOPPED_MOVING);
    }

    /**
     * The face of the block the grenade last came to rest on (UP until then).
     */
    public Direction getHitDirection() {
        return Direction.values()[this.f_19804_.m_135370_(HIT_DIRECTION)];
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public DamageSource createDamageSource() {
        return CustomDamageSource.grenadeDamage(this, this.getSource().orElse(null));
    }

    // ── Ticking and movement ────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.hasStoppedMoving()) {
            this.onMotionStop(++this.stoppedTicksCount);
        } else {
            this.move();
        }

        if (!this.isActivated()) {
            OptionalInt activateAt = this.getMinimumTicksUntilAutoActivation();
            if (activateAt.isPresent() && this.f_19797_ >= activateAt.getAsInt()) {
                this.setActivated(true);
            }
        } else {
            this.activatedTicksCount++;
            OptionalInt deactivateAt = this.getMinimumTicksUntilAutoDeactivation();
            if (deactivateAt.isPresent() && this.activatedTicksCount >= deactivateAt.getAsInt()) {
                this.setActivated(false);
            }
        }

        if (this.m_6084_()) {
            this.onGrenadeTick();
        }
    }

    private void move() {
        Vec3 motion = this.m_20184_();
        if (!this.m_20068_()) {
            motion = motion.m_82520_(0.0D, -GRAVITY, 0.0D);
        }

        Entity hitEntity = this.findEntityInPath(motion);
        if (hitEntity != null) {
            this.onEntityHit(hitEntity);
            if (!this.m_6084_()) {
                return;
            }
        }

        Vec3 next = this.m_20182_().m_82549_(motion);
        BlockPos nextPos = new BlockPos(Math.floor(next.f_82479_), Math.floor(next.f_82480_), Math.floor(next.f_82481_));
        BlockState nextState = this.f_19853_.m_8055_(nextPos);
        if (nextState != null && !nextState.m_60812_(this.f_19853_, nextPos).m_83281_()) {
            this.m_20256_(motion);
            this.onSurfaceHit(new BlockHitResult(next, this.hitFace(motion, nextPos), nextPos, false));
            return;
        }

        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        this.m_20256_(motion.m_82490_(AIR_DRAG));
    }

    private Entity findEntityInPath(Vec3 motion) {
        List<Entity> entities = this.f_19853_.m_6249_(this, this.m_142469_().m_82369_(motion).m_82400_(0.3D),
                entity -> entity.m_6084_() && entity != this.getSource().orElse(null)
                        && !(entity instanceof GrenadeEntity));
        return entities.isEmpty() ? null : entities.get(0);
    }

    /**
     * An entity in the grenade's path stops it in mid air unless a subclass does more.
     */
    protected void onEntityHit(Entity entity) {
        this.m_20256_(this.m_20184_().m_82490_(0.2D));
    }

    /**
     * The face the grenade crossed into the block, as the game's block clip finds it: of the axes whose block
     * coordinate changed, the one whose boundary it crossed last.
     */
    private Direction hitFace(Vec3 motion, BlockPos nextPos) {
        Vec3 from = this.m_20182_();
        double ax = crossing(from.f_82479_, motion.f_82479_, nextPos.m_123341_());
        double ay = crossing(from.f_82480_, motion.f_82480_, nextPos.m_123342_());
        double az = crossing(from.f_82481_, motion.f_82481_, nextPos.m_123343_());
        if (ay >= ax && ay >= az) {
            return motion.f_82480_ < 0 ? Direction.UP : Direction.DOWN;
        }
        if (ax >= az) {
            return motion.f_82479_ < 0 ? Direction.EAST : Direction.WEST;
        }
        return motion.f_82481_ < 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // The share of the step at which the coordinate enters the block's cell; -1 when it stays in its own cell.
    private static double crossing(double from, double step, int cell) {
        return Math.floor(from) == cell ? -1.0D : ((step > 0 ? cell : cell + 1) - from) / step;
    }

    /**
     * A sticky grenade stays where it hit. Others bounce off the face with part of their speed and
     * come to rest once that speed is too small.
     */
    public void onSurfaceHit(BlockHitResult result) {
        Vec3 motion = this.m_20184_();
        Direction face = result.m_82434_();
        if (!this.sticky) {
            Vec3 bounced = switch (face.m_122434_()) {
                case X -> new Vec3(-motion.f_82479_, motion.f_82480_, motion.f_82481_);
                case Y -> new Vec3(motion.f_82479_, -motion.f_82480_, motion.f_82481_);
                case Z -> new Vec3(motion.f_82479_, motion.f_82480_, -motion.f_82481_);
            };
            bounced = bounced.m_82490_(BOUNCE_FACTOR);
            if (bounced.m_82553_() >= MIN_BOUNCE_SPEED) {
                this.m_20256_(bounced);
                if (!this.f_19853_.m_5776_()) {
                    this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            ModSounds.GRENADE_BOUNCE.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
                }
                return;
            }
        }
        this.m_20256_(Vec3.f_82478_);
        if (face == Direction.UP) {
            // Rest on the top of the block that was hit.
            this.m_6034_(this.m_20185_(), result.m_82425_().m_123342_() + 1.0D, this.m_20189_());
        }
        this.f_19804_.m_135381_(HIT_DIRECTION, face.ordinal());
        this.f_19804_.m_135381_(STOPPED_MOVING, true);
        this.stoppedTicksCount = 0;
    }

    // ── Saving and spawning ─────────────────────────────────────────────────

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("activated", this.isActivated());
        tag.m_128405_("activatedTicksCount", this.activatedTicksCount);
        tag.m_128379_("stoppedMoving", this.hasStoppedMoving());
        tag.m_128405_("hitDirection", this.f_19804_.m_135370_(HIT_DIRECTION));
        tag.m_128405_("stoppedTicksCount", this.stoppedTicksCount);
        tag.m_128379_("sticky", this.sticky);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Restored without calling activatedChanged, so loading never re-triggers an explosion.
        this.f_19804_.m_135381_(ACTIVATED, tag.m_128471_("activated"));
        this.activatedTicksCount = tag.m_128451_("activatedTicksCount");
        this.f_19804_.m_135381_(STOPPED_MOVING, tag.m_128471_("stoppedMoving"));
        this.f_19804_.m_135381_(HIT_DIRECTION, tag.m_128451_("hitDirection"));
        this.stoppedTicksCount = tag.m_128451_("stoppedTicksCount");
        this.sticky = tag.m_128471_("sticky");
    }

    @Override
    public Packet<?> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
