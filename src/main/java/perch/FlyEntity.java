/*
 * A tamable flying mob with three jobs: holding still at a recorded point, carrying an attached C4
 * and flying it into a chosen block or entity, and, while untamed, fleeing players and nipping
 * nearby tagged entities. Synced data carries the persistence flag, the mode, the C4 flag, the
 * attack flag and the attack yaw and pitch to clients. NBT keeps the mode, the sleeping spot and
 * the C4 UUIDs but drops any attack in progress. An attack needs a successful attachC4 first.
 * setAttackBlock or setAttackEntity then raise the attack flag, which starts AttackTargetGoal.
 * That goal drives tickAttackTarget each tick until contact or the fuse calls detonateAttachedC4.
 */
package perch;

import com.google.common.base.Predicate;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.BlockSearch;

import addon.tags.AddonBlockTags;
import addon.tags.AddonEntityTags;
import addon.tags.AddonItemTags;
import app.entity.ModEntities;
import grenade.C4Entity;
import item.ModItems2;
import sound.ModSounds;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.util.AirAndWaterRandomPos;
import net.minecraft.world.entity.ai.util.HoverRandomPos;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

public class FlyEntity extends TamableAnimal implements FlyingAnimal {
    private static final double OWNER_FOLLOW_SPEED = 1.15;
    /**
     * Stored squared so it compares directly with the m_20280_ values in FollowOwnerGoal; 32 * 32
     * = 1024 is a 32-block radius.
     */
    private static final double MAX_OWNER_FOLLOW_DISTANCE_SQR = 32 * 32;
    public static final double MAX_ATTACK_DISTANCE = 256;
    /**
     * Base attack speed before the config multiplier. With a multiplier of 1.0 the fly moves 0.18
     * blocks per tick, and its node-acceptance distance is max(0.75, 0.225) = 0.75.
     */
    private static final double C4_ATTACK_BLOCKS_PER_TICK = 0.18;
    /**
     * The fuse runs on wall-clock milliseconds from System.currentTimeMillis, not game ticks. It
     * therefore lasts 30 seconds of real time whatever the tick rate.
     */
    private static final long C4_ATTACK_FUSE_MILLIS = 30000L;
    /**
     * Least number of tickAttackTarget calls between two path rebuilds while a path already
     * exists.
     */
    private static final int C4_ATTACK_REPATH_TICKS = 5;

	/**
	 * Counts ticks spent while isInNether holds, and the mob is discarded once it passes 1200. It
	 * is not written to NBT, so it starts from 0 again after a reload.
	 */
	private int conversionTime = 0;

	/**
	 * Each key is registered on this class and given its default in m_8097_. The attack yaw and
	 * pitch are written only by facePosition, and only while the attack flag is set.
	 */
	private static final EntityDataAccessor<Boolean> PERSISTENT = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> FLY_MODE = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> ATTACHED_C4 = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ATTACKING_TARGET = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> ATTACK_YAW = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ATTACK_PITCH = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135029_);

    /**
     * The block and exact position where the owner put the fly to sleep. m_7380_ saves the block
     * as a packed long and the position as three doubles.
     */
    private BlockPos sleepingCenter;
	private Vec3 sleepingPosition;
	/**
	 * The current spin rate and how many ticks it has left; m_8119_ picks a new random pair when
	 * the count runs out.
	 */
	private float sleepingTurnSpeed;
	private int sleepingTurnTicks;

    /**
     * The owner UUID is used only when a fresh C4Entity has to be built at detonation, so the
     * owner can be set as its source. The C4 UUID links to an existing C4 entity.
     */
    private UUID c4OwnerUuid;
    private UUID attachedC4Uuid;

    /**
     * Attack state. beginAttack and clearAttackTarget reset all of it together, and each setter
     * leaves only one of attackBlockPos and attackEntityUuid non-null.
     */
    private BlockPos attackBlockPos;
    private UUID attackEntityUuid;
    private long attackStartTimestamp;
    private Path attackPath;
    private BlockPos attackPathTarget;
    /**
     * -1 means no steering node has been chosen for the path's current node yet.
     * getAttackSteeringTarget recomputes whenever this differs from the path's node index.
     */
    private int attackSteeringNodeIndex = -1;
    private int attackRepathCooldown;
    private Vec3 lastAttackProgressPosition;
    private int stalledAttackTicks;
    private boolean attackPathFailed;
    private Vec3 failedAttackWanderTarget;
    private int failedAttackWanderCooldown;

	public FlyEntity(EntityType<? extends TamableAnimal> type, Level level) {
		super(type, level);
        // Swaps in a FlyingMoveControl so movement is steered in three dimensions.
        this.f_21342_ = new FlyingMoveControl(this, 20, true);
        // A cost of -1 makes fire, water, cocoa and fence nodes unusable for path finding. Water
        // borders stay usable but cost 16.
        this.m_21441_(BlockPathTypes.DANGER_FIRE, -1.0F);
        this.m_21441_(BlockPathTypes.WATER, -1.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 16.0F);
        this.m_21441_(BlockPathTypes.COCOA, -1.0F);
        this.m_21441_(BlockPathTypes.FENCE, -1.0F);
	}

	@Override
	protected void m_7355_(@NotNull BlockPos pos, @NotNull BlockState state) {
		// 不播放脚步声
	}

	@Override
	public void m_7380_(@NotNull CompoundTag tag) {
		// Writes the persistence flag and the mode name, the sleeping spot only when set, and the
		// C4 flag and UUIDs. Attack target fields are never written, so an attack does not survive
		// a save.
		super.m_7380_(tag);
        tag.m_128379_("NoFlyPersistent", this.isPersistent());
        tag.m_128359_("FlyMode", this.getFlyMode().name());
        if (this.sleepingCenter != null) {
            tag.m_128356_("SleepingCenter", this.sleepingCenter.m_121878_());
        }
        if (this.sleepingPosition != null) {
            tag.m_128347_("SleepingX", this.sleepingPosition.f_82479_);
            tag.m_128347_("SleepingY", this.sleepingPosition.f_82480_);
            tag.m_128347_("SleepingZ", this.sleepingPosition.f_82481_);
        }
        // Written for completeness only: m_7378_ rebuilds the C4 flag from whether AttachedC4Uuid
        // is present and never reads this key.
        tag.m_128379_("HasAttachedC4", this.hasAttachedC4());
        if (this.c4OwnerUuid != null) {
            tag.m_128362_("C4OwnerUuid", this.c4OwnerUuid);
        }
        if (this.attachedC4Uuid != null) {
            tag.m_128362_("AttachedC4Uuid", this.attachedC4Uuid);
        }
	}

	@Override
	public void m_7378_(@NotNull CompoundTag tag) {
		super.m_7378_(tag);
        this.setPersistent(tag.m_128471_("NoFlyPersistent"));
        // The mode is saved by name, so an unrecognised name makes valueOf throw
        // IllegalArgumentException and the mode falls back to SELECTED.
        try {
            this.setFlyMode(FlyMode.valueOf(tag.m_128461_("FlyMode")));
        } catch (IllegalArgumentException illegalArgumentException) {
            this.setFlyMode(FlyMode.SELECTED);
        }
        this.sleepingCenter = tag.m_128441_("SleepingCenter") ? BlockPos.m_122022_(tag.m_128454_("SleepingCenter")) : null;
        // When the exact coordinates are absent but a center block exists, the center of that
        // block is used as the hold point.
        this.sleepingPosition = tag.m_128441_("SleepingX")
            ? new Vec3(tag.m_128459_("SleepingX"), tag.m_128459_("SleepingY"), tag.m_128459_("SleepingZ"))
            : this.sleepingCenter == null ? null : Vec3.m_82512_(this.sleepingCenter);
        this.attachedC4Uuid = tag.m_128403_("AttachedC4Uuid") ? tag.m_128342_("AttachedC4Uuid") : null;
        // A tag with HasAttachedC4 true but no AttachedC4Uuid loads as having no C4.
        this.setAttachedC4(this.attachedC4Uuid != null);
        this.c4OwnerUuid = tag.m_128403_("C4OwnerUuid") ? tag.m_128342_("C4OwnerUuid") : null;
        // Always ends with no attack. This also clears the synced attack flag, so AttackTargetGoal
        // cannot start on a freshly loaded fly.
        this.clearAttackTarget();
	}

	@Override
	protected void m_8097_() {
		// These defaults must be defined here before any getter reads the keys. FLY_MODE holds the
		// enum ordinal, not the enum itself.
		super.m_8097_();
		this.f_19804_.m_135372_(PERSISTENT, Boolean.FALSE);
        this.f_19804_.m_135372_(FLY_MODE, FlyMode.SELECTED.ordinal());
        this.f_19804_.m_135372_(ATTACHED_C4, Boolean.FALSE);
        this.f_19804_.m_135372_(ATTACKING_TARGET, Boolean.FALSE);
        this.f_19804_.m_135372_(ATTACK_YAW, 0.0F);
        this.f_19804_.m_135372_(ATTACK_PITCH, 0.0F);
	}

	public boolean isPersistent() {
		return this.f_19804_.m_135370_(PERSISTENT);
	}

	public void setPersistent(boolean persistent) {
		this.f_19804_.m_135381_(PERSISTENT, persistent);
	}

	/**
	 * && binds tighter than ||, so a SPAWNER spawn passes without any further check, including the
	 * random draw. Any other spawn needs all of these: y above 63, a 3-in-40 roll (7.5%),
	 * m_45524_(pos, 0) above 8, block light of 0, and a block below tagged FLY_SPAWNABLE_ON.
	 */
	public static boolean checkFlySpawnRules(EntityType<FlyEntity> type, LevelAccessor accessor, MobSpawnType spawnType, BlockPos pos, Random random) {
		return spawnType == MobSpawnType.SPAWNER
						|| pos.m_123342_() > 63 && random.nextInt(40) < 3 
									&& accessor.m_45524_(pos, 0) > 8 
									&& accessor.m_45517_(LightLayer.BLOCK, pos) == 0 
									&& accessor.m_8055_(pos.m_7495_()).m_204336_(AddonBlockTags.FLY_SPAWNABLE_ON);
	}

	/**
	 * Ignores the distance and returns the inverse of m_8023_, so every condition that keeps the
	 * mob there also keeps it here.
	 */
	@Override
	public boolean m_6785_(double distance) {
		return !this.m_8023_();
	}

	@Override
	public boolean m_8023_() {
		// True when the synced persistence flag is set, when m_8077_ or m_21523_ holds, or when
		// the superclass says so.
		return this.isPersistent() || this.m_8077_() || this.m_21523_() || super.m_8023_();
	}

	public boolean isInNether() {
		// Compares the level's dimension key with Level.f_46429_, and also requires m_21525_ to be
		// false.
		return this.f_19853_.m_46472_() == Level.f_46429_ && !this.m_21525_();
	}

	@Override
	protected SoundEvent m_7515_() {
		return ModSounds.FLY_IDLE.get();
	}

	@Override
	public int m_8100_() {
    	return 30;
	}

	@Override
	protected SoundEvent m_7975_(@NotNull DamageSource source) {
		return ModSounds.FLY_HURT.get();
	}

	@Override
	protected SoundEvent m_5592_() {
		return ModSounds.FLY_HURT.get();
	}

	@Override
	public int m_5792_() {
		return 2;
	}

	@Override
	public boolean m_7296_(int size) {
		return false;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Monster.m_33035_()
				.m_22268_(Attributes.f_22276_, 2.0D)
				.m_22268_(Attributes.f_22280_, 0.8f)
				.m_22268_(Attributes.f_22281_, 1.0D)
				.m_22268_(Attributes.f_22279_, 0.25D);
	}

    @Override
    public float m_5610_(@NotNull BlockPos pos, LevelReader reader) {
        // Scores a position 10 when the block state there satisfies m_60795_, and 0 otherwise.
        return reader.m_8055_(pos).m_60795_() ? 10.0F : 0.0F;
    }

	@Override
	protected void m_8099_() {
        // AttackTargetGoal sits at priority 0 and claims MOVE and LOOK, so while a C4 attack runs
        // it outranks wandering, tempting and following.
        this.f_21345_.m_25352_(0, new AttackTargetGoal());
        this.f_21345_.m_25352_(1, new BreedGoal(this, 1.0D));
        this.f_21345_.m_25352_(1, new FollowOwnerGoal()); // 拥有者在远处时追上去
        // Either the breeding tag or the food tag will tempt the fly.
        this.f_21345_.m_25352_(2, new TemptGoal(this, 1.25D, Ingredient.m_43938_(Stream.of(new Ingredient.TagValue(AddonItemTags.FLY_BREED), new Ingredient.TagValue(AddonItemTags.FLY_FOOD))), false));
        this.f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25D));
        this.f_21345_.m_25352_(3, new AvoidPlayerGoal());
        this.f_21345_.m_25352_(4, new NearestTargetGoal());
        this.f_21345_.m_25352_(5, new WanderGoal());
        this.f_21345_.m_25352_(6, new FloatGoal(this));
	}

    @NotNull
	@Override
	protected PathNavigation m_6037_(@NotNull Level level) {
		// The override accepts a position as a place to stand only when the block under it does
		// not satisfy m_60795_.
		FlyingPathNavigation flyingpathnavigation = new FlyingPathNavigation(this, level) {
            @Override
            public boolean m_6342_(BlockPos pos) {
                return !this.f_26495_.m_8055_(pos.m_7495_()).m_60795_();
            }
        };
        flyingpathnavigation.m_26440_(false);
        flyingpathnavigation.m_7008_(false);
        flyingpathnavigation.m_26443_(true);
        return flyingpathnavigation;
	}

	@Override
	protected float m_6431_(@NotNull Pose pose, @NotNull EntityDimensions dimensions) {
		// Eye height is half of dimensions.f_20378_ for every pose.
		return dimensions.f_20378_ * 0.5F;
	}

	public boolean causeFallDamage(float fallDistance, float multiplier) {
		return false;
	}

	@Override
	protected void m_7840_(double y, boolean onGround, @NotNull BlockState state, @NotNull BlockPos pos) {
		// Resets f_19789_ to zero on every call and never calls super.
		this.f_19789_ = 0.0f;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

        // Sleeping is enforced only on the side where f_46443_ is false, and needs m_21824_ and a
        // recorded position. Navigation is stopped, velocity zeroed and the fly snapped back to
        // the hold point every tick, so outside pushes never move it.
        if (!this.f_19853_.f_46443_ && this.m_21824_() && this.getFlyMode() == FlyMode.SLEEPING && this.sleepingPosition != null) {
            this.f_21344_.m_26573_();
            this.m_20256_(Vec3.f_82478_);
            this.m_6034_(this.sleepingPosition.f_82479_, this.sleepingPosition.f_82480_, this.sleepingPosition.f_82481_);
            // nextInt(31) gives 0 to 30, so a new spin lasts 15 to 45 ticks. Its speed is drawn
            // from [-2.25, 2.25) degrees per tick, which makes the sleeper turn slowly one way or
            // the other.
            if (--this.sleepingTurnTicks <= 0) {
                this.sleepingTurnTicks = 15 + this.f_19796_.nextInt(31);
                this.sleepingTurnSpeed = (this.f_19796_.nextFloat() * 2.0F - 1.0F) * 2.25F;
            }
            this.m_146922_(this.m_146908_() + this.sleepingTurnSpeed);
            // Head and body yaw are copied from the body rotation so all three turn together.
            this.f_20885_ = this.m_146908_();
            this.f_20883_ = this.m_146908_();
        }

        // Calls m_6210_ when m_6162_ holds and the eye height is above the current height.
        if (this.m_6162_() && this.m_20192_() > this.m_20206_()) {
            this.m_6210_();
        }
		// Once m_27593_ is true the fly is made persistent, and nothing in this tick ever clears
		// that again.
		if (this.m_27593_() && !this.isPersistent()) {
			this.setPersistent(true);
		}

		// Persistence is forced first so the mob is not removed by despawning before its timer
		// ends. The removal happens on the 1201st tick counted.
		if (this.isInNether()) {
			this.setPersistent(true);
			this.conversionTime++;

			if (this.conversionTime > 1200) {
                this.m_142687_(RemovalReason.DISCARDED);
			}
		}
	}

	@Override
    @NotNull
	public InteractionResult m_6071_(Player player, @NotNull InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

        // Branches are tried in order and the first match wins. An owner who sneaks while a C4 is
        // attached takes the C4 back: the attack is cancelled, the linked C4 entity is discarded,
        // and a C4 item is dropped. All of this happens only where f_46443_ is false.
        if (this.m_21830_(player) && player.m_6144_() && this.hasAttachedC4()) {
            if (!this.f_19853_.f_46443_) {
                this.clearAttackTarget();
                Entity c4 = this.getAttachedC4Entity();
                if (c4 != null) {
                    c4.m_146870_();
                }
                this.setAttachedC4(false);
                this.c4OwnerUuid = null;
                this.attachedC4Uuid = null;
                this.m_19983_(new ItemStack(ModItems2.c4Explosive.get()));
            }
            return InteractionResult.m_19078_(this.f_19853_.f_46443_);
        } else if (stack.m_204117_(AddonItemTags.FLY_BREED) && this.m_21824_()) {
            if (!this.f_19853_.f_46443_ && !this.m_21830_(player)) {
                player.m_5661_(new TranslatableComponent("message.tcdeuaddons.fly.already_tamed").m_130940_(ChatFormatting.RED), true);
                return InteractionResult.CONSUME;
            }
            return super.m_6071_(player, hand);
        } else if (stack.m_204117_(AddonItemTags.FLY_BREED) && !this.m_21824_()) {
            if (!player.m_7500_()) {
                stack.m_41774_(1);
            }
            this.m_21828_(player);
            this.setFlyMode(FlyMode.SELECTED);
            this.setPersistent(true);
            this.m_5634_(2.0f);
            this.f_19853_.m_7605_(this, (byte)7);
            return InteractionResult.SUCCESS;
		} else if (stack.m_204117_(AddonItemTags.FLY_FOOD)) {
			if (!player.m_7500_()) {
				stack.m_41774_(1);
			}

			this.setPersistent(true);
			this.m_5634_(2.0f);

        	return InteractionResult.m_19078_(this.f_19853_.f_46443_);
		} else if (this.m_21830_(player) && stack.m_41619_()) {
            if (!this.f_19853_.f_46443_) {
                if (this.getFlyMode() == FlyMode.SELECTED) {
                    this.setFlyMode(FlyMode.SLEEPING);
                    this.sleepingCenter = this.m_142538_().m_7949_();
                    this.sleepingPosition = this.m_20182_();
                    this.clearAttackTarget();
                    this.f_21344_.m_26573_();
                } else {
                    this.setFlyMode(FlyMode.SELECTED);
                    this.sleepingCenter = null;
                    this.sleepingPosition = null;
                }
                // Read after the toggle, so the message names the new mode.
                player.m_5661_(new TranslatableComponent(this.getFlyMode() == FlyMode.SELECTED ? "message.tcdeuaddons.fly.selected" : "message.tcdeuaddons.fly.sleeping")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
            }
            return InteractionResult.m_19078_(this.f_19853_.f_46443_);
        } else {
			return super.m_6071_(player, hand);
		}
	}

	// ================ 飞虫本体 ================ //
	protected boolean makeFlySound() {
        return true;
    }

	@Override
    @NotNull
	public MobType m_6336_() {
        return MobType.f_21642_;
    }

    @Override
    protected void m_203347_(@NotNull TagKey<Fluid> fluid) {
        // While in a fluid, each call adds 0.01 upward to the current velocity.
        this.m_20256_(this.m_20184_().m_82520_(0.0D, 0.01D, 0.0D));
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    @NotNull
    public Vec3 m_7939_() {
        // The offset is half the eye height up and 0.2 of the width forward, and it exists only on
        // the client.
        return new Vec3(0.0D, (double)(0.5F * this.m_20192_()), (double)(this.m_20205_() * 0.2F));
    }

	// ================ 繁殖 ================ //
    @Override
	public boolean m_6898_(ItemStack stack) {
        // Untamed flies never count the breeding item as food here, so the superclass breeding
        // path only applies to flies where m_21824_ holds.
        return this.m_21824_() && stack.m_204117_(AddonItemTags.FLY_BREED);
    }

	@Override
	public boolean m_7848_(@NotNull Animal animal) {
		if (animal instanceof FlyEntity other) {
            // Both flies must pass m_21824_, and both must share the same non-null m_142504_ UUID
            // before the superclass check is consulted.
            return this.m_21824_() && other.m_21824_() && this.m_142504_() != null && this.m_142504_().equals(other.m_142504_()) && super.m_7848_(animal);
		}
		return false;
	}

	@Nullable
	@Override
	public AgeableMob m_142606_(@NotNull ServerLevel level, @NotNull AgeableMob mob) {
		FlyEntity child = ModEntities.FLY.get().m_20615_(level);

		assert child != null;
        // The child inherits the parent's m_142504_ UUID, is made persistent, starts in SELECTED
        // mode and gets an age of -24000.
        child.setPersistent(true);
        child.m_21816_(this.m_142504_());
        child.m_7105_(true);
        child.setFlyMode(FlyMode.SELECTED);
        child.m_146762_(-24000);
        return child;
	}

    public FlyMode getFlyMode() {
        // Any stored ordinal other than SLEEPING's maps to SELECTED, so an out-of-range value can
        // never throw.
        return this.f_19804_.m_135370_(FLY_MODE) == FlyMode.SLEEPING.ordinal() ? FlyMode.SLEEPING : FlyMode.SELECTED;
    }

    public void setFlyMode(FlyMode mode) {
        this.f_19804_.m_135381_(FLY_MODE, mode.ordinal());
    }

    public boolean hasAttachedC4() {
        return this.f_19804_.m_135370_(ATTACHED_C4);
    }

    private void setAttachedC4(boolean attachedC4) {
        this.f_19804_.m_135381_(ATTACHED_C4, attachedC4);
    }

    public boolean attachC4(UUID ownerUuid, UUID c4Uuid) {
        // Refuses, with no state change, when m_21824_ is false, m_6162_ holds, or a C4 is already
        // attached. The attack setters refuse until this has returned true.
        if (this.m_21824_() && !this.m_6162_() && !this.hasAttachedC4()) {
            this.setAttachedC4(true);
            this.c4OwnerUuid = ownerUuid;
            this.attachedC4Uuid = c4Uuid;
            return true;
        }
        return false;
    }

    private Entity getAttachedC4Entity() {
        // Looks the C4 up by UUID only on a ServerLevel. It returns null on the client, when no
        // UUID is stored, or when the lookup finds nothing.
        return this.attachedC4Uuid != null && this.f_19853_ instanceof ServerLevel level ? level.m_8791_(this.attachedC4Uuid) : null;
    }

    public void clearDetonatedC4(UUID c4Uuid) {
        // Clears state when no UUID is stored or the UUIDs match. A report about a different C4 is
        // ignored, so an old detonation cannot strip a newly attached one.
        if (this.attachedC4Uuid == null || this.attachedC4Uuid.equals(c4Uuid)) {
            this.setAttachedC4(false);
            this.attachedC4Uuid = null;
            this.c4OwnerUuid = null;
            this.clearAttackTarget();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // For damage sources where m_19360_ holds, the same amount is first passed on to the
        // living attached C4. The fly then takes the damage normally either way.
        if (!this.f_19853_.f_46443_ && source.m_19360_() && this.hasAttachedC4() && this.getAttachedC4Entity() instanceof C4Entity attachedC4 && attachedC4.m_6084_()) {
            attachedC4.m_6469_(source, amount);
        }
        return super.m_6469_(source, amount);
    }

    public boolean setAttackBlock(BlockPos target) {
        // Rejected unless the fly is in SELECTED mode, carries a C4 and is not already attacking.
        // A running attack cannot be retargeted without calling clearAttackTarget first.
        if (this.getFlyMode() != FlyMode.SELECTED || !this.hasAttachedC4() || this.isAttackingTarget()) {
            return false;
        }
        // m_7949_ stores a separate copy, so later changes to the caller's position object do not
        // move the target.
        this.attackBlockPos = target.m_7949_();
        this.attackEntityUuid = null;
        this.beginAttack();
        return true;
    }

    public boolean setAttackEntity(UUID targetUuid) {
        if (this.getFlyMode() != FlyMode.SELECTED || !this.hasAttachedC4() || this.isAttackingTarget()) {
            return false;
        }
        this.attackEntityUuid = targetUuid;
        this.attackBlockPos = null;
        this.beginAttack();
        return true;
    }

    private void beginAttack() {
        // Starts the fuse clock and records the current position as the baseline for stall
        // detection. It also stops ordinary navigation so it cannot fight the direct steering in
        // tickAttackTarget.
        this.attackStartTimestamp = System.currentTimeMillis();
        this.attackPath = null;
        this.attackPathTarget = null;
        this.attackSteeringNodeIndex = -1;
        this.attackRepathCooldown = 0;
        this.lastAttackProgressPosition = this.m_20182_();
        this.stalledAttackTicks = 0;
        this.attackPathFailed = false;
        this.failedAttackWanderTarget = null;
        this.failedAttackWanderCooldown = 0;
        this.f_21344_.m_26573_();
        // Setting this synced flag is what lets AttackTargetGoal start.
        this.f_19804_.m_135381_(ATTACKING_TARGET, true);
    }

    public void clearAttackTarget() {
        this.attackBlockPos = null;
        this.attackEntityUuid = null;
        // A zero timestamp is treated by tickAttackTarget as "not started", so it restarts the
        // fuse clock instead of detonating at once.
        this.attackStartTimestamp = 0L;
        this.attackPath = null;
        this.attackPathTarget = null;
        this.attackSteeringNodeIndex = -1;
        this.attackRepathCooldown = 0;
        this.lastAttackProgressPosition = null;
        this.stalledAttackTicks = 0;
        this.attackPathFailed = false;
        this.failedAttackWanderTarget = null;
        this.failedAttackWanderCooldown = 0;
        this.f_19804_.m_135381_(ATTACKING_TARGET, false);
    }

    public boolean isAttackingTarget() {
        return this.f_19804_.m_135370_(ATTACKING_TARGET);
    }

    @Override
    public boolean m_6783_(double distance) {
        // While a C4 attack is running this returns true regardless of distance.
        return (this.hasAttachedC4() && this.isAttackingTarget()) || super.m_6783_(distance);
    }

    public float getAttackYaw() {
        return this.f_19804_.m_135370_(ATTACK_YAW);
    }

    public float getAttackPitch() {
        return this.f_19804_.m_135370_(ATTACK_PITCH);
    }

    private void tickAttackTarget() {
        // Mirrors AttackTargetGoal's conditions, so leaving SELECTED mode or losing the C4 halts
        // the attack without clearing it.
        if (!this.isAttackingTarget() || this.getFlyMode() != FlyMode.SELECTED || !this.hasAttachedC4()) {
            return;
        }
        if (this.attackStartTimestamp <= 0L) {
            this.attackStartTimestamp = System.currentTimeMillis();
        }

        // The fuse overrides everything else. After 30 seconds the C4 goes off wherever the fly
        // is, reached or not, even in failed-wander mode.
        if (System.currentTimeMillis() - this.attackStartTimestamp >= C4_ATTACK_FUSE_MILLIS) {
            this.detonateAttachedC4();
            return;
        }

        // The entity target is resolved by UUID every tick, and only on a ServerLevel.
        Entity target = this.attackEntityUuid != null && this.f_19853_ instanceof ServerLevel level ? level.m_8791_(this.attackEntityUuid) : null;
        Vec3 targetCenter;
        if (this.attackEntityUuid != null) {
            // A missing or dead entity switches to failed mode and random wandering. The fuse
            // keeps counting during this.
            if (target == null || !target.m_6084_()) {
                this.enterFailedAttackPath();
                this.tickFailedAttackWander();
                return;
            }
            // If the entity turns up alive again after a failure, path state is reset and pursuit
            // resumes. Block targets never leave failed mode, because the check below returns
            // before any pathing.
            if (this.attackPathFailed) {
                this.attackPathFailed = false;
                this.attackPath = null;
                this.attackPathTarget = null;
                this.attackSteeringNodeIndex = -1;
                this.attackRepathCooldown = 0;
                this.lastAttackProgressPosition = this.m_20182_();
                this.stalledAttackTicks = 0;
                this.failedAttackWanderTarget = null;
                this.failedAttackWanderCooldown = 0;
            }
            // Aims at the vertical middle of the target's height, not its feet.
            targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        } else if (this.attackBlockPos != null) {
            targetCenter = Vec3.m_82512_(this.attackBlockPos);
        } else {
            this.enterFailedAttackPath();
            this.tickFailedAttackWander();
            return;
        }

        if (this.attackPathFailed) {
            this.tickFailedAttackWander();
            return;
        }

        // For an entity this is its current block, so movement within one block does not trigger a
        // repath.
        BlockPos targetPos = target == null ? this.attackBlockPos : target.m_142538_();
        this.updateAttackProgress();
        boolean targetChanged = this.attackPathTarget == null || !this.attackPathTarget.equals(targetPos);
        if (this.attackRepathCooldown > 0) {
            this.attackRepathCooldown--;
        }
        // A path is rebuilt when none exists, or when the cooldown has run out and the path is
        // finished or the target changed block. With a cooldown of 5, a moving target causes at
        // most one repath every five calls.
        if (this.attackPath == null || (this.attackRepathCooldown <= 0 && (this.attackPath.m_77392_() || targetChanged))) {
            this.attackPath = target == null ? this.f_21344_.m_7864_(this.attackBlockPos, 1) : this.f_21344_.m_6570_(target, 0);
            this.attackPathTarget = targetPos.m_7949_();
            this.attackSteeringNodeIndex = -1;
            this.attackRepathCooldown = C4_ATTACK_REPATH_TICKS;
            // A null or zero-node path counts as unreachable, and the fly wanders until the fuse
            // fires.
            if (this.attackPath == null || this.attackPath.m_77398_() == 0) {
                this.enterFailedAttackPath();
                this.tickFailedAttackWander();
                return;
            }
        }

        // Example: a multiplier of 4 gives 0.72 blocks per tick and an acceptance distance of
        // max(0.75, 0.9) = 0.9. A multiplier of 2 gives 0.36 and max(0.75, 0.45) = 0.75.
        double baseSpeed = C4_ATTACK_BLOCKS_PER_TICK * Configuration.SERVER_CONFIG.flyC4AttackSpeedMultiplier.get();
        double acceptableDistance = Math.max(0.75D, baseSpeed * 1.25D);
        // Skips every node already within the acceptance distance, so a fast fly does not turn
        // back toward nodes it has overshot.
        while (!this.attackPath.m_77392_() && this.m_20182_().m_82557_(this.attackPath.m_77380_(this)) < acceptableDistance * acceptableDistance) {
            this.attackPath.m_77374_();
        }
        Vec3 steeringTarget = this.getAttackSteeringTarget(targetCenter);
        Vec3 toTarget = steeringTarget.m_82546_(this.m_20182_());
        Vec3 currentVelocity = this.m_20184_();
        Vec3 moveVelocity = Vec3.f_82478_;
        // Vectors shorter than 0.001 are left at zero, because normalizing them would give an
        // unstable direction.
        if (toTarget.m_82556_() > 1.0E-6D) {
            Vec3 seekDirection = toTarget.m_82541_().m_82490_(baseSpeed);
            // Further than twice the acceptance distance (the squared check multiplies by 4), the
            // fly blends 15% of its current heading with 85% of the seek direction and rescales
            // the result to baseSpeed, which smooths turns. At 0.75 the blending starts beyond 1.5
            // blocks; closer in, it heads straight at the target.
            if (currentVelocity.m_82556_() > 1.0E-6D && toTarget.m_82556_() > acceptableDistance * acceptableDistance * 4.0D) {
                moveVelocity = currentVelocity.m_82541_().m_82490_(0.15D)
                                .m_82549_(seekDirection.m_82541_().m_82490_(0.85D));
                if (moveVelocity.m_82556_() > 1.0E-6D) {
                    moveVelocity = moveVelocity.m_82541_().m_82490_(baseSpeed);
                }
            } else {
                moveVelocity = seekDirection;
            }
        }
        AABB targetBox = target == null ? new AABB(this.attackBlockPos) : target.m_142469_();
        // 攻击方块不是实体碰撞，必须用自身 AABB 参与相交，不能只看 aimPoint 进没进盒子。
        Vec3 center = this.m_142469_().m_82399_();
        Vec3 nextCenter = center.m_82549_(moveVelocity);
        // For a block, the box is grown by half the fly's width and height, so testing the fly's
        // center point stands in for testing its whole box. An entity's box gets only a 0.1
        // margin.
        AABB hitBox = target == null
                        ? targetBox.m_82377_(this.m_20205_() * 0.5D, this.m_20206_() * 0.5D, this.m_20205_() * 0.5D)
                        : targetBox.m_82400_(0.1D);
        boolean contact = target == null ? this.m_142469_().m_82381_(targetBox) : hitBox.m_82390_(center);
        if (!contact) {
            // Sweeps the segment from the current center to the next one. If it crosses the hit
            // box, the fly is moved to the crossing point and this tick counts as contact, so a
            // fast fly cannot skip through the target between ticks.
            Optional<Vec3> hitPoint = hitBox.m_82371_(center, nextCenter);
            if (hitPoint.isPresent()) {
                Vec3 fix = hitPoint.get().m_82546_(center);
                this.m_6034_(this.m_20185_() + fix.f_82479_, this.m_20186_() + fix.f_82480_, this.m_20189_() + fix.f_82481_);
                contact = true;
            }
        }
        // On contact the fly stops, turns toward the strike point and detonates; detonation then
        // clears the attack state.
        if (contact) {
            this.f_21344_.m_26573_();
            this.m_20256_(Vec3.f_82478_);
            this.facePosition(targetCenter);
            this.detonateAttachedC4();
            return;
        }
        // Navigation is stopped every tick and velocity is replaced directly, so the ordinary path
        // follower never overrides the steering.
        this.f_21344_.m_26573_();
        this.m_20256_(moveVelocity);
        this.f_19812_ = true;
        this.facePosition(steeringTarget);
    }

    /**
     * Returns the strike point itself once the path is done.
     */
    private Vec3 getAttackSteeringTarget(Vec3 strikePoint) {
        if (this.attackPath == null || this.attackPath.m_77392_()) {
            return strikePoint;
        }

        int currentNode = this.attackPath.m_77399_();
        // The line-of-sight search runs only when the path's node index has changed since the last
        // search, which keeps ray casts down.
        if (this.attackSteeringNodeIndex != currentNode) {
            // Example: at node 2 of a 20-node path, nodes 8 down to 3 are checked. Near the end,
            // the last index limits the range.
            int farthestCheckedNode = Math.min(this.attackPath.m_77398_() - 1, currentNode + 6);
            Vec3 currentCenter = this.m_142469_().m_82399_();
            int steeringNode = currentNode;

            // 从最远的节点往回找，取第一个能直线飞到的节点。
            for (int nodeIndex = farthestCheckedNode; nodeIndex > currentNode; --nodeIndex) {
                Vec3 nodeCenter = Vec3.m_82539_(this.attackPath.m_77375_(nodeIndex).m_77288_())
                        .m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D);
                HitResult hit = this.f_19853_.m_45547_(new ClipContext(currentCenter, nodeCenter,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
                // A node is used only if a collider-only ray misses and a sweep of the fly's box
                // is also clear. The first such node from the far end wins, and if none qualifies
                // the current node is kept.
                if (hit.m_6662_() == HitResult.Type.MISS && this.isAttackSegmentClear(currentCenter, nodeCenter)) {
                    steeringNode = nodeIndex;
                    break;
                }
            }

            // Advances the path up to the chosen node so later ticks start from there.
            while (!this.attackPath.m_77392_() && this.attackPath.m_77399_() < steeringNode) {
                this.attackPath.m_77374_();
            }
            this.attackSteeringNodeIndex = this.attackPath.m_77399_();
        }

        // The path's next node position for this entity, which may lie several nodes ahead of
        // where it was.
        return this.attackPath.m_77380_(this);
    }

    private void updateAttackProgress() {
        Vec3 currentPos = this.m_20182_();
        // A tick counts as stalled when velocity is not near zero (squared above 1e-4, about 0.01
        // blocks per tick) but the fly moved less than 0.05 blocks (0.0025 squared) since the
        // previous tick.
        if (this.lastAttackProgressPosition != null && this.m_20184_().m_82556_() > 1.0E-4D
                        && currentPos.m_82557_(this.lastAttackProgressPosition) < 0.0025D) {
            ++this.stalledAttackTicks;
        } else {
            this.stalledAttackTicks = 0;
        }
        this.lastAttackProgressPosition = currentPos;

        // Three stalled ticks in a row drop the path and zero the cooldown, so the next check in
        // tickAttackTarget rebuilds it straight away.
        if (this.stalledAttackTicks < 3) {
            return;
        }

        // 卡住时强制重新寻路。
        this.attackPath = null;
        this.attackPathTarget = null;
        this.attackSteeringNodeIndex = -1;
        this.attackRepathCooldown = 0;
        this.stalledAttackTicks = 0;
        this.f_21344_.m_26573_();
    }

    private boolean isAttackSegmentClear(Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        double distance = delta.m_82553_();
        if (distance <= 1.0E-6D) {
            return true;
        }

        // Samples the segment at steps of at most 0.4 blocks. A 2.0-block segment gives ceil(5) =
        // 5 checks, while a 0.1-block segment gives one check at the end. The start point itself
        // is never tested, because i begins at 1.
        int checks = Math.max(1, Mth.m_14165_(distance / 0.4D));
        AABB box = this.m_142469_();
        Vec3 boxCenter = box.m_82399_();
        for (int i = 1; i <= checks; ++i) {
            Vec3 checkPoint = start.m_82549_(delta.m_82490_(i / (double) checks));
            // The fly's box is moved to each sample point and grown by 0.02. Any collision
            // reported by m_45756_ rejects the segment.
            AABB checkBox = box.m_82383_(checkPoint.m_82546_(boxCenter));
            if (!this.f_19853_.m_45756_(this, checkBox.m_82400_(0.02D))) {
                return false;
            }
        }
        return true;
    }

    private void enterFailedAttackPath() {
        // Does nothing when already failed, so calling it every tick does not keep zeroing
        // velocity or restarting the wander timer.
        if (this.attackPathFailed) {
            return;
        }
        this.attackPathFailed = true;
        this.attackPath = null;
        this.attackPathTarget = null;
        this.attackSteeringNodeIndex = -1;
        this.lastAttackProgressPosition = null;
        this.stalledAttackTicks = 0;
        this.f_21344_.m_26573_();
        this.m_20256_(Vec3.f_82478_);
        this.failedAttackWanderTarget = null;
        this.failedAttackWanderCooldown = 0;
    }

    private void tickFailedAttackWander() {
        // A new wander point is chosen when the cooldown expires, when there is none, or when the
        // fly is within 1 block of it. If both random searches return null, the null target forces
        // another try on the next tick.
        --this.failedAttackWanderCooldown;
        boolean needsNewTarget = this.failedAttackWanderCooldown <= 0
                                  || this.failedAttackWanderTarget == null
                                  || this.m_20182_().m_82557_(this.failedAttackWanderTarget) < 1.0D;
        if (needsNewTarget) {
            Vec3 viewVector = this.m_20252_(0.0F);
            this.failedAttackWanderTarget = HoverRandomPos.m_148465_(this, 8, 5, viewVector.f_82479_, viewVector.f_82481_,
                            (float)Math.PI / 2F, 3, 1);
            if (this.failedAttackWanderTarget == null) {
                this.failedAttackWanderTarget = AirAndWaterRandomPos.m_148357_(this, 8, 4, -2, viewVector.f_82479_,
                                viewVector.f_82481_, (float)Math.PI / 2F);
            }
            // Holds each wander point for 20 to 40 ticks.
            this.failedAttackWanderCooldown = 20 + this.f_19796_.nextInt(21);
        }
        if (this.failedAttackWanderTarget != null) {
            // Steers through the move control directly, so this path-free drift also works in
            // failed mode after the path has been dropped.
            this.f_21342_.m_6849_(this.failedAttackWanderTarget.f_82479_,
                            this.failedAttackWanderTarget.f_82480_,
                            this.failedAttackWanderTarget.f_82481_,
                            1.0D);
            this.facePosition(this.failedAttackWanderTarget);
        }
    }

    private void detonateAttachedC4() {
        // Only acts on a ServerLevel, and only while the C4 flag is still set, so a second call
        // after detonation does nothing.
        if (!(this.f_19853_ instanceof ServerLevel level) || !this.hasAttachedC4()) {
            return;
        }

        C4Entity c4;
        Entity linked = this.getAttachedC4Entity();
        // Reuses the linked C4 entity when it can be found. Otherwise it spawns a new one with
        // this fly as its base, and makes the owner its source if that player is in the level.
        if (linked instanceof C4Entity existing) {
            c4 = existing;
        } else {
            c4 = new C4Entity(this, this.f_19853_);
            if (this.c4OwnerUuid != null) {
                Player owner = level.m_46003_(this.c4OwnerUuid);
                if (owner != null) {
                    c4.setSource(owner);
                }
            }
            this.f_19853_.m_7967_(c4);
        }

        // The C4 is placed at the fly's position and rotation. The C4 flag, its UUID and the
        // attack state are cleared before detonateNow is called.
        c4.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
        this.setAttachedC4(false);
        this.attachedC4Uuid = null;
        this.clearAttackTarget();
        c4.detonateNow();
    }

    private void facePosition(Vec3 targetPos) {
        Vec3 delta = targetPos.m_82546_(this.m_20182_());
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        // Yaw comes from atan2(dz, dx) minus 90 degrees. Example: a target straight along +z gives
        // atan2(1, 0), which is 90 degrees, minus 90, so yaw 0.
        float yaw = (float)(Mth.m_14136_(delta.f_82481_, delta.f_82479_) * 57.2957763671875D) - 90.0F;
        // Pitch is negative for a target above the fly, because the angle is negated.
        float pitch = (float)-(Mth.m_14136_(delta.f_82480_, horizontal) * 57.2957763671875D);
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
        // Only written to synced data while attacking, so normal turning does not send updates.
        if (this.isAttackingTarget()) {
            this.f_19804_.m_135381_(ATTACK_YAW, yaw);
            this.f_19804_.m_135381_(ATTACK_PITCH, pitch);
        }
    }

    @Override
    public boolean m_142592_() {
        return true;
    }

    /**
     * Synced data stores the ordinal while NBT stores the name. Reordering the constants changes
     * what clients see, and renaming one makes old saves load as SELECTED.
     */
    public enum FlyMode {
        SELECTED, SLEEPING
    }

	// ================ 自定义 Goal ================ //
    private class FollowOwnerGoal extends Goal {
        FollowOwnerGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity owner = FlyEntity.this.m_142480_();
            return owner != null
                        && FlyEntity.this.getFlyMode() == FlyMode.SELECTED
                        && !FlyEntity.this.isAttackingTarget()
                        && FlyEntity.this.m_20280_(owner) <= MAX_OWNER_FOLLOW_DISTANCE_SQR
                        && FlyEntity.this.m_20280_(owner) > 3.0D * 3.0D;
        }

        @Override
        public boolean m_8045_() {
            LivingEntity owner = FlyEntity.this.m_142480_();
            return owner != null
                            && FlyEntity.this.getFlyMode() == FlyMode.SELECTED
                            && !FlyEntity.this.isAttackingTarget()
                            && FlyEntity.this.m_20280_(owner) <= MAX_OWNER_FOLLOW_DISTANCE_SQR
                            && FlyEntity.this.m_20280_(owner) > 2.5D * 2.5D;
        }

        @Override
        public void m_8037_() {
            LivingEntity owner = FlyEntity.this.m_142480_();
            if (owner == null) {
                return;
            }
            // Looks at the owner and re-issues navigation toward it at 1.15 speed on every tick.
            FlyEntity.this.m_21563_().m_24960_(owner, 10.0F, FlyEntity.this.m_8132_());
            FlyEntity.this.f_21344_.m_5624_(owner, OWNER_FOLLOW_SPEED);
        }
    }

    private class AttackTargetGoal extends Goal {
        AttackTargetGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Matches tickAttackTarget's guard, so the goal ends as soon as the fly leaves
            // SELECTED mode, the C4 is gone, or the attack is cleared.
            return FlyEntity.this.isAttackingTarget() && FlyEntity.this.getFlyMode() == FlyMode.SELECTED && FlyEntity.this.hasAttachedC4();
        }

        @Override
        public boolean m_8045_() {
            return this.m_8036_();
        }

        @Override
        public void m_8056_() {
            // Ordinary navigation is dropped on start so tickAttackTarget can set velocity itself.
            FlyEntity.this.f_21344_.m_26573_();
        }

        @Override
        public void m_8037_() {
            FlyEntity.this.tickAttackTarget();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }
    }

	class WanderGoal extends Goal {
		
		WanderGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

		public boolean m_8036_() {
            // Starts only with a 1-in-3 roll, when navigation is idle, the fly is awake and no
            // attack is running.
            return FlyEntity.this.getFlyMode() != FlyMode.SLEEPING
                            && !FlyEntity.this.isAttackingTarget()
                            && FlyEntity.this.f_21344_.m_26571_()
                            && FlyEntity.this.f_19796_.nextInt(3) == 0;
        }

        public boolean m_8045_() {
            return FlyEntity.this.f_21344_.m_26572_();
        }

        public void m_8056_() {
            Vec3 pos = this.getRandomLocation();
            // When no location is found the goal starts with nothing queued and ends as soon as
            // navigation reports it is not moving.
            if (pos != null) {
                FlyEntity.this.f_21344_.m_26536_(FlyEntity.this.f_21344_.m_7864_(BlockSearch.toBlockPos(pos), 1), 1.0D);
            }
        }

        @Nullable
        private Vec3 getRandomLocation() {
            // An owned fly in SELECTED mode within 4 blocks of its owner hovers in a 5-by-2-by-5
            // box around the owner's eye height. With the owner at x = 10, x falls in [7.5, 12.5).
            if (FlyEntity.this.m_21824_() && FlyEntity.this.getFlyMode() == FlyMode.SELECTED) {
                LivingEntity owner = FlyEntity.this.m_142480_();
                if (owner != null && FlyEntity.this.m_20280_(owner) <= 4.0D * 4.0D) {
                    return new Vec3(owner.m_20185_() + FlyEntity.this.f_19796_.nextDouble() * 5.0D - 2.5D,
                                    owner.m_20188_() + FlyEntity.this.f_19796_.nextDouble() * 2.0D - 1.0D,
                                    owner.m_20189_() + FlyEntity.this.f_19796_.nextDouble() * 5.0D - 2.5D);
                }
            }
            Vec3 viewVector = FlyEntity.this.m_20252_(0.0F);
            int range = 8;
            // Otherwise it tries a hover spot up to 8 blocks away and 7 high, biased toward the
            // view direction. If that fails it falls back to an air-or-water position.
            Vec3 hoverPos = HoverRandomPos.m_148465_(FlyEntity.this, range, 7, viewVector.f_82479_, viewVector.f_82481_, (float)Math.PI / 2F, 3, 1);
            return hoverPos != null
                            ? hoverPos
                            : AirAndWaterRandomPos.m_148357_(FlyEntity.this, range, 4, -2, viewVector.f_82479_, viewVector.f_82481_, (float)Math.PI / 2F);
        }
	}

	private class AvoidPlayerGoal extends AvoidEntityGoal<Player> {
		AvoidPlayerGoal() {
            // Flees players within 10 blocks at the two given speeds, and only while m_21824_ is
            // false.
            super(FlyEntity.this, Player.class, 10.0f, 2.0D, 2.5D);
        }

		@Override
		public boolean m_8036_() {
			return !FlyEntity.this.m_21824_() && super.m_8036_();
		}
	}

	private class NearestTargetGoal extends Goal {
		protected final DistanceComparator theNearestAttackableTargetSorter;
		protected final Predicate<? super Entity> targetEntitySelector;
		/**
		 * Used as a 1-in-8 roll when the start check is throttled.
		 */
		protected int executionChance = 8;
		protected boolean mustUpdate;
		private Entity targetEntity;
		private int cooldown = 0;

		NearestTargetGoal() {
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
            this.theNearestAttackableTargetSorter = new DistanceComparator(FlyEntity.this);
            this.targetEntitySelector = new Predicate<Entity>() {
				@Override
				public boolean apply(@Nullable Entity entity) {
					assert entity != null;
					// A candidate must be alive and have an entity type tagged FLY_HURT_TARGET. If
					// it is a LivingEntity it also needs health of at least 2.
					return entity.m_6084_() && entity.m_6095_().m_204039_(AddonEntityTags.FLY_HURT_TARGET)
						&& (!(entity instanceof LivingEntity) || ((LivingEntity) entity).m_21223_() >= 2.0D);
				}
            };
		}

		public boolean m_8036_() {
            if (FlyEntity.this.m_21824_()) {
                return false;
            } else if (!FlyEntity.this.m_20159_() && !FlyEntity.this.m_20160_()) {
                if (!this.mustUpdate) {
                    // Unless mustUpdate is set, the search runs on every tenth game tick. Between
                    // those ticks it runs only on a 1-in-8 roll, and not at all while m_21216_ is
                    // 100 or more.
                    long tickPhase = FlyEntity.this.f_19853_.m_46467_() % 10L;
                    if (FlyEntity.this.m_21216_() >= 100 && tickPhase != 0L) {
                        return false;
                    } else if (FlyEntity.this.m_21187_().nextInt(this.executionChance) != 0 && tickPhase != 0L) {
                        return false;
                    }
                }

                // The nearest match is picked after sorting by squared distance.
                List<Entity> nearbyEntities = FlyEntity.this.f_19853_.m_6443_(Entity.class, this.getTargetRange(this.getTargetDistance()), this.targetEntitySelector);
                if (nearbyEntities.isEmpty()) {
                    return false;
                } else {
                    nearbyEntities.sort(this.theNearestAttackableTargetSorter);
                    this.targetEntity = nearbyEntities.get(0);
                    this.mustUpdate = false;
                    return true;
                }
            } else {
                return false;
            }
        }

        public boolean m_8045_() {
            // Keeps chasing up to 16 blocks (256 squared), although targets are only found within
            // the 5-block search box, so a fleeing target is followed well beyond the range it was
            // found in.
            return this.targetEntity != null
                            && this.targetEntity.m_6084_()
                            && this.targetEntity.f_19853_ == FlyEntity.this.f_19853_
                            && FlyEntity.this.m_20280_(this.targetEntity) <= this.getTargetDistance() * this.getTargetDistance();
        }

        public void m_8041_() {
            this.targetEntity = null;
        }

        public void m_8037_() {
            // The bite cooldown is 100 ticks, and it is floored at zero.
            cooldown = Math.max(0, cooldown - 1);

            if (this.targetEntity != null) {
                if (FlyEntity.this.m_21573_().m_26571_()) {
                    // Whenever navigation is idle, the fly picks a point within one block of the
                    // target horizontally. Vertically it picks -1, 0 or +1 times the target's
                    // height rounded up: for a height of 1.8 that is -2, 0 or 2.
                    int x = FlyEntity.this.m_21187_().nextInt(3) - 1;
                    int z = FlyEntity.this.m_21187_().nextInt(3) - 1;
                    int y = (int)((FlyEntity.this.m_21187_().nextInt(3) - 1) * Math.ceil(this.targetEntity.m_20206_()));
                    FlyEntity.this.m_21573_().m_26519_(this.targetEntity.m_20185_() + (double)x, this.targetEntity.m_20186_() + (double)y, this.targetEntity.m_20189_() + (double)z, 1.0D);
                }

                // Bites only inside a squared distance of 3, about 1.73 blocks. A target must have
                // more than 2 health to be bitten. A target with exactly 2 health passes the
                // selection filter but is then released here.
                if (FlyEntity.this.m_20280_(this.targetEntity) < 3.0D) {
                    if (this.targetEntity instanceof LivingEntity && ((LivingEntity)this.targetEntity).m_21223_() > 2.0) {
                        if (this.cooldown == 0) {
                            this.targetEntity.m_6469_(DamageSource.f_19318_, 1.0F);
                            this.cooldown = 100;
                        }
                    } else {
                        this.m_8041_();
                    }
                }
            }
        }

        protected double getTargetDistance() {
            return 16.0D;
        }

        protected AABB getTargetRange(double distance) {
            // The distance argument is not used: the box is always 10 blocks wide and centered
            // half a block off the fly's position.
            Vec3 searchCenter = new Vec3(FlyEntity.this.m_20185_() + 0.5D, FlyEntity.this.m_20186_() + 0.5D, FlyEntity.this.m_20189_() + 0.5D);
            double radius = 5.0D;
            return (new AABB(-radius, -radius, -radius, radius, radius, radius)).m_82383_(searchCenter);
        }

        public static record DistanceComparator(Entity theEntity) implements Comparator<Entity> {
            /**
             * Orders entities by ascending squared distance from the given entity, so index 0 is
             * the nearest.
             */
            public int compare(Entity first, Entity second) {
                double firstDistSq = this.theEntity.m_20280_(first);
                double secondDistSq = this.theEntity.m_20280_(second);
                return Double.compare(firstDistSq, secondDistSq);
            }
        }
	}
}
