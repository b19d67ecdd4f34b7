/*
 * Keeps a damageable block whose health drains over real time once a delay after placement has
 * passed, and which is destroyed when health reaches zero. Placement checks decide whether the
 * block may stay; if it may, `initialize` binds it to a base and starts its timers. Health loss
 * from decay and from `damage` both go through `getDestroyProgress`, which turns health into a
 * crack stage sent to nearby players. Decay is measured in wall-clock milliseconds, so time spent
 * unloaded is applied in one step on load. A weak set of loaded instances lets
 * `rescaleLoadedTimers` refit every live timer when configured values change.
 */
package app.base2;

import base.BaseLandOwner;
import base.LevelExtension;
import blocks.BlockRegistry;
import raid.RaidValueSnapshot;
import com.lorvolia.mod.util.TimeWindows;
import raid.damage.RaidBalance;
import siege.BlockDestructionSync;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DecayingBlockEntity extends BlockEntity {
    private static final String HEALTH_TAG = "Health";
    private static final String MAX_HEALTH_TAG = "MaxHealth";
    private static final String TARGET_BASE_ID_TAG = "TargetBaseId";
    private static final String TARGET_BASE_CENTER_POS_TAG = "TargetBaseCenterPos";
    private static final String PLACED_TIMESTAMP_TAG = "PlacedTimestamp";
    private static final String DECAY_START_TIMESTAMP_TAG = "DecayStartTimestamp";
    private static final String LAST_DECAY_TIMESTAMP_TAG = "LastDecayTimestamp";
    private static final String DECAY_DELAY_DURATION_TAG = "DecayDelayDurationMillis";
    private static final String DECAY_DURATION_TAG = "DecayDurationMillis";
    /**
     * Weak keys let unloaded entities be collected even if removal is never seen; server-side
     * instances only, added in `onLoad`.
     */
    private static final Set<DecayingBlockEntity> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

    @Nullable
    private UUID targetBaseId;
    @Nullable
    private BlockPos targetBaseCenterPos;
    private double health;
    private double maxHealth = RaidBalance.siegeLadderHp();
    private long placedTimestamp;
    private long decayStartTimestamp;
    private long lastDecayTimestamp;
    private long decayDelayDurationMillis;
    private long decayDurationMillis;

    public DecayingBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.siegeLadderBlockEntity.get(), pos, state);
        this.health = this.maxHealth;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, DecayingBlockEntity blockEntity) {
        if (level instanceof ServerLevel serverLevel && BlockDestructionSync.isDestructionTick(serverLevel, pos)) {
            blockEntity.broadcastCurrentBlockDamage();
        }
        // Decay checks are staggered across positions so not every block decays on the same tick
        if (Math.floorMod(level.m_46467_() + pos.m_121878_(), RaidBalance.siegeLadderDecayInterval()) != 0) {
            return;
        }

        // Elapsed time is taken from the system clock, not ticks, so decay speed does not depend
        // on the tick rate.
        blockEntity.tickDecay(System.currentTimeMillis());
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (!(this.f_58857_ instanceof ServerLevel)) {
            return;
        }

        LOADED.add(this);
        long now = System.currentTimeMillis();
        // Applies all decay that built up while the block was unloaded before anything else reads
        // health.
        this.tickDecay(now);
        if (this.m_58901_() || this.health <= 0.0) {
            return;
        }

        RaidValueSnapshot snapshot = RaidValueSnapshot.current();
        // Passing the same snapshot as old and new refits the stored timers to the currently
        // configured durations.
        this.rescaleConfiguredTimers(snapshot, snapshot, now);
        this.broadcastCurrentBlockDamage();
    }

    @Override
    public void m_7651_() {
        LOADED.remove(this);
        super.m_7651_();
    }

    /**
     * Precondition for decay: sets the target and fills any unset timestamps, so the delay starts
     * at this call when none were stored.
     */
    public void initialize(UUID targetBaseId, BlockPos targetBaseCenterPos) {
        this.targetBaseId = targetBaseId;
        this.targetBaseCenterPos = targetBaseCenterPos.m_7949_();
        this.ensureTimestamps(System.currentTimeMillis());
        this.m_6596_();
        this.syncBlockEntityData();
    }

    public void placed(@Nullable LivingEntity placer) {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }

        BaseLandOwner owner = LevelExtension.get(serverLevel)
                .getOwnerStorage()
                .getOwnerAt(this.f_58858_)
                .filter(BaseLandOwner.class::isInstance)
                .map(BaseLandOwner.class::cast)
                .orElse(null);
        // The block only stays on land owned by a base owner; anywhere else it is removed at once.
        if (owner == null) {
            serverLevel.m_7471_(this.f_58858_, false);
            return;
        }

        // Players who can open the owner's containers may not keep one, so the block is meant to
        // be placed by outsiders.
        if (placer != null && owner.canAccessContainers(placer.m_142081_())) {
            serverLevel.m_7471_(this.f_58858_, false);
            return;
        }

        BaseCenterBlockEntity baseCenter = serverLevel.m_141902_(owner.getBlockPos(), ModBlockEntities.baseCenterBlockEntity.get()).orElse(null);
        // It also needs a loaded base center that is in siege, a position inside that base's claim
        // box, and a passing state check; failing any removes it.
        if (baseCenter == null
                || !baseCenter.isSiege()
                || !BaseCenterBlockEntity.createClaimBox(serverLevel, owner.getBlockPos()).m_71051_(this.f_58858_)
                || !this.m_58900_().m_60710_(serverLevel, this.f_58858_)) {
            serverLevel.m_7471_(this.f_58858_, false);
            return;
        }

        this.initialize(owner.getId(), owner.getBlockPos());
    }

    public void removed() {
        this.clearBlockDamage();
    }

    public boolean damage(double amount, @Nullable Entity attacker) {
        // Returns false with no effect off the server, for zero or negative amounts, or once
        // health is used up; true covers both a partial hit and a killing hit.
        if (!(this.f_58857_ instanceof ServerLevel) || amount <= 0.0 || this.health <= 0.0) {
            return false;
        }

        // Pending decay is applied first, so the hit lands on current health and the crack stage
        // compares against the right starting point.
        this.tickDecay(System.currentTimeMillis());
        int previousProgress = this.getDestroyProgress();
        this.health = Math.max(0.0, this.health - amount);
        if (this.health <= 0.0) {
            this.destroy(attacker);
        } else {
            this.updateBlockDamage(previousProgress);
            this.m_6596_();
            this.syncBlockEntityData();
        }
        return true;
    }

    public void sendBlockDamage(ServerPlayer player, ChunkPos chunkPos) {
        // Sends only for a player in this level whose given chunk holds this block, and only while
        // the block there is still the siege ladder.
        if (this.f_58857_ != player.m_183503_() || !new ChunkPos(this.f_58858_).equals(chunkPos)) {
            return;
        }

        int progress = this.getDestroyProgress();
        if (progress >= 0 && this.f_58857_ != null && this.f_58857_.m_8055_(this.f_58858_).m_60713_(BlockRegistry.siegeLadder.get())) {
            BlockDestructionSync.sendDestructionStage(player, this.f_58858_, progress);
        }
    }

    public double getHealth() {
        // Clamped so a stored value outside the current maximum never yields a ratio above one or
        // below zero.
        return Mth.m_14008_(this.health, 0.0, this.maxHealth);
    }

    public double getMaxHealth() {
        return this.maxHealth;
    }

    private void tickDecay(long now) {
        if (!(this.f_58857_ instanceof ServerLevel) || now <= 0L) {
            return;
        }

        this.refreshConfiguredMaxHealth();
        this.ensureTimestamps(now);
        // Nothing decays before the delay ends.
        if (now <= this.decayStartTimestamp) {
            return;
        }

        // Decay is counted from the later of the last decay and the delay's end, so time inside
        // the delay is never charged.
        long effectiveStart = Math.max(this.lastDecayTimestamp, this.decayStartTimestamp);
        long elapsed = effectiveStart > 0L && effectiveStart < now ? now - effectiveStart : 0L;
        if (elapsed <= 0L) {
            return;
        }

        int previousProgress = this.getDestroyProgress();
        if (this.decayDurationMillis <= 0L) {
            // Guards against dividing by zero when a stored duration is missing.
            this.decayDurationMillis = Math.max(1L, RaidBalance.siegeLadderDecayDuration());
        }
        // Each millisecond costs the same share of maximum health, so a full bar empties in one
        // decay duration. Example: max 100, duration 60000 ms, 15000 ms elapsed gives 25 damage.
        double damage = this.maxHealth * elapsed / this.decayDurationMillis;
        this.health = Math.max(0.0, this.health - damage);
        this.lastDecayTimestamp = now;
        if (this.health <= 0.0) {
            this.destroy(null);
        } else {
            this.updateBlockDamage(previousProgress);
            this.m_6596_();
            this.syncBlockEntityData();
        }
    }

    /**
     * Zero or negative values mean unset, so only missing fields are filled and existing ones are
     * kept.
     */
    private void ensureTimestamps(long now) {
        if (this.placedTimestamp <= 0L) {
            this.placedTimestamp = now;
        }
        if (this.decayStartTimestamp <= 0L) {
            this.decayDelayDurationMillis = RaidBalance.siegeLadderDecayDelay();
            this.decayStartTimestamp = this.placedTimestamp + this.decayDelayDurationMillis;
        }
        if (this.lastDecayTimestamp <= 0L) {
            // Set to the earlier of now and the delay's end, so a block that is already decaying
            // is not charged for time before this call.
            this.lastDecayTimestamp = Math.min(now, this.decayStartTimestamp);
        }
    }

    public static void rescaleLoadedTimers(RaidValueSnapshot previous, RaidValueSnapshot replacement, long now) {
        // Iterates over a copy so the set may change while timers are being rescaled.
        for (DecayingBlockEntity blockEntity : List.copyOf(LOADED)) {
            blockEntity.rescaleConfiguredTimers(previous, replacement, now);
        }
    }

    private void rescaleConfiguredTimers(RaidValueSnapshot previous, RaidValueSnapshot replacement, long now) {
        this.ensureTimestamps(now);
        // While still in the delay, the delay window is recomputed from the new configured delay
        // via `TimeWindows`.
        if (now < this.decayStartTimestamp) {
            long oldDelay = this.decayDelayDurationMillis > 0L
                    ? this.decayDelayDurationMillis
                    : previous.decayDelayDuration();
            TimeWindows.TimeWindow window = TimeWindows.computeWindow(
                    this.placedTimestamp > 0L ? this.placedTimestamp : this.decayStartTimestamp - oldDelay,
                    this.decayStartTimestamp,
                    replacement.decayDelayDuration(),
                    now
            );
            this.placedTimestamp = window.startTimestamp();
            this.decayStartTimestamp = window.endTimestamp();
            this.decayDelayDurationMillis = window.durationMillis();
            this.lastDecayTimestamp = Math.min(now, this.decayStartTimestamp);
        }
        // The decay duration always takes the replacement value, at least 1 ms.
        this.decayDurationMillis = Math.max(1L, replacement.decayDuration());
        if (now >= this.decayStartTimestamp) {
            // Once decay is running, the new duration counts from now; time since the last decay
            // tick is not charged.
            this.lastDecayTimestamp = now;
        }
        this.m_6596_();
        this.syncBlockEntityData();
    }

    private void refreshConfiguredMaxHealth() {
        double configuredMaxHealth = RaidBalance.siegeLadderHp();
        // Exact equality test; any change rescales.
        if (configuredMaxHealth == this.maxHealth) {
            return;
        }

        // Current health keeps its share of the maximum. Example: 50 of 100 with a new maximum of
        // 200 becomes 100 of 200.
        double previousMaxHealth = Math.max(1.0, this.maxHealth);
        double healthRatio = Mth.m_14008_(this.health / previousMaxHealth, 0.0, 1.0);
        this.maxHealth = Math.max(1.0, configuredMaxHealth);
        this.health = Mth.m_14008_(healthRatio * this.maxHealth, 0.0, this.maxHealth);
        this.m_6596_();
        this.syncBlockEntityData();
    }

    private void destroy(@Nullable Entity attacker) {
        this.clearBlockDamage();
        this.health = 0.0;
        // The block is only broken while the position still holds the siege ladder, so a replaced
        // block is left alone.
        if (this.f_58857_ != null && this.f_58857_.m_8055_(this.f_58858_).m_60713_(BlockRegistry.siegeLadder.get())) {
            this.f_58857_.m_7740_(this.f_58858_, false, attacker, 512);
        }
        this.m_6596_();
    }

    private void updateBlockDamage(int previousProgress) {
        int progress = this.getDestroyProgress();
        // Stage packets go out only when the stage changes, not on every hit or decay step.
        if (progress == previousProgress) {
            return;
        }
        if (progress >= 0) {
            this.broadcastBlockDamage(progress);
        } else {
            this.clearBlockDamage();
        }
    }

    private void broadcastBlockDamage(int progress) {
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            BlockDestructionSync.sendDestructionToNearby(serverLevel, this.f_58858_, progress);
        }
    }

    private void broadcastCurrentBlockDamage() {
        int progress = this.getDestroyProgress();
        if (progress >= 0) {
            this.broadcastBlockDamage(progress);
        }
    }

    private void clearBlockDamage() {
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            BlockDestructionSync.sendDestructionToNearby(serverLevel, this.f_58858_, -1);
        }
    }

    private int getDestroyProgress() {
        // Stages run from -1 (undamaged, no overlay) to 9. Example: max 100, health 65 gives a
        // ratio of 0.35 and stage 3; health 0.5 gives 9.95, clamped to 9.
        double damageRatio = 1.0 - this.getHealth() / Math.max(1.0, this.maxHealth);
        if (damageRatio <= 0.0) {
            return -1;
        }
        return Mth.m_14045_((int) Math.floor(damageRatio * 10.0), 0, 9);
    }

    private void syncBlockEntityData() {
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            // Old and new state are the same, so only block-entity data differs in this update.
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        this.targetBaseId = tag.m_128403_(TARGET_BASE_ID_TAG) ? tag.m_128342_(TARGET_BASE_ID_TAG) : null;
        this.targetBaseCenterPos = tag.m_128425_(TARGET_BASE_CENTER_POS_TAG, 4) ? BlockPos.m_122022_(tag.m_128454_(TARGET_BASE_CENTER_POS_TAG)) : null;
        // Missing fields fall back to the configured maximum and to full health; stored health is
        // clamped to the loaded maximum.
        this.maxHealth = tag.m_128425_(MAX_HEALTH_TAG, 99) ? Math.max(1.0, tag.m_128459_(MAX_HEALTH_TAG)) : RaidBalance.siegeLadderHp();
        this.health = tag.m_128425_(HEALTH_TAG, 99) ? Mth.m_14008_(tag.m_128459_(HEALTH_TAG), 0.0, this.maxHealth) : this.maxHealth;
        // Negatives become zero, which `ensureTimestamps` then treats as unset.
        this.placedTimestamp = Math.max(0L, tag.m_128454_(PLACED_TIMESTAMP_TAG));
        this.decayStartTimestamp = Math.max(0L, tag.m_128454_(DECAY_START_TIMESTAMP_TAG));
        this.lastDecayTimestamp = Math.max(0L, tag.m_128454_(LAST_DECAY_TIMESTAMP_TAG));
        this.decayDelayDurationMillis = Math.max(0L, tag.m_128454_(DECAY_DELAY_DURATION_TAG));
        this.decayDurationMillis = Math.max(0L, tag.m_128454_(DECAY_DURATION_TAG));
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        if (this.targetBaseId != null) {
            tag.m_128362_(TARGET_BASE_ID_TAG, this.targetBaseId);
        }
        if (this.targetBaseCenterPos != null) {
            tag.m_128356_(TARGET_BASE_CENTER_POS_TAG, this.targetBaseCenterPos.m_121878_());
        }
        tag.m_128347_(HEALTH_TAG, this.health);
        tag.m_128347_(MAX_HEALTH_TAG, this.maxHealth);
        tag.m_128356_(PLACED_TIMESTAMP_TAG, this.placedTimestamp);
        tag.m_128356_(DECAY_START_TIMESTAMP_TAG, this.decayStartTimestamp);
        tag.m_128356_(LAST_DECAY_TIMESTAMP_TAG, this.lastDecayTimestamp);
        tag.m_128356_(DECAY_DELAY_DURATION_TAG, this.decayDelayDurationMillis);
        tag.m_128356_(DECAY_DURATION_TAG, this.decayDurationMillis);
    }

    @Nullable
    public Packet<ClientGamePacketListener> m_183216_() {
        // The client packet carries the tag from `m_5995_`, which uses the same fields as saving.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    @NotNull
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Client updates reuse the save reader, so the client's copy holds every saved field.
        m_142466_(tag);
    }
}
