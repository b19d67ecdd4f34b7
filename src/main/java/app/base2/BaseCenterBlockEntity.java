package app.base2;

import base.BaseAccess;
import base.BaseClaim;
import base.BaseLandOwner;
import base.BaseRegistry;
import base.BaseRemovalReason;
import base.BaseTier;
import base.LevelExtension;
import base.ShieldActivation;
import blocks.BlockRegistry;
import config.RaidValueSnapshot;
import app.base.BasePlayerHandler;
import addons.core.BeginnerShield;
import raid.damage.RaidBalance;
import repair.RepairCost;
import siege.BlockDestructionSync;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {

    public static final int RADIUS = 18;
    public static final int BASE_STORAGE_ROWS = 20;
    public static final int BASE_STORAGE_COLUMNS = 8;
    public static final int BASE_STORAGE_STACK_SIZE = 64;
    private static final double REPAIR_RESOURCE_EPSILON = 0.0000001D;
    private static final int BASE_CENTER_MAINTENANCE_INTERVAL_TICKS = 20;
    private static final int BASE_DECAY_BLOCK_BUDGET_PER_TICK = 128;
    private static final int BASE_CENTER_STORAGE_REPAIR_SEARCH_ITERATIONS = 24;
    private static final int BUILD_RADIUS = 9;
    private static final int MAX_TRACKED_BUILD_BLOCKS = 6858;
    private static final int BASE_STORAGE_MAX_SLOTS = BASE_STORAGE_ROWS * BASE_STORAGE_COLUMNS;
    private static final String OWNER_TAG = "Owner";
    private static final String BASE_ID_TAG = "BaseId";
    private static final String PLAYER_BLOCKS_TAG = "PlayerBlocks";
    private static final String LEGACY_PLAYER_BLOCKS_TAG = "blocks";
    private static final String WIPE_BLOCKS_TAG = "WipeBlocks";
    private static final String LEGACY_WIPE_BLOCKS_TAG = "wipeBlocks";
    private static final String POS_TAG = "Pos";
    private static final String X_TAG = "x";
    private static final String Y_TAG = "y";
    private static final String Z_TAG = "z";
    private static final String HEALTH_TAG = "Health";
    private static final String LEGACY_HEALTH_TAG = "health";
    private static final String MAX_HEALTH_TAG = "MaxHealth";
    private static final String LEGACY_MAX_HEALTH_TAG = "maxHealth";
    private static final String CENTER_HEALTH_TAG = "CenterHealth";
    private static final String LEGACY_CENTER_HEALTH_TAG = "centerHealth";
    private static final String CENTER_BLOCK_DECAY_TICKS_TAG = "CenterBlockDecayTicks";
    private static final String LEGACY_CENTER_BLOCK_DECAY_TICKS_TAG = "centerBlockDecayTicks";
    private static final String LAST_DECAY_UPDATE_TIMESTAMP_TAG = "LastDecayUpdateTimestamp";
    private static final String LAST_AUTOMATIC_REPAIR_TIMESTAMP_TAG = "LastAutomaticRepairTimestamp";
    private static final String LEGACY_LAST_AUTOMATIC_REPAIR_TIMESTAMP_TAG = "LastAutomaticRepairUpdateTimestamp";
    private static final String BASE_CENTER_RAID_DAMAGE_SEQUENCE_TAG = "BaseCenterRaidDamageSequence";
    private static final String SIEGE_UNTIL_GAME_TIME_TAG = "SiegeUntilGameTime";
    private static final String RECOVERING_UNTIL_GAME_TIME_TAG = "RecoveringUntilGameTime";
    private static final String SIEGE_STARTED_AT_MILLIS_TAG = "SiegeStartedAtMillis";
    private static final String SIEGE_UNTIL_MILLIS_TAG = "SiegeUntilMillis";
    private static final String RECOVERING_UNTIL_MILLIS_TAG = "RecoveringUntilMillis";
    private static final String RECOVERING_STARTED_AT_MILLIS_TAG = "RecoveringStartedAtMillis";
    private static final String SIEGE_DURATION_MILLIS_TAG = "SiegeDurationMillis";
    private static final String SIEGE_TIMER_STARTED_AT_MILLIS_TAG = "SiegeTimerStartedAtMillis";
    private static final String RECOVERING_DURATION_MILLIS_TAG = "RecoveringDurationMillis";
    private static final String STORAGE_TAG = "Storage";
    private static final String STORAGE_SPLIT_LOGS_TAG = "SplitLogs";
    private static final String STORAGE_STONE_PEBBLES_TAG = "StonePebbles";
    private static final String STORAGE_SCRAP_METAL_TAG = "ScrapMetal";
    private static final String STORAGE_SPLIT_LOG_USAGE_TAG = "PendingSplitLogUsage";
    private static final String STORAGE_STONE_PEBBLE_USAGE_TAG = "PendingStonePebbleUsage";
    private static final String STORAGE_SCRAP_METAL_USAGE_TAG = "PendingScrapMetalUsage";
    private static final String CONCRETE_REPAIR_WATER_USAGE_TAG = "PendingConcreteRepairWaterUsage";
    private static final String LEGACY_STORAGE_SPLIT_LOG_USAGE_TAG = "SplitLogUsage";
    private static final String LEGACY_STORAGE_STONE_PEBBLE_USAGE_TAG = "StonePebbleUsage";
    private static final String LEGACY_STORAGE_SCRAP_METAL_USAGE_TAG = "ScrapMetalUsage";
    private static final String SHIELD_STORAGE_TAG = "ShieldStorage";
    private static final String SHIELD_STORAGE_BASE_SHIELDS_TAG = "BaseShields";
    private static final String SHIELD_STORAGE_NORMAL_SHIELDS_TAG = "NormalBaseShields";
    private static final String SHIELD_STORAGE_PREMIUM_SHIELDS_TAG = "PremiumBaseShields";
    private static final String LEGACY_SHIELD_STORAGE_BLANK_BLUEPRINTS_TAG = "BlankBlueprints";
    private static final String SHIELD_EXPIRES_AT_MILLIS_TAG = "ShieldExpiresAtMillis";
    private static final String SHIELD_STARTED_AT_MILLIS_TAG = "ShieldStartedAtMillis";
    private static final String SHIELD_DURATION_MILLIS_TAG = "ShieldDurationMillis";
    private static final String SHIELD_ACTIVATIONS_TAG = "ShieldActivations";
    private static final String SHIELD_ACTIVATION_HISTORY_TAG = "ShieldActivationHistory";
    private static final String SHIELD_ACTIVATION_TIMESTAMP_TAG = "Timestamp";
    private static final String SHIELD_ACTIVATION_WEEKLY_COST_TAG = "WeeklyCost";
    private static final String ACTIVE_SHIELD_TYPE_TAG = "ActiveShieldType";
    private static final String CONCRETE_WATER_TAG = "ConcreteWaterEntries";
    private static final String RUNTIME_DAMAGED_BLOCKS_TAG = "RuntimeDamagedBlocks";
    private static final String RUNTIME_TOTAL_HEALTH_TAG = "RuntimeTotalHealth";
    private static final String RUNTIME_AUTOMATIC_REPAIR_ACTIVE_TAG = "AutomaticRepairActive";
    private static final String RUNTIME_AUTOMATIC_REPAIR_ESTIMATED_MILLIS_TAG = "AutomaticRepairEstimatedMillis";
    private static final String OFFLINE_RAID_PROTECTION_SINCE_TAG = "OfflineRaidProtectionSince";
    private static final String OFFLINE_RAID_PROTECTION_ACTIVE_TAG = "OfflineRaidProtectionActive";
    private static final long CONCRETE_STARVATION_RETRY_MILLIS = 10_000L;
    private static final long REGISTRATION_RECHECK_TICKS = 20L * 60L;

    private GameProfile ownerId;
    private UUID baseId;
    private boolean registrationPending;
    private boolean registrationVerified;
    private long nextRegistrationCheckGameTime;
    private boolean wipeBlocksInitialized;
    private boolean legacyBuildAreaScanRequired;
    private boolean removalStarted;

    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Set<BlockPos> waterPumpPositions = new HashSet<>();
    private int reservedPlacementWater;
    private boolean waterPumpIndexInitialized;
    private final Map<BlockPos, WipeBlock> wipeBlocks = new HashMap<>();
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    private final ArrayDeque<BlockPos> decayQueue = new ArrayDeque<>();
    private final Map<BlockPos, Integer> decayLastProcessedTicks = new HashMap<>();
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue = new PriorityQueue<>(Comparator.comparingLong((ConcreteWaterEntry entry) -> entry.nextProcessingTimestamp));
    private long lastConcreteWaterCheckGameTime;
    private final Set<UUID> siegeWarningRecipients = new HashSet<>();
    private double centerHealth = RaidBalance.baseCenterBaseHp();
    private double clientSyncedTotalHealth = -1.0D;
    private boolean clientAutomaticRepairActive;
    private long clientAutomaticRepairEstimatedMillis;
    private long offlineRaidProtectionSinceMillis;
    private boolean offlineRaidProtectionActive;
    private long lastSecureTransitionMillis;
    private int centerBlockDecayTicks;
    private long lastDecayUpdateTimestamp;
    private long lastAutomaticRepairUpdateTimestamp;
    private long baseCenterRaidDamageSequence;
    private long siegeUntilGameTime;
    private long recoveringUntilGameTime;
    private long siegeStartedAtMillis;
    private long siegeUntilMillis;
    private long siegeDurationMillis;
    private long siegeTimerStartedAtMillis;
    private long recoveringStartedAtMillis;
    private long recoveringUntilMillis;
    private long recoveringDurationMillis;
    private int storedSplitLogs;
    private int storedStonePebbles;
    private int storedScrapMetal;
    private double storedSplitLogUsage;
    private double storedStonePebbleUsage;
    private double storedScrapMetalUsage;
    private double concreteRepairWaterUsage;
    private int storedNormalBaseShields;
    private int storedPremiumBaseShields;
    private long shieldExpiresAtMillis;
    private long shieldStartedAtMillis;
    private long shieldDurationMillis;
    private boolean shieldExpiredWhileUnloaded;
    private final ArrayList<ShieldActivation> shieldActivationHistory = new ArrayList<>();
    private BaseTier activeShieldType = BaseTier.NORMAL;

    public BaseCenterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.baseCenterBlockEntity.get(), pos, state);
    }

    public void setOwnerId(@Nullable GameProfile ownerId) {
        // Stores a copy, so later changes to the caller's profile or its properties do not alter
        // the owner.
        this.ownerId = ownerId == null ? null : copyGameProfile(ownerId);
        this.m_6596_();
        this.syncBlockEntityData();
    }

    public static GameProfile createOwnerProfile(Player player) {
        GameProfile profile = copyGameProfile(player.m_36316_());
        // Profiles that already carry textures, or that are not on a server player, are returned
        // without a session lookup.
        if (hasTextures(profile) || !(player instanceof ServerPlayer serverPlayer)) {
            return profile;
        }
        try {
            // A lookup that throws or returns null falls back to the unfilled copy, so placing a
            // base never fails on profile filling.
            GameProfile filledProfile = serverPlayer.m_20194_().m_129925_().fillProfileProperties(profile, true);
            return filledProfile == null ? profile : copyGameProfile(filledProfile);
        } catch (Exception ignored) {
            return profile;
        }
    }

    public static boolean hasTextures(@Nullable GameProfile profile) {
        return profile != null && profile.getProperties().containsKey("textures");
    }

    private static GameProfile copyGameProfile(GameProfile profile) {
        GameProfile copy = new GameProfile(profile.getId(), profile.getName());
        copy.getProperties().putAll(profile.getProperties());
        return copy;
    }

    public GameProfile getOwnerId() {
        return this.ownerId;
    }

    @Nullable
    public UUID getBaseId() {
        return this.baseId;
    }

    /**
     * Order matters: registration, wipe-block and pump indexes are ensured before maintenance,
     * timers and raid logic read them.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BaseCenterBlockEntity blockEntity) {
        blockEntity.ensureRegistered();
        blockEntity.ensureWipeBlocksRegistered();
        blockEntity.ensureWaterPumpIndex();
        blockEntity.tickBaseCenterMaintenance();
        blockEntity.tickSiegeStatus();
        blockEntity.tickRecoveringStatus();
        blockEntity.tickShieldStatus();
        // Offline raid protection is refreshed once every 20 game ticks rather than every tick.
        if (level.m_46467_() % 20L == 0L) {
            blockEntity.refreshOfflineRaidProtection();
        }
        blockEntity.tickRaid();
        blockEntity.tickConcreteWater();
        if (level instanceof ServerLevel serverLevel && BlockDestructionSync.isDestructionTick(serverLevel, pos)) {
            blockEntity.resendBlockDamage();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (!(this.f_58857_ instanceof ServerLevel level)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Siege end stored only as game time is turned into a wall-clock deadline at 50 ms per
        // tick; for example 400 ticks left gives now + 20,000 ms.
        if (this.siegeUntilMillis <= 0L && this.siegeUntilGameTime > level.m_46467_()) {
            this.siegeStartedAtMillis = now;
            this.siegeUntilMillis = now + (this.siegeUntilGameTime - level.m_46467_()) * 50L;
        }
        // Same game-time-to-millis conversion for recovery, done only when no millis deadline is
        // stored yet.
        if (this.recoveringUntilMillis <= 0L && this.recoveringUntilGameTime > level.m_46467_()) {
            this.recoveringStartedAtMillis = now;
            this.recoveringUntilMillis = now + (this.recoveringUntilGameTime - level.m_46467_()) * 50L;
        }
        RaidValueSnapshot values = RaidValueSnapshot.current();
        // Passing the same snapshot as old and new values rescales timers against the current
        // configuration without changing their ratios.
        this.rescaleConfiguredTimers(values, values, now);
        this.resendBlockDamage();
    }

    public void placed(LivingEntity entity) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_() || !(entity instanceof Player player)) {
            return;
        }

        // An existing owner is kept; only an unowned center takes the placing player as owner.
        if (this.ownerId == null) {
            this.setOwnerId(createOwnerProfile(player));
        }
        this.resetBaseCenterMaintenanceTimestamps();

        var playerHandler = PlayerExtension.getOrThrow(player).getHandlerOrThrow(BasePlayerHandler.PLAYER_TYPE);
        var registry = LevelExtension.get(this.f_58857_).getOwnerStorage();
        // A player may hold only one base; a second center is removed without drops before any
        // base or claim is created.
        if (BaseAccess.findBase(((ServerLevel) this.f_58857_).m_142572_(), player.m_142081_()).isPresent()) {
            player.m_5661_(new TranslatableComponent("message.tcdeuaddons.build.own_base"), true);
            this.f_58857_.m_7471_(this.f_58858_, false);
            return;
        }

        var base = new BaseLandOwner(player.m_142081_(), this.f_58858_, BUILD_RADIUS);
        base.setDisplayName(player.m_142081_(), player.m_36316_().getName());
        // The base id is set and the base added before the claim resolves; the callback undoes
        // both if the claim is not a success.
        this.baseId = base.getId();
        registry.addBase(base);
        playerHandler.setBaseId(this.baseId);
        // The claim result arrives through a future, so the base may be live for a short time
        // before it is verified or removed.
        registry.registerClaim(new BaseClaim(createClaimBox(this.f_58857_, this.f_58858_), this.baseId)).thenAccept(result -> {
            if (result == BaseRegistry.RegistrationResult.SUCCESS) {
                this.registrationVerified = true;
                this.nextRegistrationCheckGameTime = this.f_58857_.m_46467_() + REGISTRATION_RECHECK_TICKS;
                this.activateBeginnerProtectionShield();
                this.m_6596_();
                return;
            }
            // On any non-success result the base is removed, the player's link and this id
            // cleared, and the block broken without drops.
            BaseAccess.removeBase2(
                    (ServerLevel) this.f_58857_,
                    base.getId(),
                    BaseRemovalReason.REGISTRATION_FAILED,
                    this);

            playerHandler.setBaseId(null);
            this.baseId = null;
            this.f_58857_.m_7471_(this.f_58858_, false);
            // Out of bounds gets its own message; every other failure is reported as already
            // claimed.
            String key = result == BaseRegistry.RegistrationResult.OUT_OF_BOUNDS
                    ? "message.tcdeuaddons.build.out_of_bounds"
                    : "message.tcdeuaddons.build.claimed";
            player.m_5661_(new TranslatableComponent(key), true);
        });
        this.m_6596_();
    }

    private void activateBeginnerProtectionShield() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }
        MinecraftServer server = ((ServerLevel) this.f_58857_).m_142572_();
        long now = System.currentTimeMillis();
        long shieldDuration = BeginnerShield.get(server).getDurationForNewBaseMillis(now);
        // A zero or negative duration means no beginner shield is granted.
        if (shieldDuration <= 0L) {
            return;
        }

        // Takes the later expiry, so a beginner shield never shortens a longer shield already
        // running.
        this.shieldExpiresAtMillis = Math.max(this.shieldExpiresAtMillis, now + shieldDuration);
        this.activeShieldType = BaseTier.BEGINNER;
        this.shieldStartedAtMillis = now;
        this.shieldDurationMillis = shieldDuration;
        this.m_6596_();
        this.syncBlockEntityData();
        this.postShieldActivated(this.ownerId == null ? null : this.ownerId.getId(), true);
    }

    private void resetBaseCenterMaintenanceTimestamps() {
        long now = System.currentTimeMillis();
        this.lastDecayUpdateTimestamp = now;
        this.lastAutomaticRepairUpdateTimestamp = now;
    }

    public void removed() {
        this.removed(BaseRemovalReason.BLOCK_REMOVED);
    }

    public void removed(BaseRemovalReason reason) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }
        // With no base id there is nothing to unregister, so only the local state is cleared.
        if (this.baseId == null) {
            this.cleanupLinkedBaseState();
            return;
        }
        BaseAccess.removeBase2(
                (ServerLevel) this.f_58857_,
                this.baseId,
                reason,
                this);
        // Id is cleared after removal so a second call skips removeBase2 and goes straight to
        // local cleanup.
        this.baseId = null;
        this.m_6596_();
    }

    public void cleanupLinkedBaseState() {
        // Guard makes cleanup run once; a repeated call would destroy player blocks again.
        if (this.removalStarted) {
            return;
        }
        this.removalStarted = true;
        this.registrationPending = false;

        this.clearBaseCenterDamage();
        // Damage overlays are cleared before the wipe-block map is emptied, as the positions come
        // from that map.
        this.wipeBlocks.keySet().forEach(this::clearBlockDamage);
        this.destroyPlayerBlocks();
        this.playerBlocks.clear();
        this.wipeBlocks.clear();
        this.damagedWipeBlocks.clear();
        this.decayQueue.clear();
        this.decayLastProcessedTicks.clear();
        this.concreteWaterEntries.clear();
        this.concreteWaterQueue.clear();
        this.siegeWarningRecipients.clear();
        this.shieldActivationHistory.clear();

        this.storedSplitLogs = 0;
        this.storedStonePebbles = 0;
        this.storedScrapMetal = 0;
        this.storedNormalBaseShields = 0;
        this.storedPremiumBaseShields = 0;

        this.shieldExpiresAtMillis = 0L;
        this.shieldStartedAtMillis = 0L;
        this.shieldDurationMillis = 0L;
        this.siegeUntilGameTime = 0L;
        this.recoveringUntilGameTime = 0L;
        this.siegeStartedAtMillis = 0L;
        this.siegeUntilMillis = 0L;
        this.siegeDurationMillis = 0L;
        this.siegeTimerStartedAtMillis = 0L;
        this.recoveringStartedAtMillis = 0L;
        this.recoveringUntilMillis = 0L;
        this.recoveringDurationMillis = 0L;
        this.offlineRaidProtectionSinceMillis = 0L;
        this.offlineRaidProtectionActive = false;
        this.lastDecayUpdateTimestamp = 0L;
        this.lastAutomaticRepairUpdateTimestamp = 0L;
        this.m_6596_();
    }

    @Override
    public void m_7651_() {
        // Only a loaded chunk whose block is no longer a base center counts as removal; unloading
        // or a center still in place keeps the base.
        if (this.f_58857_ instanceof ServerLevel serverLevel
                && this.baseId != null
                && serverLevel.m_46805_(this.f_58858_)
                && !serverLevel.m_8055_(this.f_58858_).m_60713_(BlockRegistry.baseCenter.get())) {
            this.removed(BaseRemovalReason.BLOCK_REMOVED);
        }
        super.m_7651_();
    }

    public void playerPlacedBlock(BlockPos... positions) {
        // Pending decay is applied first so health changes below start from current server state.
        this.applyPendingBaseCenterDecayForServerState();
        boolean changed = false;
        double maxHpDelta = 0.0D;
        for (BlockPos position : positions) {
            BlockPos normalizedPosition = position.m_7949_();
            // The center itself and invalid positions are dropped from tracking, and their bonus
            // taken off max health.
            if (normalizedPosition.equals(this.f_58858_) || !this.isValidBaseBuiltBlock(normalizedPosition)) {
                WipeBlock removedWipeBlock = this.wipeBlocks.remove(normalizedPosition);
                if (removedWipeBlock != null) {
                    maxHpDelta -= this.getBaseCenterHitPointsBonus(removedWipeBlock);
                    this.clearBlockDamage(normalizedPosition);
                    changed = true;
                }
                changed |= this.playerBlocks.remove(normalizedPosition);
                continue;
            }
            changed |= this.playerBlocks.add(normalizedPosition);
            if (this.f_58857_.m_8055_(normalizedPosition).m_60713_(BlockRegistry.waterPump.get())) {
                this.waterPumpPositions.add(normalizedPosition);
            }
            this.clearBlockDamage(normalizedPosition);
            double maxHitPoints = this.getBlockHitPoints(normalizedPosition);
            // Placing over a tracked block replaces it with full hit points; the old bonus is
            // subtracted before the new one is added.
            WipeBlock replacedWipeBlock = this.wipeBlocks.put(normalizedPosition, WipeBlock.create(maxHitPoints));
            if (replacedWipeBlock != null) {
                maxHpDelta -= this.getBaseCenterHitPointsBonus(replacedWipeBlock);
            }
            maxHpDelta += RaidBalance.applyBlockHpContribution(maxHitPoints);
            changed = true;
        }
        if (changed) {
            // Health is adjusted once for the summed delta of all positions, and only when
            // tracking changed.
            this.adjustBaseCenterHealthForMaxHealthChange(maxHpDelta);
            this.updateBaseCenterDamage();
            this.m_6596_();
            this.syncBlockEntityData();
        }
    }

    public boolean tryConsumeWaterFromBasePumps(int amount, BlockPos placementPos) {
        // A zero or negative request succeeds without touching any pump.
        if (amount <= 0) {
            return true;
        }
        if (this.f_58857_ == null) {
            return false;
        }
        // Checks the whole amount first, so a request is either met in full or leaves the pumps
        // untouched; a partial draw still reports false.
        if (this.getAvailableBasePumpWater() < amount) {
            return false;
        }
        return this.consumeAvailableWaterFromBasePumps(amount, placementPos) == amount;
    }

    private int consumeAvailableWaterFromBasePumps(int maxAmount, BlockPos placementPos) {
        if (maxAmount <= 0 || this.f_58857_ == null) {
            return 0;
        }

        List<WaterPumpBlockEntity> pumps = this.waterPumpPositions.stream()
                .filter(this.f_58857_::m_46805_)
                .map(this.f_58857_::m_7702_)
                .filter(WaterPumpBlockEntity.class::isInstance)
                .map(WaterPumpBlockEntity.class::cast)
                .peek(pump -> {
                    // Rain catch-up is applied before stored water is read, so the sort, sum and
                    // spend below see each pump's current level.
                    if (this.f_58857_ instanceof ServerLevel serverLevel) {
                        pump.applyRainCatchUp(serverLevel);
                    }
                })
                .filter(pump -> pump.getStoredWater() > 0)
                .sorted(Comparator.comparingDouble(pump -> pump.m_58899_().m_123331_(placementPos)))
                .toList();

        long available = pumps.stream()
                .mapToLong(WaterPumpBlockEntity::getStoredWater)
                .sum();

        // Reserved placement water is held back from the pump total, so this can return less than
        // maxAmount even when the pumps hold that much in sum; clamped to zero and to int range
        // first.
        int availableForConsumption = (int) Math.min(maxAmount, Math.min(Integer.MAX_VALUE, Math.max(0L, available - this.reservedPlacementWater)));
        int remainingToSpend = availableForConsumption;
        for (WaterPumpBlockEntity pump : pumps) {
            int spend = Math.min(remainingToSpend, pump.getStoredWater());
            // A pump refusing its share stops the loop; the amount already taken from earlier
            // pumps stays consumed and is counted in the returned total.
            if (spend > 0 && !pump.tryConsumeStoredWater(spend)) {
                break;
            }
            remainingToSpend -= spend;
            if (remainingToSpend == 0) {
                break;
            }
        }

        // Worked number: 10 available after reserve, pumps holding 6 and 7 give spends of 6 then
        // 4, leaving 0 remaining and returning 10.
        int consumedAmount = availableForConsumption - remainingToSpend;
        if (consumedAmount > 0) {
            this.syncAvailablePlacementWater();
        }
        return consumedAmount;
    }

    public boolean hasWaterInBasePumps(int minimumAmount) {
        // Zero or negative minimum counts as satisfied.
        return minimumAmount <= 0 || this.getAvailableBasePumpWater() >= minimumAmount;
    }

    private record HealthProfile(double maxHp, double missingRatio, RepairCost cost, double fullWaterCost) {
    }
}
