/*
 * Keeps the whole state of one player base in the block entity at its center and drives it from
 * serverTick. Each tick first makes sure the base is registered and its tracked blocks and water
 * pump index exist, then runs time-based decay and automatic repair, the siege, recovering and
 * secure timers, shield expiry, offline raid protection, block decay after the center falls, and
 * concrete water upkeep. Placed blocks get WipeBlock hit points whose contributions raise the
 * center's max health, so every add or remove also moves centerHealth. State is written by
 * m_183515_, read back by m_142466_ and pushed to watching players by syncBlockEntityData.
 */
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
import raid.RaidValueSnapshot;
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
import addon.tags.AddonBlockTags;
import addons.core.OfflineProtectionData;
import addons.core.SleepingBagData;
import blocks.ChestBlock;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.base.BaseRecoveringEvent;
import com.lorvolia.mod.api.event.base.BaseSecureEvent;
import com.lorvolia.mod.api.event.base.BaseShieldActivatedEvent;
import com.lorvolia.mod.api.event.base.BaseShieldExpiredEvent;
import com.lorvolia.mod.api.event.base.BaseUnderSiegeEvent;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.TimeWindows;
import item.ModItems2;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import menu.BaseMenu;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.network.PacketDistributor;
import network.NetworkChannel2;
import network2.BaseBlockDataPacket;
import network2.SyncWaterPacket;
import org.jetbrains.annotations.NotNull;
import recipes.InventoryHelper;
import repair.RepairCostLookup;
import siege.SiegeCause;

/**
 * Block entity of the base center. Holds the base's owner, its blocks, raid, shield and storage state
 * and writes all of it to NBT.
 *
 * <p>It stores the base owner and the blocks of the surrounding build area.
 */
@SuppressWarnings("null")
public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Half-width of the claim box built by createClaimBox, so a claim spans 2 * 18 + 1 = 37 blocks
     * along x and z; y is also clamped to the level's height limits there.
     */
    public static final int RADIUS = 18;
    /**
     * Rows and columns together give BASE_STORAGE_MAX_SLOTS = 20 * 8 = 160 slots, shared by the
     * three repair resources and used as the shield storage cap.
     */
    public static final int BASE_STORAGE_ROWS = 20;
    public static final int BASE_STORAGE_COLUMNS = 8;
    /**
     * Units per storage slot; getBaseStorageSlotCount rounds up, so 65 stored logs already take 2
     * of the 160 slots.
     */
    public static final int BASE_STORAGE_STACK_SIZE = 64;
    /**
     * Tolerance for fractional resource math: getWholeRepairResourceUsage floors usage + epsilon,
     * so a sum that should be 3 but lands at 2.99999999 still counts as 3 whole units, and usages
     * at or below it are treated as zero.
     */
    private static final double REPAIR_RESOURCE_EPSILON = 0.0000001D;
    /**
     * Maintenance runs when (tick value + packed center position) is a multiple of 20, so bases at
     * different positions do their decay and repair work on different ticks.
     */
    private static final int BASE_CENTER_MAINTENANCE_INTERVAL_TICKS = 20;
    private static final int BASE_DECAY_BLOCK_BUDGET_PER_TICK = 128;
    /**
     * Halving steps of findAffordableBaseCenterStorageRepair.
     */
    private static final int BASE_CENTER_STORAGE_REPAIR_SEARCH_ITERATIONS = 24;
    /**
     * Radius handed to BaseLandOwner and scanned by collectBuildAreaBlocks; it is half the claim
     * RADIUS, so the scanned build area sits inside the claimed area.
     */
    private static final int BUILD_RADIUS = 9;
    /**
     * Load-time cap on positions read from the player block and wipe block lists in m_142466_ and
     * loadWipeBlocks; entries past the cap are not read.
     */
    private static final int MAX_TRACKED_BUILD_BLOCKS = 6858;
    /**
     * 160 slots; getBaseStorageInsertableCount and clampBaseStorage measure free space against it.
     */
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
    // 2 Schilde: normal und premium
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
    /**
     * Delay before a starving concrete structure is looked at again by tickConcreteWater;
     * getConcreteStarvationRetryTimestamp adds it without overflowing.
     */
    private static final long CONCRETE_STARVATION_RETRY_MILLIS = 10_000L;
    /**
     * 20 * 60 = 1200 ticks between checks by ensureRegistered that a verified registration still
     * points at this block.
     */
    private static final long REGISTRATION_RECHECK_TICKS = 20L * 60L;
    /**
     * Upper bound on queue entries tickBaseCenterBlockDecay takes per tick, so large bases spread
     * block decay across several ticks.
     */
    private static final int MAX_DECAY_ENTRIES_PER_TICK = 128;

    private static final String BLOCK_POS_TAG = "Pos";

    private static final String SIEGE_UNTIL_TAG = "SiegeUntilGameTime";
    private static final String SIEGE_STARTED_AT_TAG = "SiegeStartedAtMillis";
    private static final String SIEGE_DURATION_TAG = "SiegeDurationMillis";
    private static final String SIEGE_TIMER_STARTED_AT_TAG = "SiegeTimerStartedAtMillis";

    private static final String RECOVERING_UNTIL_TAG = "RecoveringUntilGameTime";
    private static final String RECOVERING_STARTED_AT_TAG = "RecoveringStartedAtMillis";
    private static final String RECOVERING_DURATION_TAG = "RecoveringDurationMillis";
    private static final String SPLIT_LOGS_TAG = "SplitLogs";
    private static final String STONE_PEBBLES_TAG = "StonePebbles";
    private static final String SCRAP_METAL_TAG = "ScrapMetal";
    private static final String SPLIT_LOG_USAGE_TAG = "PendingSplitLogUsage";
    private static final String STONE_PEBBLE_USAGE_TAG = "PendingStonePebbleUsage";
    private static final String SCRAP_METAL_USAGE_TAG = "PendingScrapMetalUsage";
    private static final String NORMAL_BASE_SHIELDS_TAG = "NormalBaseShields";
    private static final String PREMIUM_BASE_SHIELDS_TAG = "PremiumBaseShields";
    private static final String SHIELD_EXPIRES_AT_TAG = "ShieldExpiresAtMillis";
    private static final String SHIELD_STARTED_AT_TAG = "ShieldStartedAtMillis";
    private static final String SHIELD_DURATION_TAG = "ShieldDurationMillis";
    private static final String AUTOMATIC_REPAIR_ACTIVE_TAG = "AutomaticRepairActive";
    private static final String AUTOMATIC_REPAIR_ESTIMATED_MILLIS_TAG = "AutomaticRepairEstimatedMillis";

    // ═══════════════════════════════════════════════════════════════
    //  Base state ── ownership, tracked blocks, health and all timers
    // ═══════════════════════════════════════════════════════════════
    // ID игрока, которому принадлежит база.
    private GameProfile ownerId;
    /**
     * Registry id of this base; null before registration, after a failed claim and after removal,
     * which is how removed() tells whether BaseAccess.removeBase still has to be called.
     */
    private UUID baseId;
    /**
     * True while a claimLand future started by ensureRegistered is outstanding; ensureRegistered
     * returns early meanwhile so a second owner entry and claim are not created for the same
     * block.
     */
    private boolean registrationPending;
    /**
     * Set once the registry entry has been confirmed; together with nextRegistrationCheckGameTime
     * it limits ensureRegistered to one full check per REGISTRATION_RECHECK_TICKS.
     */
    private boolean registrationVerified;
    private long nextRegistrationCheckGameTime;
    /**
     * Makes ensureWipeBlocksRegistered run once per load; m_142466_ resets it and
     * destroyPlayerBlocks sets it so a wiped base is not rebuilt from a scan.
     */
    private boolean wipeBlocksInitialized;
    /**
     * Set by m_142466_ when the tag has neither block list key; ensureWipeBlocksRegistered then
     * scans the build area once to find the base's blocks.
     */
    private boolean legacyBuildAreaScanRequired;
    /**
     * Guard so cleanupLinkedBaseState runs its teardown only once per load; m_142466_ clears it
     * again.
     */
    private boolean removalStarted;

    // Позиции блоков, принадлежащих базе.
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    /**
     * Positions from playerBlocks that held a water pump when indexed; pump water sums and
     * withdrawals read only these instead of scanning every tracked block.
     */
    private final Set<BlockPos> waterPumpPositions = new HashSet<>();
    /**
     * Water promised to pending placements through reservePlacementWater; it is subtracted from
     * pump totals, so reserved water cannot be spent elsewhere until released.
     */
    private int reservedPlacementWater;
    /**
     * False after each load, so ensureWaterPumpIndex rebuilds waterPumpPositions from playerBlocks
     * the next time pump water is needed.
     */
    private boolean waterPumpIndexInitialized;
    // Hit points по позициям блоков базы.
    private final Map<BlockPos, WipeBlock> wipeBlocks = new HashMap<>();
    // Только повреждённые блоки участвуют в автоматическом ремонте.
    /** Positions in {@code wipeBlocks} whose blocks have already lost health. */
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    /**
     * Round-robin queue of tracked positions for block decay once the center is at zero health;
     * positions are taken from the front and put back at the end while still tracked.
     */
    private final ArrayDeque<BlockPos> decayQueue = new ArrayDeque<>();
    /**
     * Value of centerBlockDecayTicks up to which each position has already decayed, so a block
     * decays exactly once for each span of ticks even when the queue takes several ticks to reach
     * it.
     */
    private final Map<BlockPos, Integer> decayLastProcessedTicks = new HashMap<>();
    /**
     * Source of truth for concrete structures that need water, keyed by their main position; the
     * queue below may still hold entries that were removed or replaced here.
     */
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    /**
     * Ordered by nextProcessingTimestamp; because the comparator reads a mutable field, entries
     * are always taken out before that field changes and added back afterwards.
     */
    private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue = new PriorityQueue<>(Comparator.comparingLong((ConcreteWaterEntry entry) -> entry.nextProcessingTimestamp));
    /**
     * Value of the level's tick counter at the last concrete water pass, used to space passes by
     * the configured interval.
     */
    private long lastConcreteWaterCheckGameTime;
    /**
     * Players already warned during the current siege; markSiege clears it when a new siege
     * begins, so each member is told once per siege even though every hit calls
     * notifyBaseMembersOfSiege.
     */
    private final Set<UUID> siegeWarningRecipients = new HashSet<>();
    // Текущий HP Center.
    private double centerHealth = RaidBalance.baseCenterBaseHp();
    /** Total health last received from the server. */
    private double clientSyncedTotalHealth = -1.0D;
    /** Automatic repair flag received from the server sync. */
    private boolean clientAutomaticRepairActive;
    /** Estimated automatic repair time received from the server sync. */
    private long clientAutomaticRepairEstimatedMillis;
    /**
     * Moment from which the base counted as offline for protection purposes; 0 while protection is
     * not counting.
     */
    private long offlineRaidProtectionSinceMillis;
    /**
     * When true, raid damage is divided and displayed health multiplied by
     * RaidBalance.offlineRaidProtectionHpMultiplier().
     */
    private boolean offlineRaidProtectionActive;
    /**
     * End of the last siege or recovery; refreshOfflineRaidProtection starts the offline delay no
     * earlier than this moment.
     */
    private long lastSecureTransitionMillis;
    /**
     * Ticks since the center's health reached zero while blocks remained; it is the clock for
     * block decay and is capped at RaidBalance.blockDestructionTicks().
     */
    private int centerBlockDecayTicks;
    /**
     * Wall-clock moment up to which center decay has been charged; 0 means the next decay pass
     * only records the current time.
     */
    private long lastDecayUpdateTimestamp;
    /**
     * Wall-clock moment up to which automatic repair has been accounted, including a carried
     * remainder of an unfinished interval.
     */
    private long lastAutomaticRepairUpdateTimestamp;
    /**
     * Incremented on each raid hit that lowers the center's health and sent to clients in the
     * runtime sync.
     */
    private long baseCenterRaidDamageSequence;
    // Raid/Siege state имеет два представления времени:
    // игровое время (GameTime) и реальное время в миллисекундах.
    private long siegeUntilGameTime;
    private long recoveringUntilGameTime;
    // Siege Timer Werte in Millisekunden
    /** Siege and recovery timers in wall-clock milliseconds. */
    private long siegeStartedAtMillis;
    /**
     * Siege deadline in wall-clock milliseconds; when above zero it takes precedence over
     * siegeUntilGameTime in getSiegeTicksRemaining.
     */
    private long siegeUntilMillis;
    private long siegeDurationMillis;
    /**
     * Start of the current siege window as last extended by markSiege; rescaleConfiguredTimers
     * uses it as the window start.
     */
    private long siegeTimerStartedAtMillis;
    private long recoveringStartedAtMillis;
    /**
     * Recovery deadline in wall-clock milliseconds; takes precedence over recoveringUntilGameTime
     * when above zero.
     */
    private long recoveringUntilMillis;
    private long recoveringDurationMillis;
    // storedX — запас материала базы; xUsage — уже израсходованная доля,
    // которая вычитается из доступного запаса.
    private int storedSplitLogs;
    private int storedStonePebbles;
    private int storedScrapMetal;
    private double storedSplitLogUsage;
    private double storedStonePebbleUsage;
    private double storedScrapMetalUsage;
    /**
     * Fraction of a water unit owed by automatic concrete repairs; whole units are taken from the
     * pumps and the remainder stays here.
     */
    private double concreteRepairWaterUsage;
    // Schild Info
    private int storedNormalBaseShields;
    private int storedPremiumBaseShields;
    /**
     * Wall-clock expiry of the running shield; 0 when no shield runs, and tickShieldStatus posts
     * the expired event when it is cleared.
     */
    private long shieldExpiresAtMillis;
    private long shieldStartedAtMillis;
    private long shieldDurationMillis;
    /**
     * Set by m_142466_ when a stored shield had already expired before loading, so the next
     * tickShieldStatus still posts the expired event.
     */
    private boolean shieldExpiredWhileUnloaded;
    // История активаций Shield; устаревшие записи удаляются
    // в pruneExpiredShieldActivations.
    // Geschichte der Schild Aktivationen mit Zeitstempel und Wochenkosten
    private final ArrayList<ShieldActivation> shieldActivationHistory = new ArrayList<>();
    /**
     * Tier of the current or last shield; rescaleConfiguredTimers picks the configured duration
     * from it and skips BEGINNER shields.
     */
    private BaseTier activeShieldType = BaseTier.NORMAL;

    public BaseCenterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.baseCenterBlockEntity.get(), pos, state);
    }

    /**
     * Stores a private copy of the profile so the caller's property map is not shared, then
     * persists and pushes the change to tracking players.
     */
    public void setOwnerId(@Nullable GameProfile ownerId) {
        this.ownerId = ownerId == null ? null : copyGameProfile(ownerId);
        this.m_6596_();
        this.syncBlockEntityData();
    }

    /**
     * Builds the owner profile to store: a copy of the player's profile, filled through
     * fillProfileProperties when it lacks a "textures" property and the player is a ServerPlayer.
     * A null result or any exception from the fill falls back to the unfilled copy, so placement
     * never fails over missing skin data.
     */
    public static GameProfile createOwnerProfile(Player player) {
        GameProfile profile = copyGameProfile(player.m_36316_());
        if (hasTextures(profile) || !(player instanceof ServerPlayer serverPlayer)) {
            return profile;
        }
        try {
            GameProfile filledProfile = serverPlayer.m_20194_().m_129925_().fillProfileProperties(profile, true);
            return filledProfile == null ? profile : copyGameProfile(filledProfile);
        } catch (Exception ignored) {
            return profile;
        }
    }

    public static boolean hasTextures(@Nullable GameProfile profile) {
        return profile != null && profile.getProperties().containsKey("textures");
    }

    /**
     * Creates a new GameProfile with the same id and name and copies every property entry into it,
     * so later edits to the copy's properties do not touch the source profile.
     */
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
     * Per-tick server driver; the order matters. Registration and wipe block setup come first so
     * the later steps see a registered base and filled block maps, and the pump index is built
     * before concrete water or repair reads pump water. Timer ticks run before tickRaid and
     * tickConcreteWater, which depend on health and siege state.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BaseCenterBlockEntity blockEntity) {
        blockEntity.ensureRegistered();
        blockEntity.ensureWipeBlocksRegistered();
        blockEntity.ensureWaterPumpIndex();
        blockEntity.tickBaseCenterMaintenance();
        blockEntity.tickSiegeStatus();
        blockEntity.tickRecoveringStatus();
        blockEntity.tickShieldStatus();
        // Offline raid protection is refreshed only when the tick counter is a multiple of 20;
        // between refreshes damage and health reads call it directly.
        if (level.m_46467_() % 20L == 0L) {
            blockEntity.refreshOfflineRaidProtection();
        }
        blockEntity.tickRaid();
        blockEntity.tickConcreteWater();
        // BlockDestructionSync decides on which ticks damage overlays are resent for this
        // position.
        if (level instanceof ServerLevel serverLevel && BlockDestructionSync.isDestructionTick(serverLevel, pos)) {
            blockEntity.resendBlockDamage();
        }
    }

    /**
     * On a ServerLevel, converts timers that exist only as tick deadlines into millisecond
     * deadlines and then re-applies the configured durations. Example: siegeUntilGameTime 600
     * ticks ahead gives siegeUntilMillis = now + 600 * 50 = now + 30000.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        if (!(this.f_58857_ instanceof ServerLevel level)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Skipped when a millisecond deadline already exists, because that one is preferred by
        // getSiegeTicksRemaining.
        if (this.siegeUntilMillis <= 0L && this.siegeUntilGameTime > level.m_46467_()) {
            this.siegeStartedAtMillis = now;
            this.siegeUntilMillis = now + (this.siegeUntilGameTime - level.m_46467_()) * 50L;
        }
        if (this.recoveringUntilMillis <= 0L && this.recoveringUntilGameTime > level.m_46467_()) {
            this.recoveringStartedAtMillis = now;
            this.recoveringUntilMillis = now + (this.recoveringUntilGameTime - level.m_46467_()) * 50L;
        }
        // The same snapshot is passed as old and new values, so rescaleConfiguredTimers only fills
        // missing window data from the current configuration.
        RaidValueSnapshot values = RaidValueSnapshot.current();
        this.rescaleConfiguredTimers(values, values, now);
        this.resendBlockDamage();
    }

    /**
     * Called after placement by a living entity; does nothing unless a level exists, m_5776_ is
     * false and the placer is a Player. An owner that already has a base gets a message and the
     * block is removed again; otherwise a BaseLandOwner is registered and a claim is requested
     * whose result arrives later.
     */
    public void placed(LivingEntity entity) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_() || !(entity instanceof Player player)) {
            return;
        }

        // An owner already loaded from item or saved data is kept; only an unowned center takes
        // the placing player.
        if (this.ownerId == null) {
            this.setOwnerId(createOwnerProfile(player));
        }
        // Decay and automatic repair measure elapsed time from these timestamps, so they start
        // counting at placement rather than charging earlier time.
        this.resetBaseCenterMaintenanceTimestamps();

        var playerHandler = PlayerExtension.getOrThrow(player).getHandlerOrThrow(BasePlayerHandler.PLAYER_TYPE);
        var registry = LevelExtension.get(this.f_58857_).getOwnerStorage();
        // One base per player: BaseAccess.findBase is asked for any base of the placer before
        // anything is registered.
        if (BaseAccess.findBase(((ServerLevel) this.f_58857_).m_142572_(), player.m_142081_()).isPresent()) {
            player.m_5661_(new TranslatableComponent("message.tcdeuaddons.build.own_base"), true);
            this.f_58857_.m_7471_(this.f_58858_, false);
            return;
        }

        // The owner entry and the player's base id are set before the claim completes, so the
        // claim callback can undo them if the claim fails.
        var base = new BaseLandOwner(player.m_142081_(), this.f_58858_, BUILD_RADIUS);
        base.setDisplayName(player.m_142081_(), player.m_36316_().getName());
        this.baseId = base.getId();
        registry.addOwner(base);
        playerHandler.setBaseId(this.baseId);
        // The callback runs when the registry finishes the claim; success schedules the next
        // registration check and grants the beginner shield, failure removes the owner entry,
        // clears the ids and removes the block.
        registry.claimLand(new BaseClaim(createClaimBox(this.f_58857_, this.f_58858_), this.baseId)).thenAccept(result -> {
            if (result == BaseRegistry.RegistrationResult.SUCCESS) {
                this.registrationVerified = true;
                this.nextRegistrationCheckGameTime = this.f_58857_.m_46467_() + REGISTRATION_RECHECK_TICKS;
                this.activateBeginnerProtectionShield();
                this.m_6596_();
                return;
            }
            BaseAccess.removeBase(
                    (ServerLevel) this.f_58857_,
                    base.getId(),
                    BaseRemovalReason.REGISTRATION_FAILED,
                    this);

            playerHandler.setBaseId(null);
            this.baseId = null;
            this.f_58857_.m_7471_(this.f_58858_, false);
            // OUT_OF_BOUNDS gets its own message; every other failed result is reported as land
            // already claimed.
            String key = result == BaseRegistry.RegistrationResult.OUT_OF_BOUNDS
                    ? "message.tcdeuaddons.build.out_of_bounds"
                    : "message.tcdeuaddons.build.claimed";
            player.m_5661_(new TranslatableComponent(key), true);
        });
        this.m_6596_();
    }

    /**
     * Grants the beginner shield for a newly registered base when BeginnerShield returns a
     * positive duration for this moment. The expiry takes the later of the current expiry and now
     * + duration, so a longer running shield is not shortened, while type, start and duration are
     * set to the beginner values.
     */
    private void activateBeginnerProtectionShield() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }
        MinecraftServer server = ((ServerLevel) this.f_58857_).m_142572_();
        long now = System.currentTimeMillis();
        long shieldDuration = BeginnerShield.get(server).getDurationForNewBaseMillis(now);
        if (shieldDuration <= 0L) {
            return;
        }

        this.shieldExpiresAtMillis = Math.max(this.shieldExpiresAtMillis, now + shieldDuration);
        this.activeShieldType = BaseTier.BEGINNER;
        this.shieldStartedAtMillis = now;
        this.shieldDurationMillis = shieldDuration;
        this.m_6596_();
        this.syncBlockEntityData();
        // postShieldActivated ignores a null id, so an ownerless center posts no activation event.
        this.postShieldActivated(this.ownerId == null ? null : this.ownerId.getId(), true);
    }

    private void resetBaseCenterMaintenanceTimestamps() {
        long now = System.currentTimeMillis();
        this.lastDecayUpdateTimestamp = now;
        this.lastAutomaticRepairUpdateTimestamp = now;
    }

    /**
     * Removal with the default BLOCK_REMOVED reason.
     */
    public void removed() {
        this.removed(BaseRemovalReason.BLOCK_REMOVED);
    }

    /**
     * Removes the registered base through BaseAccess.removeBase with the given reason, passing
     * this entity along; with no baseId it runs cleanupLinkedBaseState directly. Does nothing when
     * no level exists or m_5776_ is true.
     */
    public void removed(BaseRemovalReason reason) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }
        if (this.baseId == null) {
            this.cleanupLinkedBaseState();
            return;
        }
        BaseAccess.removeBase(
                (ServerLevel) this.f_58857_,
                this.baseId,
                reason,
                this);
        // Id is cleared after removal so a second call skips removeBase and goes straight to
        // local cleanup.
        this.baseId = null;
        this.m_6596_();
    }

    /**
     * Tears down everything tied to the base exactly once per load: damage overlays are cleared
     * first while the positions are still known, destroyPlayerBlocks hands the built blocks to
     * owner storage, and then every collection, resource count and timer is reset.
     */
    public void cleanupLinkedBaseState() {
        if (this.removalStarted) {
            return;
        }
        this.removalStarted = true;
        this.registrationPending = false;

        this.clearBaseCenterDamage();
        // clearBlockDamage edits damagedWipeBlocks and decayLastProcessedTicks, not wipeBlocks, so
        // iterating the key set here is not disturbed.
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

    /**
     * Base removal only happens when the chunk at the center passes m_46805_ and the block there
     * is no longer the base center block; a block entity whose block still stands keeps its base.
     */
    @Override
    public void m_7651_() {
        if (this.f_58857_ instanceof ServerLevel serverLevel
                && this.baseId != null
                && serverLevel.m_46805_(this.f_58858_)
                && !serverLevel.m_8055_(this.f_58858_).m_60713_(BlockRegistry.baseCenter.get())) {
            this.removed(BaseRemovalReason.BLOCK_REMOVED);
        }
        super.m_7651_();
    }

    /**
     * Starts tracking newly placed base blocks. Pending decay is charged first so it uses the old
     * max health. Each valid position gets a fresh WipeBlock at full health and its contribution
     * is added to the center's max and current health; the center itself and invalid blocks are
     * untracked instead. Example: center 100/200, a block contributing 5 gives 105/205.
     */
    public void playerPlacedBlock(BlockPos... positions) {
        this.applyPendingBaseCenterDecayForServerState();
        boolean changed = false;
        double maxHpDelta = 0.0D;
        for (BlockPos position : positions) {
            BlockPos normalizedPosition = position.m_7949_();
            // A position that is the center or no longer a tagged built block loses any tracking
            // it had, with its contribution subtracted.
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
            // Water pumps are added to the pump index right away, so the index stays current
            // without a rebuild.
            if (this.f_58857_.m_8055_(normalizedPosition).m_60713_(BlockRegistry.waterPump.get())) {
                this.waterPumpPositions.add(normalizedPosition);
            }
            this.clearBlockDamage(normalizedPosition);
            double maxHitPoints = this.getBlockHitPoints(normalizedPosition);
            // Re-placing over a tracked position replaces its WipeBlock; the old contribution is
            // subtracted and the new one added, so the center's max health is not counted twice.
            WipeBlock replacedWipeBlock = this.wipeBlocks.put(normalizedPosition, WipeBlock.create(maxHitPoints));
            if (replacedWipeBlock != null) {
                maxHpDelta -= this.getBaseCenterHitPointsBonus(replacedWipeBlock);
            }
            maxHpDelta += RaidBalance.applyBlockHpContribution(maxHitPoints);
            changed = true;
        }
        // One health adjustment, overlay update and sync for the whole batch.
        if (changed) {
            this.adjustBaseCenterHealthForMaxHealthChange(maxHpDelta);
            this.updateBaseCenterDamage();
            this.m_6596_();
            this.syncBlockEntityData();
        }
    }

    /**
     * All-or-nothing withdrawal: fails before touching any pump unless the unreserved pump water
     * covers amount, and returns true only when the full amount was taken. Non-positive amounts
     * succeed without a level.
     */
    public boolean tryConsumeWaterFromBasePumps(int amount, BlockPos placementPos) {
        if (amount <= 0) {
            return true;
        }
        if (this.f_58857_ == null) {
            return false;
        }
        if (this.getAvailableBasePumpWater() < amount) {
            return false;
        }
        return this.consumeAvailableWaterFromBasePumps(amount, placementPos) == amount;
    }

    /**
     * Takes up to maxAmount from loaded pumps, nearest to placementPos first by m_123331_, after
     * rain catch-up has been applied to each pump, and returns how much was actually taken.
     * Reserved water is held back from the total.
     */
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

        // Example: pumps holding 30 and 20 with 15 reserved allow 50 - 15 = 35, so a request of 40
        // is cut to 35; the nearest pump gives 30 and the next 5.
        int availableForConsumption = (int) Math.min(maxAmount, Math.min(Integer.MAX_VALUE, Math.max(0L, available - this.reservedPlacementWater)));
        int remainingToSpend = availableForConsumption;
        for (WaterPumpBlockEntity pump : pumps) {
            int spend = Math.min(remainingToSpend, pump.getStoredWater());
            // A pump that refuses stops the loop, and the returned amount counts only what was
            // taken before it.
            if (spend > 0 && !pump.tryConsumeStoredWater(spend)) {
                break;
            }
            remainingToSpend -= spend;
            if (remainingToSpend == 0) {
                break;
            }
        }

        int consumedAmount = availableForConsumption - remainingToSpend;
        if (consumedAmount > 0) {
            // Only real withdrawals resend the available water to players near the chunk.
            this.syncAvailablePlacementWater();
        }
        return consumedAmount;
    }

    /**
     * Compares against unreserved pump water; a non-positive minimum is always satisfied.
     */
    public boolean hasWaterInBasePumps(int minimumAmount) {
        return minimumAmount <= 0 || this.getAvailableBasePumpWater() >= minimumAmount;
    }

    /**
     * Per-block inputs for estimateAutomaticRepair: max health, missing health ratio, full repair
     * cost and the water a full repair would cost.
     */
    private record HealthProfile(double maxHp, double missingRatio, RepairCost cost, double fullWaterCost) {
    }

    /**
     * Holds water for a pending placement without taking it from the pumps; later availability
     * checks subtract it until releasePlacementWater.
     */
    public boolean reservePlacementWater(int amount) {
        if (amount <= 0) {
            return true;
        }
        if (!hasWaterInBasePumps(amount)) {
            return false;
        }
        this.reservedPlacementWater += amount;
        this.syncAvailablePlacementWater();
        return true;
    }

    /**
     * Release is clamped at zero, so releasing more than was reserved cannot make the reservation
     * negative.
     */
    public void releasePlacementWater(int amount) {
        if (amount > 0) {
            this.reservedPlacementWater = Math.max(0, this.reservedPlacementWater - amount);
            this.syncAvailablePlacementWater();
        }
    }

    /**
     * Sends the current unreserved pump water for this center to players tracking its chunk; does
     * nothing outside a ServerLevel.
     */
    public void syncAvailablePlacementWater() {
        if (this.f_58857_ instanceof ServerLevel level) {
            NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.TRACKING_CHUNK.with(() -> {
                return level.m_46745_(this.f_58858_);
            }), new SyncWaterPacket(this.f_58858_, this.getAvailableBasePumpWater()));
        }
    }

    /**
     * Returns water to loaded pumps nearest to pos first. The accepted amount is measured by the
     * change in stored water, so a pump that stores less than offered passes the rest on. Example:
     * refunding 10 where the nearest pump accepts 4 offers 6 to the next.
     */
    public void refundWaterToBasePumps(int amount, BlockPos pos) {
        if (amount > 0 && this.f_58857_ != null) {
            List<WaterPumpBlockEntity> pumps = this.waterPumpPositions.stream().filter(this.f_58857_::m_46805_).map(this.f_58857_::m_7702_).filter(WaterPumpBlockEntity.class::isInstance).map(WaterPumpBlockEntity.class::cast).sorted(Comparator.comparingDouble(pump -> {
                return pump.m_58899_().m_123331_(pos);
            })).toList();
            int remaining = amount;

            for (WaterPumpBlockEntity pump : pumps) {
                int storedWater = pump.getStoredWater();
                pump.addStoredWater(remaining);
                remaining -= pump.getStoredWater() - storedWater;
                if (remaining <= 0) {
                    break;
                }
            }

        }
    }

    /**
     * Starts tracking water upkeep for one concrete structure; amount becomes its unit count.
     * Positions are deduplicated, the first becomes the main key, any entry that already holds it
     * is replaced, and the first consumption and processing happen one configured interval after
     * startTime.
     */
    public void trackConcreteWaterStructure(List<BlockPos> positions, int amount, long startTime) {
        if (!positions.isEmpty() && amount > 0) {
            List<BlockPos> distinctPositions = positions.stream().map(BlockPos::m_7949_).distinct().toList();
            BlockPos mainPos = distinctPositions.get(0);
            this.removeConcreteWaterEntryContaining(mainPos);
            long concreteWaterIntervalMillis = getConcreteWaterIntervalMillis();
            ConcreteWaterEntry entry = new ConcreteWaterEntry(mainPos, distinctPositions, amount, startTime + concreteWaterIntervalMillis, startTime + concreteWaterIntervalMillis, 0L, 0L, 0.0D, 0.0D);
            this.concreteWaterEntries.put(mainPos, entry);
            this.concreteWaterQueue.add(entry);
            this.m_6596_();
        }
    }

    /**
     * Linear scan for the first entry listing pos; it is removed from the map and the queue so it
     * stops consuming water.
     */
    private void removeConcreteWaterEntryContaining(BlockPos pos) {
        ConcreteWaterEntry entry = this.concreteWaterEntries.values().stream().filter((candidate) -> {
            return candidate.positions.contains(pos);
        }).findFirst().orElse(null);
        if (entry == null) {
            return;
        }

        this.concreteWaterEntries.remove(entry.mainPosition);
        this.concreteWaterQueue.remove(entry);
        this.m_6596_();
    }

    public void removeConcreteWaterTracking(BlockPos pos) {
        this.removeConcreteWaterEntryContaining(pos);
    }

    /**
     * Runs concrete water upkeep once per configured tick interval. Entries come off the queue in
     * order of nextProcessingTimestamp and the pass stops at the first one not yet due; entries no
     * longer in the map are skipped, invalid ones dropped, the rest processed and queued again.
     */
    private void tickConcreteWater() {
        if (this.f_58857_ instanceof ServerLevel level) {
            Integer intervalTicks = Configuration.SERVER_CONFIG.concreteWaterCheckIntervalTicks.get();
            if (level.m_46467_() - this.lastConcreteWaterCheckGameTime < intervalTicks) {
                return;
            }

            this.lastConcreteWaterCheckGameTime = level.m_46467_();
            long currentTimeMillis = System.currentTimeMillis();
            int processed = 0;

            // At most 128 polls per pass, skipped entries included; the rest wait for the next
            // pass.
            while (!this.concreteWaterQueue.isEmpty() && processed++ < 128) {
                ConcreteWaterEntry entry = this.concreteWaterQueue.peek();
                if (entry.nextProcessingTimestamp > currentTimeMillis) {
                    break;
                }

                this.concreteWaterQueue.poll();
                // Identity check: a replaced or removed entry may still sit in the queue, and only
                // the instance held by the map is processed.
                if (this.concreteWaterEntries.get(entry.mainPosition) != entry) {
                    continue;
                }

                // An entry survives only while every one of its positions is still in
                // playerBlocks.
                if (!this.isValidConcreteWaterEntry(entry)) {
                    this.concreteWaterEntries.remove(entry.mainPosition);
                    this.m_6596_();
                    continue;
                }

                this.processConcreteWaterEntry(entry, currentTimeMillis);
                // Processing changes nextProcessingTimestamp, so the entry is added back only
                // after processing and only if it was not removed meanwhile.
                if (this.concreteWaterEntries.containsKey(entry.mainPosition)) {
                    this.concreteWaterQueue.add(entry);
                }
            }

        }
    }

    /**
     * Charges the water owed for every interval since nextWaterConsumptionTimestamp, carrying
     * fractions. Full payment moves the clock by whole intervals; partial payment moves it by the
     * time the paid water covers. Unpaid water starts or continues starvation, which damages the
     * structure in proportion to the time elapsed relative to the configured destroy hours.
     */
    private void processConcreteWaterEntry(ConcreteWaterEntry entry, long now) {
        long concreteWaterIntervalMillis = getConcreteWaterIntervalMillis();
        double waterPerInterval = Math.max(0.0D, (double)entry.concreteUnitCount * Configuration.SERVER_CONFIG.concreteWaterPerUnitPerInterval.get());
        // Intervals due counting the current one. Example: interval 60000 ms and the consumption
        // time 130000 ms in the past give 130000 / 60000 + 1 = 3.
        long missedIntervals = Math.max(0L, (now - entry.nextWaterConsumptionTimestamp) / concreteWaterIntervalMillis + 1L);
        // Example: 4 units at 0.5 water each give 2 per interval; 3 intervals plus a carried 0.3
        // give 6.3 due, capped at the int range.
        double waterDue = Math.min(2.147483647E9D, (double)missedIntervals * waterPerInterval + entry.fractionalWaterUsage);
        // The small addition keeps a due amount like 5.9999999999 from flooring to 5.
        int wholeWaterDue = (int)Math.floor(waterDue + 1.0E-9D);
        long availableWater = missedIntervals > 0L ? this.getAvailableBasePumpWater() : 0L;
        int consumedWater = missedIntervals > 0L && wholeWaterDue > 0 ? this.consumeAvailableWaterFromBasePumps(wholeWaterDue, entry.mainPosition) : 0;
        // With whole units due, only taking all of them counts as paid; with under one unit due,
        // the fraction counts as covered when anything is due at all and the pumps hold water, and
        // is carried.
        boolean fullyConsumed = missedIntervals > 0L && (wholeWaterDue > 0 ? consumedWater == wholeWaterDue : waterDue <= 0.0D || availableWater > 0L);
        if (fullyConsumed) {
            entry.nextWaterConsumptionTimestamp += missedIntervals * concreteWaterIntervalMillis;
            // In the 6.3 example 6 are taken and 0.3 is carried to the next charge.
            entry.fractionalWaterUsage = waterDue - (double)wholeWaterDue;
            this.m_6596_();
        } else if (consumedWater > 0 && waterPerInterval > 0.0D) {
            // Partial payment moves the clock by the time the water bought. Example: 3 of 6 taken
            // at 2 per 60000 ms advances 3 * 60000 / 2 = 90000 ms.
            long advanceMillis = (long)Math.floor((double)consumedWater * (double)concreteWaterIntervalMillis / waterPerInterval);
            entry.nextWaterConsumptionTimestamp += advanceMillis;
            entry.fractionalWaterUsage = 0.0D;
            this.m_6596_();
        }

        double unmetWater = fullyConsumed ? 0.0D : waterDue - (double)consumedWater;
        // Fully paid: starvation state is cleared and the entry is next looked at when its next
        // interval is due.
        if (missedIntervals > 0L && unmetWater <= 0.0D) {
            entry.nextProcessingTimestamp = entry.nextWaterConsumptionTimestamp;
            entry.waterStarvationStartTimestamp = 0L;
            entry.lastWaterDamageTimestamp = 0L;
            entry.fractionalWaterDamage = 0.0D;
            this.m_6596_();
            return;
        }

        if (entry.waterStarvationStartTimestamp <= 0L) {
            // Starvation is back-dated by how long the unpaid water would have lasted. Example: 3
            // unpaid at 2 per 60000 ms puts the start 90000 ms before now.
            entry.waterStarvationStartTimestamp = Math.max(0L, now - (waterPerInterval <= 0.0D ? 0L : (long)Math.ceil(unmetWater * (double)concreteWaterIntervalMillis / waterPerInterval)));
            entry.lastWaterDamageTimestamp = entry.waterStarvationStartTimestamp;
        }

        // No starvation damage while the center has no health left; the damage clock is moved to
        // now, so that time is not charged later.
        if (this.getBaseCenterHealth() <= 0.0D) {
            entry.lastWaterDamageTimestamp = now;
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            this.m_6596_();
            return;
        }

        // When any position fails the level's m_46805_ check the entry is retried later without
        // damage, and the damage clock is not moved.
        if (!entry.positions.stream().allMatch((target) -> {
            return this.f_58857_.m_46805_(target);
        })) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            return;
        }

        long damageElapsedMillis = Math.max(0L, now - entry.lastWaterDamageTimestamp);
        if (damageElapsedMillis <= 0L) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            return;
        }

        long starvationDestroyMillis = TimeUnit.HOURS.toMillis((long) Configuration.SERVER_CONFIG.concreteWaterStarvationDestroyHours.get());
        // Damage is sized from the first tracked block of the structure and the same whole amount
        // is applied to each position. Example: max health 100, destroy time 24 hours, 10 minutes
        // elapsed give 100 * 600000 / 86400000 = 0.69, which floors to 0 and is carried.
        WipeBlock wipeBlock = entry.positions.stream().map(this.wipeBlocks::get).filter(Objects::nonNull).findFirst().orElse(null);
        if (wipeBlock == null) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            return;
        }

        double damageDue = wipeBlock.getMaxHealth() * (double)damageElapsedMillis / (double)starvationDestroyMillis + entry.fractionalWaterDamage;
        double wholeDamage = Math.floor(damageDue);
        entry.fractionalWaterDamage = damageDue - wholeDamage;

        // applyWaterStarvationDamage may remove this entry from the map, which only keeps
        // tickConcreteWater from queueing it again; the loop still walks its own position list.
        for (BlockPos pos : entry.positions) {
            this.applyWaterStarvationDamage(pos, wholeDamage);
        }

        entry.lastWaterDamageTimestamp = now;
        entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
        this.m_6596_();
    }

    // Saturates at Long.MAX_VALUE instead of overflowing when adding the retry delay.
    private static long getConcreteStarvationRetryTimestamp(long timestamp) {
        return timestamp > Long.MAX_VALUE - CONCRETE_STARVATION_RETRY_MILLIS ? Long.MAX_VALUE : timestamp + CONCRETE_STARVATION_RETRY_MILLIS;
    }

    /**
     * Sums the stored water of loaded pumps in the index, after rain catch-up, minus reserved
     * water, never below zero. The catch-up is applied on every call, so each query may change
     * pump contents.
     */
    public long getAvailableBasePumpWater() {
        if (this.f_58857_ == null) {
            return 0L;
        }
        ensureWaterPumpIndex();
        return Math.max(0L, waterPumpPositions.stream()
                .filter(this.f_58857_::m_46805_)
                .map(this.f_58857_::m_7702_)
                .filter(WaterPumpBlockEntity.class::isInstance)
                .map(WaterPumpBlockEntity.class::cast)
                .peek(pump -> {
                    if (this.f_58857_ instanceof ServerLevel level) {
                        pump.applyRainCatchUp(level);
                    }
                })
                .mapToLong(WaterPumpBlockEntity::getStoredWater)
                .sum() - this.reservedPlacementWater);
    }

    /**
     * Damages one starving block that is still tracked and valid. A destroyed block is dropped
     * from every tracking set, including its concrete entry, its contribution is taken off the
     * center and the block is broken with m_7740_; otherwise only its overlay is updated.
     */
    private void applyWaterStarvationDamage(BlockPos pos, double damage) {
        WipeBlock wipeBlock = this.wipeBlocks.get(pos);
        if (wipeBlock != null && this.isValidBaseBuiltBlock(pos)) {
            if (damage <= 0.0D) {
                return;
            }

            wipeBlock.damage(damage);
            if (wipeBlock.isDestroyed()) {
                this.wipeBlocks.remove(pos);
                this.playerBlocks.remove(pos);
                this.removeConcreteWaterEntryContaining(pos);
                this.adjustBaseCenterHealthForMaxHealthChange(-getBaseCenterHitPointsBonus(wipeBlock));
                this.clearBlockDamage(pos);
                this.updateBaseCenterDamage();
                this.f_58857_.m_7740_(pos, false, null, 512);
            } else {
                this.updateBlockDamage(pos, wipeBlock);
            }

            this.syncBlockEntityData();
        }
    }

    /**
     * Entries whose blocks were removed or destroyed fail this check and are dropped by
     * tickConcreteWater.
     */
    private boolean isValidConcreteWaterEntry(ConcreteWaterEntry entry) {
        return entry.positions.stream().allMatch(this.playerBlocks::contains);
    }

    /**
     * Config value in minutes turned into milliseconds, e.g. 5 becomes 300000.
     */
    private static long getConcreteWaterIntervalMillis() {
        return TimeUnit.MINUTES.toMillis((long) Configuration.SERVER_CONFIG.concreteWaterIntervalMinutes.get());
    }

    /**
     * Stops tracking blocks removed by a player: concrete upkeep, pump index, player and wipe
     * sets, with each removed contribution taken off the center. Pending decay is charged first at
     * the old max health.
     */
    public void playerRemovedBlock(BlockPos... positions) {
        this.applyPendingBaseCenterDecayForServerState();
        boolean removedAny = false;
        double healthLoss = 0.0D;

        for (BlockPos pos : positions) {
            this.removeConcreteWaterEntryContaining(pos);
            this.waterPumpPositions.remove(pos);
            removedAny |= this.playerBlocks.remove(pos);
            WipeBlock wipeBlock = this.wipeBlocks.remove(pos);
            if (wipeBlock != null) {
                healthLoss -= getBaseCenterHitPointsBonus(wipeBlock);
                this.clearBlockDamage(pos);
                removedAny = true;
            }
        }

        if (removedAny) {
            this.adjustBaseCenterHealthForMaxHealthChange(healthLoss);
            this.updateBaseCenterDamage();
            this.m_6596_();
            this.syncBlockEntityData();
        }

    }

    /**
     * Clears all built blocks of the base. With nothing tracked the build area is scanned first;
     * only valid built blocks other than the center are handed to the owner storage's clearBlocks.
     * Tracking, timers, shields and the shield history are then reset, and centerHealth goes back
     * to the base HP.
     */
    public void destroyPlayerBlocks() {
        if (this.f_58857_ == null) {
            return;
        }
        if (this.playerBlocks.isEmpty()) {
            this.collectBuildAreaBlocks();
        }
        this.playerBlocks.removeIf((pos) -> pos.equals(this.f_58858_) || !this.isValidBaseBuiltBlock(pos));
        this.clearBaseCenterDamage();
        this.wipeBlocks.keySet().forEach(this::clearBlockDamage);
        this.centerBlockDecayTicks = 0;
        Set<BlockPos> blocksToRemove = new HashSet<>(this.playerBlocks);
        blocksToRemove.remove(this.f_58858_);
        LevelExtension.get(this.f_58857_).getOwnerStorage().clearBlocks(blocksToRemove);
        this.playerBlocks.clear();
        this.waterPumpPositions.clear();
        this.wipeBlocks.clear();
        this.concreteWaterEntries.clear();
        this.concreteWaterQueue.clear();
        this.centerHealth = RaidBalance.baseCenterBaseHp();
        this.resetBaseCenterMaintenanceTimestamps();
        this.siegeUntilGameTime = 0L;
        this.recoveringUntilGameTime = 0L;
        this.siegeStartedAtMillis = 0L;
        this.siegeUntilMillis = 0L;
        this.siegeDurationMillis = 0L;
        this.siegeTimerStartedAtMillis = 0L;
        this.recoveringStartedAtMillis = 0L;
        this.recoveringUntilMillis = 0L;
        this.recoveringDurationMillis = 0L;
        this.shieldExpiresAtMillis = 0L;
        this.shieldStartedAtMillis = 0L;
        this.shieldDurationMillis = 0L;
        this.shieldActivationHistory.clear();
        this.storedNormalBaseShields = 0;
        this.storedPremiumBaseShields = 0;
        // Marked initialized so ensureWipeBlocksRegistered does not scan the now empty build area
        // and track blocks again.
        this.wipeBlocksInitialized = true;
        this.m_6596_();
    }

    /**
     * True only for positions that are tracked and still valid base blocks.
     */
    public boolean hasWipeHitPoints(BlockPos pos) {
        return this.wipeBlocks.containsKey(pos) && this.isValidBaseBuiltBlock(pos);
    }

    /**
     * The center position goes to the center repair checks, anything else to the wipe block
     * checks.
     */
    public boolean canRepairBlock(BlockPos pos) {
        return pos.equals(this.f_58858_) ? this.canRepairBaseCenter() : this.canRepairWipeBlock(pos);
    }

    /**
     * Pairs may not include the center or the same position twice; those inputs give false.
     */
    public boolean canRepairBlockPair(BlockPos pos, BlockPos otherPos) {
        if (!pos.equals(this.f_58858_) && !otherPos.equals(this.f_58858_) && !pos.equals(otherPos)) {
            return this.canRepairWipeBlockPair(pos, otherPos);
        }
        return false;
    }

    public boolean repairBlock(BlockPos pos, double repairAmount) {
        return pos.equals(this.f_58858_) ? this.repairBaseCenter(repairAmount) : this.repairWipeBlock(pos, repairAmount);
    }

    public boolean repairBlockPair(BlockPos pos, BlockPos otherPos, double repairAmount) {
        if (!pos.equals(this.f_58858_) && !otherPos.equals(this.f_58858_) && !pos.equals(otherPos)) {
            return this.repairWipeBlockPair(pos, otherPos, repairAmount);
        }
        return false;
    }

    /**
     * The storage variants pay only from base storage; the resource variants below also count the
     * player's inventory.
     */
    public boolean canRepairBlockWithStorage(BlockPos pos, double repairAmount) {
        if (pos.equals(this.f_58858_)) {
            return this.canApplyStorageRepair(createBaseCenterRepairPlan(repairAmount));
        }
        return this.canApplyStorageRepair(this.createRepairPlan(pos, null, repairAmount));
    }

    public boolean canRepairBlockPairWithStorage(BlockPos pos, BlockPos otherPos, double repairAmount) {
        if (!pos.equals(this.f_58858_) && !otherPos.equals(this.f_58858_) && !pos.equals(otherPos)) {
            return this.canApplyStorageRepair(this.createRepairPlan(pos, otherPos, repairAmount));
        }
        return false;
    }

    /**
     * Pays from base storage and applies the repair, syncing to players.
     */
    public boolean repairBlockWithStorage(BlockPos pos, double repairAmount) {
        if (pos.equals(this.f_58858_)) {
            return this.repairBaseCenterWithStorage(repairAmount, true);
        }
        return this.repairWithStorage(this.createRepairPlan(pos, null, repairAmount), true);
    }

    public boolean repairBlockPairWithStorage(BlockPos pos, BlockPos otherPos, double repairAmount) {
        if (!pos.equals(this.f_58858_) && !otherPos.equals(this.f_58858_) && !pos.equals(otherPos)) {
            return this.repairWithStorage(this.createRepairPlan(pos, otherPos, repairAmount), true);
        }
        return false;
    }

    /**
     * A null player makes these behave like storage-only checks, because inventory counts as
     * empty.
     */
    public boolean canRepairBlockWithResources(@Nullable Player player, BlockPos pos, double repairAmount) {
        if (pos.equals(this.f_58858_)) {
            return this.canApplyResourceRepair(player, createBaseCenterRepairPlan(repairAmount));
        }
        return this.canApplyResourceRepair(player, this.createRepairPlan(pos, null, repairAmount));
    }

    public boolean canRepairBlockPairWithResources(@Nullable Player player, BlockPos pos, BlockPos otherPos, double repairAmount) {
        if (!pos.equals(this.f_58858_) && !otherPos.equals(this.f_58858_) && !pos.equals(otherPos)) {
            return this.canApplyResourceRepair(player, this.createRepairPlan(pos, otherPos, repairAmount));
        }
        return false;
    }

    public boolean repairBlockWithResources(@Nullable Player player, BlockPos pos, double repairAmount) {
        if (pos.equals(this.f_58858_)) {
            return this.repairBaseCenterWithResources(player, repairAmount, true);
        }
        return this.repairWithResources(player, this.createRepairPlan(pos, null, repairAmount), true);
    }

    public boolean repairBlockPairWithResources(@Nullable Player player, BlockPos pos, BlockPos otherPos, double repairAmount) {
        if (!pos.equals(this.f_58858_) && !otherPos.equals(this.f_58858_) && !pos.equals(otherPos)) {
            return this.repairWithResources(player, this.createRepairPlan(pos, otherPos, repairAmount), true);
        }
        return false;
    }

    /**
     * Predicts whether repairAmount restores the target to full without changing anything.
     */
    public boolean willRepairBlockFully(BlockPos pos, double repairAmount) {
        return pos.equals(this.f_58858_) ? this.willRepairBaseCenterFully(repairAmount) : this.willRepairWipeBlockFully(pos, repairAmount);
    }

    public boolean willRepairBlockPairFully(BlockPos pos, BlockPos otherPos, double repairAmount) {
        return !pos.equals(this.f_58858_) && !otherPos.equals(this.f_58858_) && !pos.equals(otherPos) ? this.willRepairWipeBlockPairFully(pos, otherPos, repairAmount) : false;
    }

    /**
     * Derived from the remaining ticks, so it turns false as soon as the deadline passes, before
     * tickSiegeStatus clears the fields.
     */
    public boolean isSiege() {
        return this.getSiegeTicksRemaining() > 0;
    }

    /**
     * Prefers the millisecond deadline and rounds up to whole ticks. Example: 120 ms left gives
     * (120 + 49) / 50 = 3 ticks. Otherwise it uses the tick deadline, and without a level it
     * reports the full configured duration whenever a deadline is set.
     */
    public int getSiegeTicksRemaining() {
        if (this.siegeUntilMillis > 0L) {
            return (int)Math.min(2147483647L, Math.max(0L, this.siegeUntilMillis - System.currentTimeMillis() + 49L) / 50L);
        }

        if (this.f_58857_ == null) {
            return this.siegeUntilGameTime > 0L ? RaidBalance.siegeDurationTicks() : 0;
        }
        long ticksLeft = this.siegeUntilGameTime - this.f_58857_.m_46467_();
        if (ticksLeft <= 0L) {
            return 0;
        }
        return (int)Math.min(ticksLeft, 2147483647L);
    }

    public long getSiegeUntilGameTime() {
        return this.siegeUntilGameTime;
    }

    public boolean isRecovering() {
        return this.getRecoveringTicksRemaining() > 0;
    }

    /**
     * Recovery is reported as zero while a siege runs, so both states never show at the same time;
     * the rest mirrors getSiegeTicksRemaining.
     */
    public int getRecoveringTicksRemaining() {
        if (this.isSiege()) {
            return 0;
        }

        if (this.recoveringUntilMillis > 0L) {
            return (int)Math.min(2147483647L, Math.max(0L, this.recoveringUntilMillis - System.currentTimeMillis() + 49L) / 50L);
        }

        if (this.f_58857_ == null) {
            return this.recoveringUntilGameTime > 0L ? RaidBalance.recoveringDurationTicks() : 0;
        }
        long ticksLeft = this.recoveringUntilGameTime - this.f_58857_.m_46467_();
        if (ticksLeft <= 0L) {
            return 0;
        }
        return (int)Math.min(ticksLeft, 2147483647L);
    }

    public long getRecoveringUntilGameTime() {
        return this.recoveringUntilGameTime;
    }

    public boolean isShieldActive() {
        return this.getShieldRemainingMillis() > 0L;
    }

    /**
     * Milliseconds until shieldExpiresAtMillis, never negative.
     */
    public long getShieldRemainingMillis() {
        return Math.max(0L, this.shieldExpiresAtMillis - System.currentTimeMillis());
    }

    public long getShieldExpiresAtMillis() {
        return this.shieldExpiresAtMillis;
    }

    public BaseTier getActiveShieldType() {
        return this.activeShieldType;
    }

    public int getShieldWeeklyActivationLimit() {
        return RaidBalance.weeklyShieldLimit();
    }

    /**
     * Counts weekly cost, not activations: with a limit of 3 and one activation costing 2 in the
     * window, 1 remains.
     */
    public int getRemainingShieldActivations() {
        return Math.max(0, this.getShieldWeeklyActivationLimit() - this.countRecentShieldActivations(System.currentTimeMillis()));
    }

    /**
     * Both kinds together, which is what the 160 shield cap is measured against.
     */
    public int getShieldStorageBaseShields() {
        return this.storedPremiumBaseShields + this.storedNormalBaseShields;
    }

    public int getShieldStoragePremiumShields() {
        return this.storedPremiumBaseShields;
    }

    public int getShieldStorageNormalShields() {
        return this.storedNormalBaseShields;
    }

    public boolean hasShieldStorageBaseShield() {
        return this.getShieldStorageBaseShields() > 0;
    }

    /**
     * Premium stock is used first, so its cost applies whenever any premium shield is stored; 0
     * means nothing can be activated.
     */
    public int getNextShieldWeeklyCost() {
        if (this.storedPremiumBaseShields > 0) {
            return RaidBalance.premiumShieldWeeklyCost();
        }
        return this.storedNormalBaseShields > 0 ? RaidBalance.normalShieldWeeklyCost() : 0;
    }

    /**
     * Spends one stored shield, premium first, for the configured tier duration. Fails while
     * sieging or recovering, while a shield still runs, with nothing stored, or when the next
     * shield's weekly cost exceeds what is left in the weekly period. Old history entries are
     * pruned first so they no longer count.
     */
    public boolean activateShield(UUID uuid) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        this.pruneExpiredShieldActivations(currentTimeMillis);
        boolean premium = this.storedPremiumBaseShields > 0;
        int nextShieldWeeklyCost = this.getNextShieldWeeklyCost();
        if (this.isSiege() || this.isRecovering() || this.shieldExpiresAtMillis > currentTimeMillis || nextShieldWeeklyCost <= 0 || nextShieldWeeklyCost > this.getRemainingShieldActivations()) {
            return false;
        }
        if (premium) {
            this.storedPremiumBaseShields--;
            this.activeShieldType = BaseTier.PREMIUM;
        } else {
            this.storedNormalBaseShields--;
            this.activeShieldType = BaseTier.NORMAL;
        }
        // Recorded with its cost, so a premium shield uses up more of the weekly limit when its
        // cost is higher.
        this.shieldActivationHistory.add(new ShieldActivation(currentTimeMillis, nextShieldWeeklyCost));
        long durationMillis = premium ? RaidBalance.premiumShieldDuration() : RaidBalance.normalShieldDuration();
        this.shieldExpiresAtMillis = currentTimeMillis + durationMillis;
        this.shieldStartedAtMillis = currentTimeMillis;
        this.shieldDurationMillis = durationMillis;
        this.m_6596_();
        this.syncBlockEntityData();
        this.postShieldActivated(uuid, false);
        return true;
    }

    /**
     * centerHealth clamped into [0, current max health]; the raw field can exceed the max until
     * the next adjustment.
     */
    public double getBaseCenterHealth() {
        return Mth.m_14008_(centerHealth, 0.0D, getBaseCenterMaxHealth());
    }

    /**
     * Health as shown to raiders: multiplied by the offline protection factor, while damage is
     * divided by the same factor. Example: factor 2 and 50 real health show 100, and 100 raw
     * damage lowers it by 50.
     */
    public double getRaidHealth(BlockPos pos) {
        double protectionMultiplier = getActiveOfflineRaidProtectionMultiplier();
        if (pos.equals(this.f_58858_)) {
            return getBaseCenterHealth() * protectionMultiplier;
        }
        WipeBlock wipeBlock = wipeBlocks.get(pos);
        return wipeBlock == null ? 0.0D : wipeBlock.getHealth() * protectionMultiplier;
    }

    public long getBaseCenterRaidDamageSequence() {
        return baseCenterRaidDamageSequence;
    }

    public double getBaseCenterBaseHealth() {
        return RaidBalance.baseCenterBaseHp();
    }

    /**
     * Part of the max health that comes from tracked blocks rather than the base HP.
     */
    public double getBaseCenterBonusHealth() {
        return Math.max(0.0D, getBaseCenterMaxHealth() - RaidBalance.baseCenterBaseHp());
    }

    public double getBaseCenterTotalHealth() {
        return getBaseCenterMaxHealth();
    }

    /**
     * Rounded up to an int; repair costs use this value, so 250.2 max health is priced as 251.
     */
    public int getMaxHealth() {
        return (int) Math.ceil(getBaseCenterMaxHealth());
    }

    /**
     * Text such as "12/40" for the center or a tracked valid block, scaled like getRaidHealth;
     * untracked or invalid positions give null.
     */
    @Nullable
    public String getRaidHitPointsText(BlockPos pos) {
        double protectionMultiplier = getActiveOfflineRaidProtectionMultiplier();
        if (pos.equals(this.f_58858_)) {
            return formatHitPoints(
                getBaseCenterHealth() * protectionMultiplier,
                getBaseCenterMaxHealth() * protectionMultiplier
            );
        }

        WipeBlock wipeBlock = wipeBlocks.get(pos);
        if (wipeBlock == null || !isValidBaseBuiltBlock(pos)) {
            return null;
        }

        return formatHitPoints(
            wipeBlock.getHealth() * protectionMultiplier,
            wipeBlock.getMaxHealth() * protectionMultiplier
        );
    }

    /**
     * On a level where m_5776_ is false the protection state is refreshed first, so every damage
     * or health read uses current membership.
     */
    private double getActiveOfflineRaidProtectionMultiplier() {
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            refreshOfflineRaidProtection();
        }
        return offlineRaidProtectionActive ? RaidBalance.offlineRaidProtectionHpMultiplier() : 1.0D;
    }

    /**
     * Turns offline protection on once no owner, admin, trusted player or member has been online
     * for the configured delay. Any of them online resets the stored offline moment. During siege
     * or recovery an active state is kept and an inactive one stays off. The delay counts from the
     * later of going offline and the last secure transition. Example: offline at 0 min, secure at
     * 20 min, delay 30 min gives protection from 50 min.
     */
    private void refreshOfflineRaidProtection() {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel) || baseId == null) {
            return;
        }

        BaseLandOwner owner = LevelExtension.get(serverLevel)
            .getOwnerStorage()
            .getOwner(baseId)
            .filter(BaseLandOwner.class::isInstance)
            .map(BaseLandOwner.class::cast)
            .orElse(null);
        if (owner == null) {
            setOfflineRaidProtectionState(0L, false);
            return;
        }

        MinecraftServer server = serverLevel.m_142572_();
        PlayerList playerList = server.m_6846_();
        boolean anyMemberOnline = playerList.m_11259_(owner.getOwnerId()) != null
            || owner.getAdmins().stream().anyMatch(playerId -> playerList.m_11259_(playerId) != null)
            || owner.getTrusted().stream().anyMatch(playerId -> playerList.m_11259_(playerId) != null)
            || owner.getMembers().stream().anyMatch(playerId -> playerList.m_11259_(playerId) != null);
        if (anyMemberOnline) {
            OfflineProtectionData.get(server).setOfflineSince(baseId, 0L);
            setOfflineRaidProtectionState(0L, false);
            return;
        }
        if (isSiege() || isRecovering()) {
            if (!offlineRaidProtectionActive) {
                setOfflineRaidProtectionState(0L, false);
            }
            return;
        }

        long now = System.currentTimeMillis();
        OfflineProtectionData offlineProtection = OfflineProtectionData.get(server);
        long offlineSince = offlineProtection.getOfflineSince(baseId);
        // The first pass that finds everyone offline records the current time in
        // OfflineProtectionData, which keeps it across unloads.
        if (offlineSince <= 0L) {
            offlineSince = now;
            offlineProtection.setOfflineSince(baseId, offlineSince);
        }
        offlineSince = Math.max(offlineSince, lastSecureTransitionMillis);
        boolean protectionActive = now - offlineSince >= RaidBalance.offlineRaidProtectionDelay();
        setOfflineRaidProtectionState(offlineSince, protectionActive);
    }

    /**
     * Skips unchanged states; the moment alone changing is only saved, while a flip of the active
     * flag is also sent to players because displayed health depends on it.
     */
    private void setOfflineRaidProtectionState(long offlineSinceMillis, boolean active) {
        if (offlineRaidProtectionSinceMillis == offlineSinceMillis && offlineRaidProtectionActive == active) {
            return;
        }

        boolean activeChanged = offlineRaidProtectionActive != active;
        offlineRaidProtectionSinceMillis = offlineSinceMillis;
        offlineRaidProtectionActive = active;
        m_6596_();
        if (activeChanged) {
            syncBlockEntityData();
        }
    }

    /**
     * Called when a base player logs in: clears the stored offline moment and ends protection at
     * once, without waiting for the next refresh.
     */
    public void basePlayerCameOnline() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        if (this.f_58857_ instanceof ServerLevel serverLevel && baseId != null) {
            OfflineProtectionData.get(serverLevel.m_142572_()).setOfflineSince(baseId, 0L);
        }
        setOfflineRaidProtectionState(0L, false);
    }

    /**
     * Adds the center's repair cost to each valid tracked block's cost scaled by its missing
     * health ratio. For bags, double chests and doors only one half returns a nonzero ratio, so a
     * pair is priced once.
     */
    public RepairCost getBaseRepairResources() {
        if (this.f_58857_ == null) {
            return RepairCost.EMPTY;
        }

        RepairCost ingredients = getBaseCenterRepairResources();

        for (Map.Entry<BlockPos, WipeBlock> entry : wipeBlocks.entrySet()) {
            BlockPos pos = entry.getKey();
            WipeBlock wipeBlock = entry.getValue();
            BlockState state = this.f_58857_.m_8055_(pos);
            if (!isValidBaseBuiltBlock(pos, state)) {
                continue;
            }

            double missingRatio = getRepairMissingHealthRatio(pos, state, wipeBlock);
            if (missingRatio <= 0.0D) {
                continue;
            }

            RepairCost repair = RepairCostLookup.forBlockState(state).orElse(null);
            if (repair != null) {
                ingredients = ingredients.plus(repair.scale(missingRatio));
            }
        }
        return ingredients;
    }

    /**
     * Whole units a full repair would take right now, counting the fractional usage already
     * carried. Example: carried 0.4 plus 2.7 logs gives 3.1, so 3 logs.
     */
    public RepairCost getBaseRepairResourceConsumption() {
        RepairCost repairResources = getBaseRepairResources();
        return new RepairCost(
            getWholeRepairResourceUsage(storedSplitLogUsage + repairResources.getSplitLogs()),
            getWholeRepairResourceUsage(storedStonePebbleUsage + repairResources.getStonePebbles()),
            getWholeRepairResourceUsage(storedScrapMetalUsage + repairResources.getScrapMetal())
        );
    }

    /**
     * Only the whole stored units; pending fractional usage is not subtracted.
     */
    public RepairCost getBaseStorageResources() {
        return new RepairCost(storedSplitLogs, storedStonePebbles, storedScrapMetal);
    }

    /**
     * Prices the center by its rounded-up max health and missing ratio. Example: max 251 and
     * health 200 give 51 / 251 of the full cost.
     */
    private RepairCost getBaseCenterRepairResources() {
        if (!canRepairBaseCenter()) {
            return RepairCost.EMPTY;
        }

        int maxHealth = getMaxHealth();
        double missingRatio = Mth.m_14008_((double) (maxHealth - getBaseCenterHealth()) / (double) maxHealth, 0.0D, 1.0D);
        if (missingRatio <= 0.0D) {
            return RepairCost.EMPTY;
        }

        return RepairCostLookup.forMaxHealth(maxHealth)
            .map(repair -> repair.scale(missingRatio))
            .orElse(RepairCost.EMPTY);
    }

    /**
     * Moves shields from the player into storage, premium first so they get the shared 160
     * capacity before normal ones. Returns false when nothing moved.
     */
    public boolean importShieldStorageResources(Player player) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return false;
        }

        int premiumShieldsMoved = importShieldStorageResource(player, ModItems2.baseShieldPremium.get());
        storedPremiumBaseShields += premiumShieldsMoved;

        int shieldsMoved = importShieldStorageResource(player, ModItems2.baseShieldNormal.get());
        storedNormalBaseShields += shieldsMoved;

        if (premiumShieldsMoved <= 0 && shieldsMoved <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    /**
     * Moves as many stored shields into the inventory as fit and keeps the rest; returns false
     * when none moved.
     */
    public boolean exportShieldStorageResources(Player player) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return false;
        }

        int premiumShieldsMoved = exportBaseStorageResource(player, ModItems2.baseShieldPremium.get(), storedPremiumBaseShields);
        storedPremiumBaseShields -= premiumShieldsMoved;

        int shieldsMoved = exportBaseStorageResource(player, ModItems2.baseShieldNormal.get(), storedNormalBaseShields);
        storedNormalBaseShields -= shieldsMoved;

        if (premiumShieldsMoved <= 0 && shieldsMoved <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    /**
     * Each resource passes when base storage plus the player's inventory covers the whole units
     * its pending usage plus the cost reaches.
     */
    public boolean canConsumeRepairResources(@Nullable Player player, RepairCost repairResources) {
        return canConsumeRepairResource(player, ModItems2.splitLog.get(), storedSplitLogs, storedSplitLogUsage, repairResources.getSplitLogs())
            && canConsumeRepairResource(player, ModItems2.stonePebble.get(), storedStonePebbles, storedStonePebbleUsage, repairResources.getStonePebbles())
            && canConsumeRepairResource(player, ModItems2.scrapMetal.get(), storedScrapMetal, storedScrapMetalUsage, repairResources.getScrapMetal());
    }

    /**
     * Everything is checked before anything is taken, so a shortage in one resource removes none
     * of the others. Whole units come from storage first and from the inventory after that;
     * fractions stay pending.
     */
    public boolean consumeRepairResources(@Nullable Player player, RepairCost repairResources) {
        if (!canConsumeRepairResources(player, repairResources)) {
            return false;
        }

        ResourceConsumeResult splitLogResult = consumeRepairResource(player, ModItems2.splitLog.get(), storedSplitLogs, storedSplitLogUsage, repairResources.getSplitLogs());
        storedSplitLogs = splitLogResult.storedCount();
        storedSplitLogUsage = splitLogResult.usage();

        ResourceConsumeResult stonePebbleResult = consumeRepairResource(player, ModItems2.stonePebble.get(), storedStonePebbles, storedStonePebbleUsage, repairResources.getStonePebbles());
        storedStonePebbles = stonePebbleResult.storedCount();
        storedStonePebbleUsage = stonePebbleResult.usage();

        ResourceConsumeResult scrapMetalResult = consumeRepairResource(player, ModItems2.scrapMetal.get(), storedScrapMetal, storedScrapMetalUsage, repairResources.getScrapMetal());
        storedScrapMetal = scrapMetalResult.storedCount();
        storedScrapMetalUsage = scrapMetalResult.usage();

        if (player != null) {
            InventoryHelper.syncInventory(player);
        }
        m_6596_();
        syncBlockEntityData();
        return true;
    }

    /**
     * Imports in the order logs, pebbles, scrap metal; each import sees the slots the previous
     * ones filled, so later resources may get less room.
     */
    public boolean importBaseStorageResources(Player player) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return false;
        }

        int splitLogsMoved = importBaseStorageResource(player, ModItems2.splitLog.get(), storedSplitLogs);
        storedSplitLogs += splitLogsMoved;

        int stonePebblesMoved = importBaseStorageResource(player, ModItems2.stonePebble.get(), storedStonePebbles);
        storedStonePebbles += stonePebblesMoved;

        int scrapMetalMoved = importBaseStorageResource(player, ModItems2.scrapMetal.get(), storedScrapMetal);
        storedScrapMetal += scrapMetalMoved;

        if (splitLogsMoved <= 0 && stonePebblesMoved <= 0 && scrapMetalMoved <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean exportBaseStorageResources(Player player) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return false;
        }

        int splitLogsMoved = exportBaseStorageResource(player, ModItems2.splitLog.get(), storedSplitLogs);
        storedSplitLogs -= splitLogsMoved;

        int stonePebblesMoved = exportBaseStorageResource(player, ModItems2.stonePebble.get(), storedStonePebbles);
        storedStonePebbles -= stonePebblesMoved;

        int scrapMetalMoved = exportBaseStorageResource(player, ModItems2.scrapMetal.get(), storedScrapMetal);
        storedScrapMetal -= scrapMetalMoved;

        if (splitLogsMoved <= 0 && stonePebblesMoved <= 0 && scrapMetalMoved <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    /**
     * Moves as much of item from the inventory as fits in base storage and returns the number
     * removed.
     */
    private int importBaseStorageResource(Player player, Item item, int storedCount) {
        int inventoryCount = countInventoryItem(player, item);
        if (inventoryCount <= 0) {
            return 0;
        }

        int moveCount = getBaseStorageInsertableCount(storedCount, inventoryCount);
        return removeFromInventory(player, item, moveCount);
    }

    /**
     * Moves shields one per unit up to the shared capacity of 160.
     */
    private int importShieldStorageResource(Player player, Item item) {
        int inventoryCount = countInventoryItem(player, item);
        if (inventoryCount <= 0) {
            return 0;
        }

        int moveCount = getShieldStorageInsertableCount(inventoryCount);
        return removeFromInventory(player, item, moveCount);
    }

    /**
     * Returns how many were placed in the inventory; the caller takes that many off the stored
     * count.
     */
    private static int exportBaseStorageResource(Player player, Item item, int storedCount) {
        if (storedCount <= 0) {
            return 0;
        }
        return addToInventory(player, item, storedCount);
    }

    // Tops up the partly filled stack first, then uses the free slots of the 160-slot storage.
    private int getBaseStorageInsertableCount(int storedCount, int inventoryCount) {
        // Example: 100 stored leaves 100 % 64 = 36 in the last stack, so 28 fit without a new
        // slot; a stored count of 0 or a multiple of 64 has no open stack.
        int stackCapacity = storedCount <= 0 || storedCount % BASE_STORAGE_STACK_SIZE == 0 ? 0 : BASE_STORAGE_STACK_SIZE - storedCount % BASE_STORAGE_STACK_SIZE;
        int directlyInsertable = Math.min(inventoryCount, stackCapacity);
        int remainingCount = inventoryCount - directlyInsertable;
        if (remainingCount <= 0) {
            return directlyInsertable;
        }

        // Remaining units need whole free slots of 64 each; with no free slot only the open stack
        // is filled.
        int availableSlots = BASE_STORAGE_MAX_SLOTS - getBaseStorageUsedSlotCount();
        if (availableSlots <= 0) {
            return directlyInsertable;
        }

        return directlyInsertable + Math.min(remainingCount, availableSlots * BASE_STORAGE_STACK_SIZE);
    }

    /**
     * Cap of 160 shared by premium and normal shields, never below zero.
     */
    private int getShieldStorageInsertableCount(int inventoryCount) {
        return Math.max(0, Math.min(inventoryCount, 160 - getShieldStorageBaseShields()));
    }

    private int getBaseStorageUsedSlotCount() {
        return getBaseStorageSlotCount(storedSplitLogs)
            + getBaseStorageSlotCount(storedStonePebbles)
            + getBaseStorageSlotCount(storedScrapMetal);
    }

    /**
     * Rounded-up slots: 64 takes 1, 65 takes 2, 0 takes none.
     */
    private static int getBaseStorageSlotCount(int storedCount) {
        return storedCount <= 0 ? 0 : (storedCount + BASE_STORAGE_STACK_SIZE - 1) / BASE_STORAGE_STACK_SIZE;
    }

    /**
     * Sums matching stacks in the inventory lists f_35974_ and f_35976_.
     */
    private static int countInventoryItem(Player player, Item item) {
        int count = 0;
        Inventory inventory = player.m_150109_();
        for (ItemStack stack : inventory.f_35974_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        for (ItemStack stack : inventory.f_35976_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    /**
     * Removes up to count from f_35974_ first and f_35976_ after; returns what was actually
     * removed, which is less than count when the inventory runs short.
     */
    private static int removeFromInventory(Player player, Item item, int count) {
        if (count <= 0) {
            return 0;
        }

        int movedCount = 0;
        Inventory inventory = player.m_150109_();
        for (ItemStack stack : inventory.f_35974_) {
            movedCount += removeStackItems(stack, item, count - movedCount);
            if (movedCount >= count) {
                inventory.m_6596_();
                return movedCount;
            }
        }
        for (ItemStack stack : inventory.f_35976_) {
            movedCount += removeStackItems(stack, item, count - movedCount);
            if (movedCount >= count) {
                break;
            }
        }

        inventory.m_6596_();
        return movedCount;
    }

    /**
     * Fills matching stacks first and then empty slots, both in the export slot order and only in
     * f_35974_; returns the number placed, so a full inventory gives 0.
     */
    private static int addToInventory(Player player, Item item, int count) {
        if (count <= 0) {
            return 0;
        }

        Inventory inventory = player.m_150109_();
        int remainingCount = count;
        remainingCount = fillExistingInventoryStacks(inventory, item, remainingCount);
        remainingCount = fillEmptyInventorySlots(inventory, item, remainingCount);
        if (remainingCount != count) {
            inventory.m_6596_();
        }
        return count - remainingCount;
    }

    private static int fillExistingInventoryStacks(Inventory inventory, Item item, int count) {
        int remainingCount = count;
        for (int index : getBaseStorageExportInventorySlotOrder(inventory)) {
            if (remainingCount <= 0) {
                break;
            }

            ItemStack stack = inventory.f_35974_.get(index);
            if (!stack.m_150930_(item)) {
                continue;
            }

            int maxStackSize = stack.m_41741_();
            if (stack.m_41613_() < maxStackSize) {
                int movedCount = Math.min(maxStackSize - stack.m_41613_(), remainingCount);
                stack.m_41769_(movedCount);
                remainingCount -= movedCount;
            }
        }
        return remainingCount;
    }

    private static int fillEmptyInventorySlots(Inventory inventory, Item item, int count) {
        int remainingCount = count;
        // Stack size of the item itself, since empty slots have no stack to ask.
        int maxStackSize = new ItemStack(item).m_41741_();
        for (int index : getBaseStorageExportInventorySlotOrder(inventory)) {
            if (remainingCount <= 0) {
                break;
            }

            if (inventory.f_35974_.get(index).m_41619_()) {
                int movedCount = Math.min(maxStackSize, remainingCount);
                inventory.f_35974_.set(index, new ItemStack(item, movedCount));
                remainingCount -= movedCount;
            }
        }
        return remainingCount;
    }

    // Hotbar first, then the main inventory rows from bottom to top, each from right to left.
    private static int[] getBaseStorageExportInventorySlotOrder(Inventory inventory) {
        // Example on a 36-slot list: 8 down to 0, then 35 to 27, 26 to 18 and 17 to 9.
        ArrayList<Integer> slotOrder = new ArrayList<>(inventory.f_35974_.size());
        addInventorySlotsRightToLeft(slotOrder, inventory, 0, 8);
        addInventorySlotsRightToLeft(slotOrder, inventory, 27, 35);
        addInventorySlotsRightToLeft(slotOrder, inventory, 18, 26);
        addInventorySlotsRightToLeft(slotOrder, inventory, 9, 17);
        return slotOrder.stream().mapToInt(Integer::intValue).toArray();
    }

    private static void addInventorySlotsRightToLeft(ArrayList<Integer> slotOrder, Inventory inventory, int startInclusive, int endInclusive) {
        // Clamped so a shorter list never yields an index past its end.
        int clampedEnd = Math.min(endInclusive, inventory.f_35974_.size() - 1);
        for (int index = clampedEnd; index >= startInclusive; index--) {
            slotOrder.add(index);
        }
    }

    /**
     * Shrinks one matching stack by up to count and returns how much it gave.
     */
    private static int removeStackItems(ItemStack stack, Item item, int count) {
        if (count <= 0 || !stack.m_150930_(item)) {
            return 0;
        }

        int movedCount = Math.min(stack.m_41613_(), count);
        stack.m_41774_(movedCount);
        return movedCount;
    }

    /**
     * Starts or extends the siege to the configured duration from now. If the current deadline
     * already reaches that far, newly online members are still warned but nothing changes. A new
     * siege resets the start and the warning list and posts the siege event; any extension ends
     * recovery.
     */
    public void markSiege() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        long now = System.currentTimeMillis();
        long newUntil = this.f_58857_.m_46467_() + RaidBalance.siegeDurationTicks();
        long newUntilMillis = now + Math.max(0L, RaidBalance.siegeDurationTicks()) * 50L;
        // A hit never shortens a running siege.
        if (siegeUntilMillis >= newUntilMillis) {
            if (isSiege()) {
                notifyBaseMembersOfSiege();
            }
            return;
        }

        // Read before the deadline changes, because isSiege would already report true afterwards.
        boolean startedNewSiege = !isSiege();
        if (startedNewSiege) {
            siegeStartedAtMillis = now;
            siegeDurationMillis = Math.max(0L, RaidBalance.siegeDurationTicks()) * 50L;
            siegeWarningRecipients.clear();
        }
        siegeUntilGameTime = newUntil;
        siegeUntilMillis = newUntilMillis;
        siegeTimerStartedAtMillis = now;
        // The window restarts at now with the extension's length, which is what
        // rescaleConfiguredTimers treats as the current siege window.
        siegeDurationMillis = Math.max(0L, newUntilMillis - now);
        recoveringUntilGameTime = 0L;
        recoveringUntilMillis = 0L;
        m_6596_();
        syncBlockEntityData();
        notifyBaseMembersOfSiege();
        if (startedNewSiege) {
            postBaseUnderSiegeEvent();
        }
    }

    /**
     * Warns the owner and every online admin, trusted player and member once per siege, skipping
     * players already in siegeWarningRecipients. Members get the center's two coordinates from
     * m_123341_ and m_123343_.
     */
    private void notifyBaseMembersOfSiege() {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel) || baseId == null) {
            return;
        }

        BaseLandOwner owner = LevelExtension.get(serverLevel)
            .getOwnerStorage()
            .getOwner(baseId)
            .filter(BaseLandOwner.class::isInstance)
            .map(BaseLandOwner.class::cast)
            .orElse(null);
        if (owner == null) {
            return;
        }

        PlayerList playerList = serverLevel.m_142572_().m_6846_();
        ServerPlayer ownerPlayer = playerList.m_11259_(owner.getOwnerId());
        if (ownerPlayer != null && siegeWarningRecipients.add(ownerPlayer.m_142081_())) {
            ownerPlayer.m_5661_(
                new TranslatableComponent("message.tcdeuaddons.base_siege.owner")
                    .m_130940_(ChatFormatting.RED),
                false
            );
        }

        Set<UUID> memberIds = new HashSet<>(owner.getAdmins());
        memberIds.addAll(owner.getTrusted());
        memberIds.addAll(owner.getMembers());
        // The owner is taken out of the member set so it receives only the owner message.
        memberIds.remove(owner.getOwnerId());

        for (UUID memberId : memberIds) {
            ServerPlayer member = playerList.m_11259_(memberId);
            if (member != null && siegeWarningRecipients.add(memberId)) {
                member.m_5661_(
                    new TranslatableComponent(
                        "message.tcdeuaddons.base_siege.member",
                        this.f_58858_.m_123341_(),
                        this.f_58858_.m_123343_()
                    ).m_130940_(ChatFormatting.RED),
                    false
                );
            }
        }
    }

    /**
     * Lifecycle events need a ServerLevel, a base id and an owner.
     */
    private boolean canPostBaseLifecycleEvent() {
        return this.f_58857_ instanceof ServerLevel
            && baseId != null
            && ownerId != null;
    }

    /**
     * Posts the siege start with the millisecond deadline.
     */
    private void postBaseUnderSiegeEvent() {
        if (!canPostBaseLifecycleEvent()) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) this.f_58857_;
        AddonsEventDispatcher.post(new BaseUnderSiegeEvent(
            serverLevel.m_142572_(),
            baseId,
            ownerId.getId(),
            serverLevel.m_46472_(),
            this.f_58858_,
            siegeUntilMillis
        ));
    }

    /**
     * New stored count and the fractional usage left over after whole units were taken.
     */
    private record ResourceConsumeResult(int storedCount, double usage) {
    }

    // ═══════════════════════════════════════════════════════════════
    //  Automatic repair ── storage repair and resource math
    // ═══════════════════════════════════════════════════════════════
    private record BaseCenterRepairPlan(double repair, RepairCost repairCost) {
    }

    /**
     * For a single block only repair is used; for pairs repair is 0 and repairedHealth is the
     * shared health both halves receive.
     */
    private record RepairPlan(
            BlockPos firstPos,
            @Nullable BlockPos secondPos,
            WipeBlock firstHitPoints,
            @Nullable WipeBlock secondHitPoints,
            double repair,
            double repairedHealth,
            RepairCost repairCost
    ) {
    }

    /**
     * Whether automatic repair can run with the current storage, the estimated time to use it up
     * or finish, and how much health that restores.
     */
    public record RepairEstimate(
            boolean active,
            long estimatedDurationMillis,
            double repairableHp
    ) {
    }

    /**
     * Foot and head of a sleeping bag, found by getSleepingBagPair.
     */
    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

    /**
     * Halves of a double chest; getChestPair puts the LEFT half first.
     */
    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }

    private void postBaseRecoveringEvent() {
        if (!canPostBaseLifecycleEvent()) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) this.f_58857_;
        AddonsEventDispatcher.post(new BaseRecoveringEvent(
                serverLevel.m_142572_(),
                baseId,
                ownerId.getId(),
                serverLevel.m_46472_(),
                f_58858_,
                recoveringUntilMillis
        ));
    }

    private void postBaseSecureEvent() {
        if (!canPostBaseLifecycleEvent()) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) this.f_58857_;
        AddonsEventDispatcher.post(new BaseSecureEvent(
                serverLevel.m_142572_(),
                baseId,
                ownerId.getId(),
                serverLevel.m_46472_(),
                f_58858_
        ));
    }

    /**
     * Not posted without an activating player id or when the shield has already ended.
     */
    private void postShieldActivated(@Nullable UUID activatedBy, boolean automaticActivation) {
        if (!canPostBaseLifecycleEvent() || activatedBy == null
                || shieldExpiresAtMillis <= System.currentTimeMillis()) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) this.f_58857_;
        AddonsEventDispatcher.post(new BaseShieldActivatedEvent(
                serverLevel.m_142572_(),
                baseId,
                activatedBy,
                serverLevel.m_46472_(),
                f_58858_,
                shieldExpiresAtMillis,
                automaticActivation
        ));
    }

    private void postShieldExpiredEvent() {
        if (!canPostBaseLifecycleEvent()) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) this.f_58857_;
        AddonsEventDispatcher.post(new BaseShieldExpiredEvent(
                serverLevel.m_142572_(),
                baseId,
                serverLevel.m_46472_(),
                f_58858_
        ));
    }

    /**
     * Ends the siege without starting recovery or posting an event; does nothing when m_5776_ is
     * true or no siege deadline is set.
     */
    public void clearSiege() {
        if (f_58857_ != null && f_58857_.m_5776_()) return;
        if (siegeUntilGameTime == 0L && siegeUntilMillis == 0L) {
            return;
        }
        siegeUntilGameTime = 0L;
        siegeStartedAtMillis = 0L;
        siegeUntilMillis = 0L;
        siegeDurationMillis = 0L;
        siegeTimerStartedAtMillis = 0L;
        m_6596_();
        syncBlockEntityData();
    }

    /**
     * Ends recovery early; the secure event is posted only if recovery was still running.
     */
    public void clearRecovering() {
        if (f_58857_ != null && f_58857_.m_5776_()) return;
        if (recoveringUntilGameTime == 0L && recoveringUntilMillis == 0L) {
            return;
        }
        boolean shouldPostSecureEvent = isRecovering();
        recoveringUntilGameTime = 0L;
        recoveringUntilMillis = 0L;
        m_6596_();
        syncBlockEntityData();
        if (shouldPostSecureEvent) {
            postBaseSecureEvent();
        }
    }

    /**
     * Prunes the activation history, clears an expired shield and posts the expired event once,
     * including for a shield that expired while unloaded. Only changes are saved and synced.
     */
    private void tickShieldStatus() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        long now = System.currentTimeMillis();
        boolean changed = pruneExpiredShieldActivations(now);
        boolean shieldExpired = shieldExpiredWhileUnloaded;
        shieldExpiredWhileUnloaded = false;
        if (shieldExpiresAtMillis > 0L && shieldExpiresAtMillis <= now) {
            shieldExpiresAtMillis = 0L;
            shieldExpired = true;
            changed = true;
        }
        if (changed) {
            m_6596_();
            syncBlockEntityData();
        }
        if (shieldExpired) {
            postShieldExpiredEvent();
        }
    }

    /**
     * Drops activations at or before now minus the weekly period; returns whether any were
     * removed.
     */
    private boolean pruneExpiredShieldActivations(long now) {
        long cutoff = now - RaidBalance.weeklyShieldPeriod();
        return shieldActivationHistory.removeIf(activation ->
                activation.timestamp() <= cutoff
        );
    }

    /**
     * Sums weekly costs inside (now - period, now]; future timestamps are not counted.
     */
    private int countRecentShieldActivations(long now) {
        long cutoff = now - RaidBalance.weeklyShieldPeriod();
        int total = 0;
        for (ShieldActivation activation : shieldActivationHistory) {
            if (activation.timestamp() > cutoff
                && activation.timestamp() <= now) {
                total += activation.weeklyCost();
            }
        }
        return total;
    }

    public boolean damageBaseCenter(double amount, @Nullable Entity attacker) {
        return damageBaseCenter(amount, attacker, SiegeCause.RAID);
    }

    /**
     * Applies damage to the center. Raid damage is divided by the offline protection factor, an
     * active shield blocks all damage, and a center already at zero with no tracked blocks left is
     * destroyed by the next hit. Pending decay is charged first so the hit lands on current
     * health.
     */
    public boolean damageBaseCenter(double amount, @Nullable Entity attacker, SiegeCause cause) {
        if (f_58857_ == null || f_58857_.m_5776_() || amount <= 0.0) {
            return false;
        }

        // A center position whose state reports m_60795_ takes no damage.
        if (f_58857_.m_8055_(f_58858_).m_60795_()) {
            return false;
        }

        applyPendingBaseCenterDecayForServerState();

        if (cause == SiegeCause.RAID) {
            amount = amount / getActiveOfflineRaidProtectionMultiplier();
        }

        if (isShieldActive()) {
            return false;
        }

        // While blocks remain, a zero-health center cannot be destroyed; the blocks decay first
        // through tickBaseCenterBlockDecay.
        if (centerHealth <= 0.0 && wipeBlocks.isEmpty()) {
            destroyBaseCenter(attacker);
            return true;
        }

        if (!applyBaseCenterDamage(amount, attacker, cause, true)) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    /**
     * Damages one base block. Sleeping bag and double chest halves go to their pair handlers,
     * untracked positions are ignored, invalid ones are untracked, and a shield blocks the hit.
     * Each hit starts or extends the siege; a destroyed block is untracked, its contribution
     * removed from the center and the block broken with m_7740_.
     */
    public boolean damageWipeBlock(BlockPos blockPos, double amount, @Nullable Entity attacker) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        applyPendingBaseCenterDecayForServerState();

        // Урон по блокам базы ослабляется защитой от оффлайн-рейда.
        double effectiveAmount = amount / getActiveOfflineRaidProtectionMultiplier();

        // Pairs are checked before the wipe block lookup because their two halves share one health
        // value.
        SleepingBagPair responsiblePair = getSleepingBagPair(
                blockPos,
                f_58857_.m_8055_(blockPos)
        );
        if (responsiblePair != null) {
            return damageSleepingBag(
                    responsiblePair,
                    effectiveAmount,
                    attacker
            );
        }
        ChestPair responsiblePartner = getChestPair(
                blockPos,
                f_58857_.m_8055_(blockPos)
        );
        if (responsiblePartner != null) {
            return damageChest(
                    responsiblePartner,
                    effectiveAmount,
                    attacker
            );
        }

        WipeBlock wipeBlock = wipeBlocks.get(blockPos);
        if (wipeBlock == null) {
            return false;
        }
        if (!isValidBaseBuiltBlock(blockPos)) {
            removeWipeBlockTracking(blockPos, wipeBlock);
            return false;
        }

        if (isShieldActive()) {
            return false;
        }

        if (effectiveAmount <= 0.0) {
            return false;
        }

        wipeBlock.damage(effectiveAmount);
        markSiege();

        if (wipeBlock.isDestroyed()) {
            wipeBlocks.remove(blockPos);
            playerBlocks.remove(blockPos);
            removeConcreteWaterEntryContaining(blockPos);
            adjustBaseCenterHealthForMaxHealthChange(
                    -getBaseCenterHitPointsBonus(wipeBlock)
            );
            clearBlockDamage(blockPos);
            updateBaseCenterDamage();
            f_58857_.m_7740_(blockPos, false, attacker, 512);
        } else {
            updateBlockDamage(blockPos, wipeBlock);
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    /**
     * Damages a sleeping bag as one unit: both halves drop to the lower of their two health values
     * minus amount, and when either reaches zero both halves are destroyed together.
     */
    private boolean damageSleepingBag(
            SleepingBagPair pair,
            double amount,
            @Nullable Entity attacker
    ) {
        WipeBlock footWipeBlock = wipeBlocks.get(
                pair.footPos()
        );
        WipeBlock headWipeBlock = wipeBlocks.get(
                pair.headPos()
        );
        if (footWipeBlock == null || headWipeBlock == null
            || f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }
        // An invalid pair is untracked half by half; removeInvalidWipeBlock drops only the half
        // that is no longer valid.
        if (!hasValidWipeBlockPair(
                pair.footPos(),
                pair.headPos(),
                footWipeBlock,
                headWipeBlock
        )) {
            removeInvalidWipeBlock(
                    pair.footPos(),
                    footWipeBlock
            );
            removeInvalidWipeBlock(
                    pair.headPos(),
                    headWipeBlock
            );
            return false;
        }

        if (isShieldActive()) {
            return false;
        }

        // Обе половины Sleeping Bag получают одинаковое здоровье; при
        // разрушении любой из них разрушается вся пара.
        if (amount <= 0.0) {
            return false;
        }
        int footProgressBefore = footWipeBlock.getDestroyProgress();
        int headProgressBefore = headWipeBlock.getDestroyProgress();
        double nextHealth = Math.max(
                0.0,
                Math.min(
                        footWipeBlock.getHealth(),
                        headWipeBlock.getHealth()
                ) - amount
        );
        footWipeBlock.setHealth(nextHealth);
        headWipeBlock.setHealth(nextHealth);
        markSiege();

        if (footWipeBlock.isDestroyed()
            || headWipeBlock.isDestroyed()) {
            destroySleepingBag(pair, attacker);
        } else {
            updateRepairedBlockDamage(
                    pair.footPos(),
                    footWipeBlock,
                    footProgressBefore
            );
            updateRepairedBlockDamage(
                    pair.headPos(),
                    headWipeBlock,
                    headProgressBefore
            );
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    /**
     * Tracked, valid and below max health.
     */
    public boolean canRepairWipeBlock(BlockPos blockPos) {
        WipeBlock wipeBlock = wipeBlocks.get(blockPos);
        return wipeBlock != null
               && f_58857_ != null
               && isValidBaseBuiltBlock(blockPos)
               && wipeBlock.isDamaged();
    }

    private boolean canRepairWipeBlockPair(
            BlockPos firstPos,
            BlockPos secondPos
    ) {
        return canRepairWipeBlockPair(
                firstPos,
                secondPos,
                wipeBlocks.get(firstPos),
                wipeBlocks.get(
                        secondPos
                )
        );
    }

    /**
     * A pair can be repaired when both halves are tracked and valid and at least one of them is
     * damaged.
     */
    private boolean canRepairWipeBlockPair(
            BlockPos firstPos,
            BlockPos secondPos,
            @Nullable WipeBlock firstHitPoints,
            @Nullable WipeBlock secondHitPoints
    ) {
        return hasValidWipeBlockPair(
                firstPos,
                secondPos,
                firstHitPoints,
                secondHitPoints
        )
               && (firstHitPoints.isDamaged()
                   || secondHitPoints
                       .isDamaged());
    }

    /**
     * Both halves tracked, a level present and both positions valid built blocks.
     */
    private boolean hasValidWipeBlockPair(
            BlockPos firstPos,
            BlockPos secondPos,
            @Nullable WipeBlock firstHitPoints,
            @Nullable WipeBlock secondHitPoints
    ) {
        return firstHitPoints != null
               && secondHitPoints != null
               && f_58857_ != null
               && isValidBaseBuiltBlock(firstPos)
               && isValidBaseBuiltBlock(secondPos);
    }

    /**
     * Adds health to one block without taking resources. Invalid blocks are untracked and
     * undamaged ones rejected; the overlay is resent only when the damage stage changes and
     * cleared once the block is back to full.
     */
    public boolean repairWipeBlock(BlockPos blockPos, double amount) {
        WipeBlock wipeBlock = wipeBlocks.get(blockPos);
        if (wipeBlock == null || f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        if (amount <= 0.0) {
            return false;
        }
        if (!isValidBaseBuiltBlock(blockPos)) {
            removeWipeBlockTracking(blockPos, wipeBlock);
            return false;
        }

        if (!wipeBlock.isDamaged()) {
            return false;
        }

        int destroyProgressBefore = wipeBlock.getDestroyProgress();
        wipeBlock.repair(amount);

        int destroyProgressAfter = wipeBlock.getDestroyProgress();
        if (destroyProgressAfter >= 0) {
            if (destroyProgressAfter != destroyProgressBefore) {
                updateBlockDamage(blockPos, wipeBlock);
            }
        } else {
            clearBlockDamage(blockPos);
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    /**
     * Free repair of a two-block unit to a shared health value. If either half is no longer valid
     * it is untracked and the call fails after syncing that change.
     */
    private boolean repairWipeBlockPair(
            BlockPos firstPos,
            BlockPos secondPos,
            double amount
    ) {
        WipeBlock firstHitPoints = wipeBlocks.get(firstPos);
        WipeBlock secondHitPoints = wipeBlocks.get(
                secondPos
        );
        if (firstHitPoints == null || secondHitPoints == null
            || f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }
        if (amount <= 0.0) {
            return false;
        }
        boolean changed = false;
        changed |= removeInvalidWipeBlock(
                firstPos,
                firstHitPoints
        );
        changed |= removeInvalidWipeBlock(
                secondPos,
                secondHitPoints
        );
        if (changed) {
            updateBaseCenterDamage();
            m_6596_();
            syncBlockEntityData();
            return false;
        }
        if (!firstHitPoints.isDamaged()
            && !secondHitPoints.isDamaged()) {
            return false;
        }

        int firstProgressBefore = firstHitPoints.getDestroyProgress();
        int headProgressBefore = secondHitPoints.getDestroyProgress();
        double nextHealth = getSynchronizedRepairHealth(
                firstHitPoints,
                secondHitPoints,
                amount
        );
        firstHitPoints.setHealth(nextHealth);
        secondHitPoints.setHealth(nextHealth);
        updateRepairedBlockDamage(
                firstPos,
                firstHitPoints,
                firstProgressBefore
        );
        updateRepairedBlockDamage(
                secondPos,
                secondHitPoints,
                headProgressBefore
        );

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    /**
     * Predicts a full repair of one tracked, valid, damaged block without changing it.
     */
    public boolean willRepairWipeBlockFully(
            BlockPos blockPos,
            double amount
    ) {
        WipeBlock wipeBlock = wipeBlocks.get(blockPos);
        return wipeBlock != null
               && f_58857_ != null
               && isValidBaseBuiltBlock(blockPos)
               && wipeBlock.isDamaged()
               && wipeBlock.willRepairFully(amount);
    }

    /**
     * True only when the shared health after repair reaches both halves' max health.
     */
    private boolean willRepairWipeBlockPairFully(
            BlockPos firstPos,
            BlockPos secondPos,
            double amount
    ) {
        WipeBlock firstHitPoints = wipeBlocks.get(firstPos);
        WipeBlock secondHitPoints = wipeBlocks.get(
                secondPos
        );
        if (amount <= 0.0
            || !canRepairWipeBlockPair(
                    firstPos,
                    secondPos,
                    firstHitPoints,
                    secondHitPoints
            )) {
            return false;
        }
        double nextHealth = getSynchronizedRepairHealth(
                firstHitPoints,
                secondHitPoints,
                amount
        );
        return nextHealth >= firstHitPoints.getMaxHealth()
               && nextHealth >= secondHitPoints.getMaxHealth();
    }

    /**
     * Untracks pos when its block is no longer valid; returns true when it did.
     */
    private boolean removeInvalidWipeBlock(
            BlockPos pos,
            WipeBlock wipeBlock
    ) {
        if (isValidBaseBuiltBlock(pos)) {
            return false;
        }
        removeWipeBlockTracking(pos, wipeBlock);
        return true;
    }

    /**
     * Resends the overlay after a health change only when the stage moved, and clears it when the
     * block is back to full.
     */
    private void updateRepairedBlockDamage(
            BlockPos pos,
            WipeBlock wipeBlock,
            int destroyProgressBefore
    ) {
        int destroyProgressAfter = wipeBlock.getDestroyProgress();
        if (destroyProgressAfter >= 0) {
            if (destroyProgressAfter != destroyProgressBefore) {
                updateBlockDamage(pos, wipeBlock);
            }
        } else {
            clearBlockDamage(pos);
        }
    }

    /**
     * Shared health for a pair after repair, capped at the lower max. Example: max 100 and 80,
     * health 30 and 60, amount 20 give max(30 + 20, min(80, 60)) = 60; amount 40 gives 70.
     */
    private static double getSynchronizedRepairHealth(
            WipeBlock firstHitPoints,
            WipeBlock secondHitPoints,
            double amount
    ) {
        double lowerMaxHealth = Math.min(
                firstHitPoints.getMaxHealth(),
                secondHitPoints.getMaxHealth()
        );
        double commonHealth = Math.min(
                firstHitPoints.getHealth(),
                secondHitPoints.getHealth()
        );
        double higherHealth = Math.max(
                firstHitPoints.getHealth(),
                secondHitPoints.getHealth()
        );
        return Mth.m_14008_(
                Math.max(
                        commonHealth + amount,
                        Math.min(lowerMaxHealth, higherHealth)
                ),
                0.0,
                lowerMaxHealth
        );
    }

    /**
     * A missing plan cannot be paid; otherwise storage must cover its cost.
     */
    private boolean canApplyStorageRepair(
            @Nullable RepairPlan repairPlan
    ) {
        return repairPlan != null
               && canConsumeRepairResources(
                       repairPlan.repairCost()
               );
    }

    private boolean canApplyStorageRepair(
            @Nullable BaseCenterRepairPlan repairPlan
    ) {
        return repairPlan != null
                && canConsumeRepairResources(
                repairPlan.repairCost()
        );
    }

    private boolean canApplyResourceRepair(
            @Nullable Player player,
            @Nullable RepairPlan repairPlan
    ) {
        return repairPlan != null && canConsumeRepairResources(
                player,
                repairPlan.repairCost()
        );
    }

    private boolean canApplyResourceRepair(
            @Nullable Player player,
            @Nullable BaseCenterRepairPlan repairPlan
    ) {
        return repairPlan != null && canConsumeRepairResources(
                player,
                repairPlan.repairCost()
        );
    }

    /**
     * Pays from storage and applies the plan. Automatic repair passes syncToClient false and syncs
     * once per maintenance pass instead of per block.
     */
    private boolean repairWithStorage(
            @Nullable RepairPlan repairPlan,
            boolean syncToClient
    ) {
        if (f_58857_ == null || f_58857_.m_5776_() || repairPlan == null) {
            return false;
        }
        if (!consumeRepairResources(repairPlan.repairCost())) {
            return false;
        }

        applyRepairPlan(repairPlan);
        m_6596_();
        if (syncToClient) {
            syncBlockEntityData();
        }
        return true;
    }

    /**
     * Pays the center repair from storage and applies it; fails when the plan is null or storage
     * falls short.
     */
    private boolean repairBaseCenterWithStorage(
            double amount,
            boolean syncToClient
    ) {
        BaseCenterRepairPlan repairPlan = createBaseCenterRepairPlan(amount);
        if (f_58857_ == null || f_58857_.m_5776_() || repairPlan == null
                || !consumeRepairResources(repairPlan.repairCost())) {
            return false;
        }
        applyBaseCenterRepair(
                repairPlan.repair(),
                syncToClient
        );
        return true;
    }

    /**
     * Repairs the center with as much as storage can pay: the full amount when affordable,
     * otherwise the largest amount findAffordableBaseCenterStorageRepair finds. Amounts at or
     * below the epsilon count as nothing affordable.
     */
    private boolean repairBaseCenterWithAvailableStorage(
            double amount,
            boolean syncToClient
    ) {
        BaseCenterRepairPlan repairPlan = createBaseCenterRepairPlan(amount);
        if (f_58857_ == null || f_58857_.m_5776_() || repairPlan == null) {
            return false;
        }
        if (consumeRepairResources(repairPlan.repairCost())) {
            applyBaseCenterRepair(
                    repairPlan.repair(),
                    syncToClient
            );
            return true;
        }

        double affordableAmount = findAffordableBaseCenterStorageRepair(
                repairPlan.repair()
        );
        if (affordableAmount <= REPAIR_RESOURCE_EPSILON) {
            return false;
        }
        BaseCenterRepairPlan affordablePlan = createBaseCenterRepairPlan(
                affordableAmount
        );
        if (affordablePlan == null
                || !consumeRepairResources(affordablePlan.repairCost())) {
            return false;
        }

        applyBaseCenterRepair(
                affordablePlan.repair(),
                syncToClient
        );
        return true;
    }

    /**
     * Automatic repair of one block from storage: the full plan when it passes
     * canApplyAutomaticRepair, otherwise the largest amount a binary search finds affordable.
     */
    private boolean repairBlockWithAvailableStorage(
            BlockPos pos,
            BlockState state,
            WipeBlock wipeBlock,
            double amount
    ) {
        RepairPlan fullPlan = createAutomaticRepairPlan(
                pos,
                state,
                wipeBlock,
                amount
        );
        if (canApplyAutomaticRepair(fullPlan)) {
            return repairAutomaticallyWithStorage(fullPlan);
        }

        // Двоичный поиск наибольшего ремонта, на который хватает ресурсов.
        double low = 0.0;
        double high = amount;
        // Each step halves the range, so after 24 steps low is within amount / 2^24 of the largest
        // affordable repair.
        for (int step = 0; step < 24; step++) {
            double middle = (low + high) * 0.5;
            if (canApplyAutomaticRepair(createAutomaticRepairPlan(
                    pos,
                    state,
                    wipeBlock,
                    middle
            ))) {
                low = middle;
            } else {
                high = middle;
            }
        }
        if (low <= REPAIR_RESOURCE_EPSILON) {
            return false;
        }
        return repairAutomaticallyWithStorage(createAutomaticRepairPlan(
                pos,
                state,
                wipeBlock,
                low
        ));
    }

    /**
     * Predicts whether automatic repair can run and for how long. Each damaged block, or the
     * center when no blocks are damaged, becomes a profile; a binary search finds how many repair
     * intervals the stored resources and pump water can pay. Example: missing 50% with 10%
     * repaired per interval needs up to 5 intervals. No estimate during siege or recovery or with
     * a repair percent of 0.
     */
    public RepairEstimate estimateAutomaticRepair(long nowMillis) {
        if (f_58857_ == null || f_58857_.m_5776_() || isSiege() || isRecovering()) {
            return new RepairEstimate(false, 0L, 0.0);
        }

        double percent = RaidBalance.automaticRepairPercent();
        long interval = Math.max(
                1L,
                RaidBalance.automaticRepairInterval() * 50L
        );
        if (percent <= 0.0) {
            return new RepairEstimate(false, 0L, 0.0);
        }

        // Indexes 0 to 3 hold split logs, stone pebbles, scrap metal and water, each minus its
        // pending fractional usage.
        double[] availableResources = new double[4];
        availableResources[0] = Math.max(
                0.0D,
                this.storedSplitLogs - this.storedSplitLogUsage
        );
        availableResources[1] = Math.max(
                0.0D,
                this.storedStonePebbles - this.storedStonePebbleUsage
        );
        availableResources[2] = Math.max(
                0.0D,
                this.storedScrapMetal - this.storedScrapMetalUsage
        );
        availableResources[3] = Math.max(
                0.0D,
                getAvailableBasePumpWater()
                        - concreteRepairWaterUsage
        );
        List<HealthProfile> profiles = new ArrayList<>();
        double maxFactor = 0.0;
        boolean canRepairNow = false;
        for (BlockPos pos : damagedWipeBlocks) {
            if (pos.equals(f_58858_)) {
                continue;
            }
            WipeBlock wipeBlock = wipeBlocks.get(pos);
            if (wipeBlock == null || !wipeBlock.isDamaged()) {
                continue;
            }
            BlockState state = f_58857_.m_8055_(pos);
            RepairCost repairCost = RepairCostLookup.forBlock(state)
                    .orElse(null);
            if (repairCost == null) {
                continue;
            }
            double missingRatio =
                    (wipeBlock.getMaxHealth() - wipeBlock.getHealth())
                            / wipeBlock.getMaxHealth();
            // Для бетонных блоков ремонт также расходует воду.
            double fullWaterCost = state.m_60713_(BlockRegistry.concreteBlock.get())
                    || state.m_60713_(BlockRegistry.concreteSlab.get())
                    || state.m_60713_(BlockRegistry.concreteStairs.get())
                    ? Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get()
                    : 0.0;
            profiles.add(new HealthProfile(
                    wipeBlock.getMaxHealth(),
                    missingRatio,
                    repairCost,
                    fullWaterCost
            ));
            // The estimate is active only if at least one block can already be repaired by one
            // interval's worth with current storage.
            canRepairNow |= canApplyAutomaticRepair(createAutomaticRepairPlan(
                    pos,
                    state,
                    wipeBlock,
                    wipeBlock.getMaxHealth() * percent
            ));
            // Most intervals any profile still needs, which bounds the search.
            maxFactor = Math.max(maxFactor, missingRatio / percent);
        }

        // The center is only repaired after all blocks, matching applyPendingAutomaticRepair.
        if (!hasDamagedBuiltBlocks() && canRepairBaseCenter()) {
            double maxHealth = getBaseCenterMaxHealth();
            double missingRatio = (maxHealth - getBaseCenterHealth())
                    / maxHealth;
            RepairCostLookup.forBaseCenter(maxHealth)
                    .ifPresent(repairCost -> profiles.add(
                            new HealthProfile(
                                    maxHealth,
                                    missingRatio,
                                    repairCost,
                                    0.0
                            )
                    ));
            canRepairNow = canApplyStorageRepair(
                    createBaseCenterRepairPlan(maxHealth * percent)
            );
            maxFactor = Math.max(maxFactor, missingRatio / percent);
        }
        if (profiles.isEmpty() || maxFactor <= 0.0) {
            return new RepairEstimate(false, 0L, 0.0);
        }
        if (!canRepairNow) {
            return new RepairEstimate(false, 0L, 0.0);
        }

        // Двоичный поиск числа циклов ремонта, на которое хватает запасов.
        double low = 0.0;
        double high = maxFactor;
        // 32 halvings of the interval count; each profile needs its cost times min(missing ratio,
        // percent times intervals).
        for (int step = 0; step < 32; step++) {
            double middle = (low + high) * 0.5;
            double[] required = new double[4];
            for (HealthProfile profile : profiles) {
                double factor = Math.min(
                        profile.missingRatio(),
                        percent * middle
                );
                required[0] += profile.cost().splitLogs() * factor;
                required[1] += profile.cost().stonePebbles() * factor;
                required[2] += profile.cost().scrapMetal()
                        * factor;
                required[3] += profile.fullWaterCost()
                        * factor;
            }
            if (hasEstimatedRepairCapacity(
                    required[0],
                    availableResources[0]
            )
                && hasEstimatedRepairCapacity(
                    required[1],
                    availableResources[1]
            )
                && hasEstimatedRepairCapacity(
                    required[2],
                    availableResources[2]
            )
                && hasEstimatedRepairCapacity(
                    required[3],
                    availableResources[3]
            )) {
                low = middle;
            } else {
                high = middle;
            }
        }
        if (low <= REPAIR_RESOURCE_EPSILON) {
            return new RepairEstimate(false, 0L, 0.0);
        }
        double repairableHp = 0.0;
        // Health restored after low intervals, summed across profiles with each capped at what it
        // is missing.
        for (HealthProfile profile : profiles) {
            repairableHp += profile.maxHp()
                    * Math.min(profile.missingRatio(), percent * low);
        }
        // Duration is the interval count times the interval length, rounded up to whole
        // milliseconds.
        return new RepairEstimate(
                true,
                (long) Math.ceil(low * interval),
                repairableHp
        );
    }

    /**
     * Zero need always fits; a positive need requires something available and fits within the
     * epsilon.
     */
    private static boolean hasEstimatedRepairCapacity(double required, double available) {
        if (required <= 0.0D) {
            return true;
        }
        return available > 0.0D && required <= available + REPAIR_RESOURCE_EPSILON;
    }

    /**
     * When m_5776_ is true the value received through applyRuntimeSync is returned; otherwise a
     * full estimate is computed on every call.
     */
    public boolean isAutomaticRepairActive() {
        if (f_58857_ != null && f_58857_.m_5776_()) {
            return clientAutomaticRepairActive;
        }
        return estimateAutomaticRepair(System.currentTimeMillis()).active();
    }

    public long getAutomaticRepairEstimatedMillis() {
        if (f_58857_ != null && f_58857_.m_5776_()) {
            return clientAutomaticRepairEstimatedMillis;
        }
        return estimateAutomaticRepair(System.currentTimeMillis()).estimatedDurationMillis();
    }

    /**
     * Automatic repair needs every resource type the plan uses to have at least one stored unit,
     * storage to cover the cost and, for concrete, at least one whole unit of pump water.
     */
    private boolean canApplyAutomaticRepair(@Nullable RepairPlan repairPlan) {
        if (repairPlan == null || !hasAllRequiredRepairResourceTypes(repairPlan.repairCost()) || !canApplyStorageRepair(repairPlan)) {
            return false;
        }
        double concreteWaterCost = getConcreteRepairWaterCost(repairPlan);
        if (concreteWaterCost <= REPAIR_RESOURCE_EPSILON) {
            return true;
        }
        int waterUsage = getWholeRepairResourceUsage(concreteRepairWaterUsage + concreteWaterCost);
        return hasWaterInBasePumps(Math.max(1, waterUsage));
    }

    /**
     * Example: a cost of 0.3 logs with no logs stored fails, even though 0.3 alone would not take
     * a whole log.
     */
    private boolean hasAllRequiredRepairResourceTypes(RepairCost repairCost) {
        return (repairCost.splitLogs() <= 0.0D || storedSplitLogs > 0)
                && (repairCost.stonePebbles() <= 0.0D || storedStonePebbles > 0)
                && (repairCost.scrapMetal() <= 0.0D || storedScrapMetal > 0);
    }

    /**
     * Pays the plan from storage, then takes water for concrete in whole units and carries the
     * fraction. Example: carried 0.4 plus 1.8 gives 2.2, so 2 water are taken and 0.2 stays owed.
     */
    private boolean repairAutomaticallyWithStorage(@Nullable RepairPlan repairPlan) {
        if (!canApplyStorageRepair(repairPlan)) {
            return false;
        }
        double concreteWaterCost = getConcreteRepairWaterCost(repairPlan);
        double totalWaterUsage = concreteRepairWaterUsage + concreteWaterCost;
        int waterUsage = getWholeRepairResourceUsage(totalWaterUsage);
        if (concreteWaterCost > REPAIR_RESOURCE_EPSILON && !hasWaterInBasePumps(Math.max(1, waterUsage))) {
            return false;
        }
        if (!repairWithStorage(repairPlan, false)) {
            return false;
        }
        // Resources are already spent here, so a failed water withdrawal returns false after the
        // repair was applied.
        if (waterUsage > 0 && !tryConsumeWaterFromBasePumps(waterUsage, repairPlan.firstPos())) {
            return false;
        }
        concreteRepairWaterUsage = normalizeRepairResourceUsage(concreteRepairWaterUsage + concreteWaterCost - waterUsage);
        m_6596_();
        return true;
    }

    /**
     * Water for repairing a single concrete block: the per-unit placement water scaled by the
     * repair multiplier and floored, times the share of max health restored. Example: 8 water at
     * multiplier 0.5 gives 4, and repairing 25 of 100 costs 1. Pair plans and other blocks cost
     * none.
     */
    private double getConcreteRepairWaterCost(@Nullable RepairPlan repairPlan) {
        if (repairPlan == null || repairPlan.secondPos() != null || f_58857_ == null) {
            return 0.0D;
        }

        Block block = f_58857_.m_8055_(repairPlan.firstPos()).m_60734_();
        if (block != BlockRegistry.concreteBlock.get()
                && block != BlockRegistry.concreteSlab.get()
                && block != BlockRegistry.concreteStairs.get()) {
            return 0.0D;
        }

        double maxHealth = repairPlan.firstHitPoints().getMaxHealth();
        if (maxHealth <= 0.0D) {
            return 0.0D;
        }

        int waterPerFullBlock = Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get();
        double waterPerFullBlockForRepairPool = Math.floor(waterPerFullBlock * RaidBalance.baseBlockRepairResourceMultiplier());
        return waterPerFullBlockForRepairPool * repairPlan.repair() / maxHealth;
    }

    // Binary search for the largest base center repair the stored resources can pay for.
    private double findAffordableBaseCenterStorageRepair(double desiredRepair) {
        double affordableRepair = 0.0D;
        double upperBound = desiredRepair;
        // Twenty-four halvings shrink the gap between affordable and rejected to under a millionth of
        // desiredRepair; the lower bound takes the plan's own repair, which is capped at missing
        // health, so the answer never exceeds what the center can take.
        for (int i = 0; i < BASE_CENTER_STORAGE_REPAIR_SEARCH_ITERATIONS; i++) {
            double candidate = (affordableRepair + upperBound) / 2.0D;
            BaseCenterRepairPlan repairPlan = createBaseCenterRepairPlan(candidate);
            if (repairPlan != null && canConsumeRepairResources(repairPlan.repairCost())) {
                affordableRepair = repairPlan.repair();
            } else {
                upperBound = candidate;
            }
        }
        return affordableRepair;
    }

    /**
     * Repair paid from storage and then the player's inventory; the plan is applied before the
     * resources are taken.
     */
    private boolean repairWithResources(@Nullable Player player, @Nullable RepairPlan repairPlan, boolean syncToClients) {
        if (f_58857_ == null || f_58857_.m_5776_() || repairPlan == null || !canConsumeRepairResources(player, repairPlan.repairCost())) {
            return false;
        }
        applyRepairPlan(repairPlan);
        if (!consumeRepairResources(player, repairPlan.repairCost())) {
            return false;
        }
        m_6596_();
        if (syncToClients) {
            syncBlockEntityData();
        }
        return true;
    }

    /**
     * Center repair paid from storage and inventory.
     */
    private boolean repairBaseCenterWithResources(@Nullable Player player, double repair, boolean syncToClients) {
        BaseCenterRepairPlan repairPlan = createBaseCenterRepairPlan(repair);
        if (f_58857_ == null || f_58857_.m_5776_() || repairPlan == null || !consumeRepairResources(player, repairPlan.repairCost())) {
            return false;
        }
        applyBaseCenterRepair(repairPlan.repair(), syncToClients);
        return true;
    }

    /**
     * Dispatches to single or pair planning; no level or a non-positive amount gives no plan.
     */
    @Nullable
    private RepairPlan createRepairPlan(BlockPos firstPos, @Nullable BlockPos secondPos, double availableRepair) {
        if (f_58857_ == null || availableRepair <= 0.0D) {
            return null;
        }
        return secondPos == null
                ? createSingleRepairPlan(firstPos, availableRepair)
                : createPairRepairPlan(firstPos, secondPos, availableRepair);
    }

    /**
     * Plans a center repair capped at the missing health of the rounded-up max. Example: max 251,
     * health 200, 100 offered gives repair 51 costing 51 / 251 of the full price.
     */
    @Nullable
    private BaseCenterRepairPlan createBaseCenterRepairPlan(double availableRepair) {
        if (f_58857_ == null || availableRepair <= 0.0D || !canRepairBaseCenter()) {
            return null;
        }

        int maxHealth = getMaxHealth();
        double repair = Math.min(availableRepair, maxHealth - getBaseCenterHealth());
        if (repair <= 0.0D) {
            return null;
        }

        return RepairCostLookup.forMaxHealth(maxHealth)
                .map(repairCost -> new BaseCenterRepairPlan(repair, repairCost.scale(repair / maxHealth)))
                .orElse(null);
    }

    /**
     * Plans a single-block repair capped at missing health; doors, sleeping bags and double chests
     * are refused because their halves must be repaired together through pair plans.
     */
    @Nullable
    private RepairPlan createSingleRepairPlan(BlockPos pos, double availableRepair) {
        WipeBlock hitPoints = wipeBlocks.get(pos);
        if (hitPoints == null || !hitPoints.isDamaged()) {
            return null;
        }
        BlockState state = f_58857_.m_8055_(pos);
        if (!isValidBaseBuiltBlock(pos, state) || state.m_60734_() instanceof DoorBlock || getSleepingBagPair(pos, state) != null || getChestPair(pos, state) != null) {
            return null;
        }

        double repair = Math.min(availableRepair, hitPoints.getMaxHealth() - hitPoints.getHealth());
        if (repair <= 0.0D) {
            return null;
        }

        return RepairCostLookup.forState(state)
                .map(repairCost -> new RepairPlan(
                        pos,
                        null,
                        hitPoints,
                        null,
                        repair,
                        0.0D,
                        repairCost.scale(repair / hitPoints.getMaxHealth())
                ))
                .orElse(null);
    }

    /**
     * Accepts only three pair shapes in this exact order: sleeping bag foot then head, chest LEFT
     * half then the other, or a door's lower half then a matching upper half. Other combinations
     * give no plan.
     */
    @Nullable
    private RepairPlan createPairRepairPlan(BlockPos firstPos, BlockPos secondPos, double availableRepair) {
        WipeBlock firstHitPoints = wipeBlocks.get(firstPos);
        WipeBlock secondHitPoints = wipeBlocks.get(secondPos);
        if (!canRepairWipeBlockPair(firstPos, secondPos, firstHitPoints, secondHitPoints)) {
            return null;
        }

        BlockState firstState = f_58857_.m_8055_(firstPos);
        BlockState secondState = f_58857_.m_8055_(secondPos);
        SleepingBagPair sleepingBagPair = getSleepingBagPair(firstPos, firstState);
        if (sleepingBagPair != null && sleepingBagPair.footPos().equals(firstPos) && sleepingBagPair.headPos().equals(secondPos)) {
            return createSynchronizedPairRepairPlan(firstPos, secondPos, firstHitPoints, secondHitPoints, availableRepair, firstState);
        }

        ChestPair chestPair = getChestPair(firstPos, firstState);
        if (chestPair != null && chestPair.firstPos().equals(firstPos) && chestPair.secondPos().equals(secondPos)) {
            return createSynchronizedPairRepairPlan(firstPos, secondPos, firstHitPoints, secondHitPoints, availableRepair, firstState);
        }

        if (!isValidBaseBuiltBlock(firstPos, firstState)
                || !isValidBaseBuiltBlock(secondPos, secondState)
                || !(firstState.m_60734_() instanceof DoorBlock)
                || secondState.m_60734_() != firstState.m_60734_()
                || !firstState.m_61138_(DoorBlock.f_52730_)
                || !secondState.m_61138_(DoorBlock.f_52730_)
                || firstState.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER
                || secondState.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.UPPER) {
            return null;
        }

        return createSynchronizedPairRepairPlan(firstPos, secondPos, firstHitPoints, secondHitPoints, availableRepair, firstState);
    }

    /**
     * Prices a pair repair from the first half's state, scaled by the shared health gained
     * relative to the lower max health.
     */
    @Nullable
    private RepairPlan createSynchronizedPairRepairPlan(
            BlockPos firstPos,
            BlockPos secondPos,
            WipeBlock firstHitPoints,
            WipeBlock secondHitPoints,
            double availableRepair,
            BlockState repairCostState
    ) {
        double commonMaxHealth = Math.min(firstHitPoints.getMaxHealth(), secondHitPoints.getMaxHealth());
        double currentHealth = Math.min(firstHitPoints.getHealth(), secondHitPoints.getHealth());
        double repairedHealth = getSynchronizedRepairHealth(firstHitPoints, secondHitPoints, availableRepair);
        double repairRatio = (repairedHealth - currentHealth) / commonMaxHealth;
        if (repairRatio <= 0.0D) {
            return null;
        }

        return RepairCostLookup.forState(repairCostState)
                .map(repairCost -> new RepairPlan(
                        firstPos,
                        secondPos,
                        firstHitPoints,
                        secondHitPoints,
                        0.0D,
                        repairedHealth,
                        repairCost.scale(repairRatio)
                ))
                .orElse(null);
    }

    /**
     * Pairs get the planned shared health on both halves, single blocks get the planned amount
     * added. Starvation of a concrete structure at the first position is reset either way.
     */
    private void applyRepairPlan(RepairPlan repairPlan) {
        if (repairPlan.secondHitPoints() != null && repairPlan.secondPos() != null) {
            int oldProgress = repairPlan.firstHitPoints().getDestroyProgress();
            int oldSecondProgress = repairPlan.secondHitPoints().getDestroyProgress();
            repairPlan.firstHitPoints().setHealth(repairPlan.repairedHealth());
            repairPlan.secondHitPoints().setHealth(repairPlan.repairedHealth());
            updateRepairedBlockDamage(repairPlan.firstPos(), repairPlan.firstHitPoints(), oldProgress);
            updateRepairedBlockDamage(repairPlan.secondPos(), repairPlan.secondHitPoints(), oldSecondProgress);
            resetConcreteWaterAfterRepair(repairPlan.firstPos());
            return;
        }

        int oldProgress = repairPlan.firstHitPoints().getDestroyProgress();
        repairPlan.firstHitPoints().repair(repairPlan.repair());
        updateRepairedBlockDamage(repairPlan.firstPos(), repairPlan.firstHitPoints(), oldProgress);
        resetConcreteWaterAfterRepair(repairPlan.firstPos());
    }

    /**
     * A repaired concrete structure stops starving: its water clock restarts one interval from now
     * and fractions are dropped. The entry is taken out of the queue before the timestamp changes
     * and added back afterwards to keep the queue ordered.
     */
    private void resetConcreteWaterAfterRepair(BlockPos pos) {
        ConcreteWaterEntry entry = concreteWaterEntries.values().stream()
                .filter(concreteEntry -> concreteEntry.positions.contains(pos))
                .findFirst()
                .orElse(null);
        if (entry == null || entry.waterStarvationStartTimestamp <= 0L) {
            return;
        }

        concreteWaterQueue.remove(entry);
        long nextTimestamp = System.currentTimeMillis() + getConcreteWaterIntervalMillis();
        entry.nextWaterConsumptionTimestamp = nextTimestamp;
        entry.nextProcessingTimestamp = nextTimestamp;
        entry.waterStarvationStartTimestamp = 0L;
        entry.lastWaterDamageTimestamp = 0L;
        entry.fractionalWaterDamage = 0.0D;
        entry.fractionalWaterUsage = 0.0D;
        concreteWaterQueue.add(entry);
        m_6596_();
    }

    /**
     * Storage-only check: each resource's pending usage plus cost must stay within its stored
     * whole units.
     */
    private boolean canConsumeRepairResources(RepairCost repairCost) {
        return canConsumeRepairResource(storedSplitLogs, storedSplitLogUsage, repairCost.splitLogs())
                && canConsumeRepairResource(storedStonePebbles, storedStonePebbleUsage, repairCost.stonePebbles())
                && canConsumeRepairResource(storedScrapMetal, storedScrapMetalUsage, repairCost.scrapMetal());
    }

    /**
     * All three are checked first so a shortage takes nothing.
     */
    private boolean consumeRepairResources(RepairCost repairCost) {
        if (!canConsumeRepairResources(repairCost)) {
            return false;
        }
        ResourceConsumeResult splitLogResult = consumeRepairResource(storedSplitLogs, storedSplitLogUsage, repairCost.splitLogs());
        storedSplitLogs = splitLogResult.storedCount();
        storedSplitLogUsage = splitLogResult.usage();

        ResourceConsumeResult stonePebbleResult = consumeRepairResource(storedStonePebbles, storedStonePebbleUsage, repairCost.stonePebbles());
        storedStonePebbles = stonePebbleResult.storedCount();
        storedStonePebbleUsage = stonePebbleResult.usage();

        ResourceConsumeResult scrapMetalResult = consumeRepairResource(storedScrapMetal, storedScrapMetalUsage, repairCost.scrapMetal());
        storedScrapMetal = scrapMetalResult.storedCount();
        storedScrapMetalUsage = scrapMetalResult.usage();
        return true;
    }

    /**
     * Example: 3 stored, 0.6 pending and 2.5 needed make 3.1, which floors to 3 and fits.
     */
    private static boolean canConsumeRepairResource(int storedCount, double usage, double amount) {
        if (amount <= REPAIR_RESOURCE_EPSILON) {
            return true;
        }
        if (storedCount <= 0) {
            return false;
        }
        return getWholeRepairResourceUsage(usage + amount) <= storedCount;
    }

    private static boolean canConsumeRepairResource(@Nullable Player player, Item item, int storedCount, double usage, double amount) {
        if (amount <= REPAIR_RESOURCE_EPSILON) {
            return true;
        }
        int availableCount = storedCount + (player == null ? 0 : countInventoryItem(player, item));
        if (availableCount <= 0) {
            return false;
        }
        return getWholeRepairResourceUsage(usage + amount) <= availableCount;
    }

    /**
     * Continuing the example: 3 units are taken, leaving 0 stored with 0.1 pending.
     */
    private static ResourceConsumeResult consumeRepairResource(int storedCount, double usage, double amount) {
        if (amount <= REPAIR_RESOURCE_EPSILON) {
            return new ResourceConsumeResult(storedCount, normalizeRepairResourceUsage(usage));
        }
        double totalUsage = usage + amount;
        int wholeUsage = getWholeRepairResourceUsage(totalUsage);
        return new ResourceConsumeResult(storedCount - wholeUsage, normalizeRepairResourceUsage(totalUsage - wholeUsage));
    }

    // Takes whole units from storage first and the rest from the player's inventory.
    private static ResourceConsumeResult consumeRepairResource(@Nullable Player player, Item item, int storedCount, double usage, double amount) {
        if (amount <= REPAIR_RESOURCE_EPSILON) {
            return new ResourceConsumeResult(storedCount, normalizeRepairResourceUsage(usage));
        }
        double totalUsage = usage + amount;
        int wholeUsage = getWholeRepairResourceUsage(totalUsage);
        // Example: 2 stored and 3 whole units due take 2 from storage and 1 from the inventory.
        int usedFromStorage = Math.min(storedCount, wholeUsage);
        int remainingUsage = wholeUsage - usedFromStorage;
        if (player != null && remainingUsage > 0) {
            removeFromInventory(player, item, remainingUsage);
        }
        return new ResourceConsumeResult(storedCount - usedFromStorage, normalizeRepairResourceUsage(totalUsage - wholeUsage));
    }

    /**
     * Floors with the epsilon so near-whole sums count as the whole unit.
     */
    private static int getWholeRepairResourceUsage(double usage) {
        return (int) Math.floor(usage + REPAIR_RESOURCE_EPSILON);
    }

    /**
     * Clears tiny leftovers so they cannot pile up into a false whole unit.
     */
    private static double normalizeRepairResourceUsage(double usage) {
        return usage <= REPAIR_RESOURCE_EPSILON ? 0.0D : usage;
    }

    /**
     * Repairable when a level exists, the center's state does not report m_60795_ and the health
     * is below max.
     */
    public boolean canRepairBaseCenter() {
        return f_58857_ != null
                && !f_58857_.m_8055_(f_58858_).m_60795_()
                && centerHealth < getBaseCenterMaxHealth();
    }

    /**
     * Free center repair capped at missing health.
     */
    public boolean repairBaseCenter(double amount) {
        if (f_58857_ == null || f_58857_.m_5776_() || amount <= 0.0D || f_58857_.m_8055_(f_58858_).m_60795_()) {
            return false;
        }
        double maxHealth = getBaseCenterMaxHealth();
        if (centerHealth >= maxHealth) {
            return false;
        }
        applyBaseCenterRepair(Math.min(amount, maxHealth - centerHealth), true);
        return true;
    }

    /**
     * Lowers centerHealth and reports whether it really dropped. Raid hits count the sequence and
     * extend the siege. A surviving center resets the block decay clock; a center at zero with no
     * blocks is destroyed only when destroyWhenReady is set, and one at zero with blocks left
     * starts block decay. Decay passes false, so decay alone never breaks the center.
     */
    private boolean applyBaseCenterDamage(double damage, @Nullable Entity source, SiegeCause cause, boolean destroyWhenReady) {
        if (damage <= 0.0D) {
            return false;
        }
        double maxHealth = getBaseCenterMaxHealth();
        double oldHealth = Math.min(centerHealth, maxHealth);
        if (oldHealth <= 0.0D) {
            centerHealth = 0.0D;
            return false;
        }
        int oldProgress = WipeBlock.getDestroyProgress(oldHealth, maxHealth);
        centerHealth = Math.max(0.0D, oldHealth - damage);
        // Changes below 1e-7 count as no damage, so tiny decay steps do not mark a siege.
        if (centerHealth + 1e-07 >= oldHealth) {
            return false;
        }
        if (cause == SiegeCause.RAID) {
            baseCenterRaidDamageSequence++;
            markSiege();
        }
        if (centerHealth > 0.0D) {
            centerBlockDecayTicks = 0;
            updateChangedBaseCenterDestroyProgress(oldProgress, maxHealth);
        } else if (wipeBlocks.isEmpty() && destroyWhenReady) {
            destroyBaseCenter(source);
        } else {
            if (!wipeBlocks.isEmpty()) {
                startBaseCenterBlockDecay();
            }
            updateChangedBaseCenterDestroyProgress(oldProgress, maxHealth);
        }
        return true;
    }

    /**
     * True when the offered amount reaches the current max health.
     */
    private boolean willRepairBaseCenterFully(double availableRepair) {
        if (availableRepair <= 0.0D || !canRepairBaseCenter()) {
            return false;
        }
        return centerHealth + availableRepair >= getBaseCenterMaxHealth();
    }

    /**
     * Adds repair, clamps to max and updates the overlay only when the stage changes or clears it
     * at full health.
     */
    private void applyBaseCenterRepair(double repair, boolean syncToClients) {
        double maxHealth = getBaseCenterMaxHealth();
        int oldProgress = WipeBlock.getDestroyProgress(centerHealth, maxHealth);
        centerHealth = Mth.m_14008_(centerHealth + repair, 0.0D, maxHealth);
        if (centerHealth > 0.0D) {
            centerBlockDecayTicks = 0;
        }
        int newProgress = WipeBlock.getDestroyProgress(centerHealth, maxHealth);
        if (newProgress < 0) {
            clearBaseCenterDamage();
        } else if (newProgress != oldProgress) {
            updateBaseCenterDamage();
        }
        m_6596_();
        if (syncToClients) {
            syncBlockEntityData();
        }
    }

    /**
     * Stage of -1 means full health, so the overlay is cleared instead of sent.
     */
    private void updateChangedBaseCenterDestroyProgress(int oldProgress, double maxHealth) {
        int newProgress = WipeBlock.getDestroyProgress(centerHealth, maxHealth);
        if (newProgress < 0) {
            clearBaseCenterDamage();
        } else if (newProgress != oldProgress) {
            updateBaseCenterDamage();
        }
    }

    /**
     * Sends damage overlays within one chunk to a single player, e.g. one who just started
     * watching it; players in another level get nothing.
     */
    public void sendBlockDamageInChunk(ServerPlayer player, ChunkPos chunkPos) {
        if (player.m_183503_() != f_58857_) {
            return;
        }
        if (new ChunkPos(f_58858_).equals(chunkPos) && WipeBlock.getDestroyProgress(centerHealth, getBaseCenterMaxHealth()) >= 0) {
            sendBaseCenterDamage(player);
        }
        wipeBlocks.forEach((pos, hitPoints) -> {
            if (hitPoints.isDamaged() && new ChunkPos(pos).equals(chunkPos)) {
                sendBlockDamage(player, pos, hitPoints);
            }
        });
    }

    /**
     * Resends every damaged overlay to nearby players, for example after loading.
     */
    public void resendBlockDamage() {
        if (WipeBlock.getDestroyProgress(centerHealth, getBaseCenterMaxHealth()) >= 0) {
            updateBaseCenterDamage();
        }
        wipeBlocks.forEach((pos, hitPoints) -> {
            if (hitPoints.isDamaged()) {
                updateBlockDamage(pos, hitPoints);
            }
        });
    }

    // Claim area of 18 blocks around the center, clamped to the level's build height.
    public static BoundingBox createClaimBox(Level level, BlockPos center) {
        return new BoundingBox(
                center.m_123341_() - RADIUS,
                Math.max(center.m_123342_() - RADIUS, level.m_141937_()),
                center.m_123343_() - RADIUS,
                center.m_123341_() + RADIUS,
                Math.min(center.m_123342_() + RADIUS, level.m_151558_() - 1),
                center.m_123343_() + RADIUS
        );
    }

    /**
     * Rebuilds the pump index from tracked blocks in loaded chunks once per load; pumps in
     * unloaded chunks are left out until the next rebuild.
     */
    private void ensureWaterPumpIndex() {
        if (waterPumpIndexInitialized || f_58857_ == null) {
            return;
        }
        waterPumpPositions.clear();
        for (BlockPos pos : playerBlocks) {
            if (f_58857_.m_46805_(pos) && f_58857_.m_8055_(pos).m_60713_(BlockRegistry.waterPump.get())) {
                waterPumpPositions.add(pos);
            }
        }
        waterPumpIndexInitialized = true;
    }

    /**
     * Unscaled max health; unlike getRaidHealth the offline protection factor is not applied.
     */
    public double getRaidMaxHealth(BlockPos pos) {
        if (pos.equals(f_58858_)) {
            return getBaseCenterMaxHealth();
        }
        WipeBlock hitPoints = wipeBlocks.get(pos);
        return hitPoints == null ? 0.0D : hitPoints.getMaxHealth();
    }

    private record DecayResult(boolean changed, boolean progressChanged) {
    }

    private record SyncResult(boolean changed, boolean sync) {
    }

    /**
     * Brings the tracked sets in line with the world once per load. An old save with no block list
     * gets a build area scan, vanilla campfires are swapped, entries for the center or invalid
     * blocks are dropped, and any tracked player block without hit points gets a fresh WipeBlock.
     * The net contribution change is applied to the center at the end.
     */
    private void ensureWipeBlocksRegistered() {
        if (wipeBlocksInitialized || f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }
        wipeBlocksInitialized = true;
        // Pending decay is charged before max health changes.
        applyPendingBaseCenterDecayForServerState();

        boolean changed = false;
        double healthBonusDelta = 0.0D;

        if (playerBlocks.isEmpty() && legacyBuildAreaScanRequired) {
            collectBuildAreaBlocks();
            legacyBuildAreaScanRequired = false;
            changed = !playerBlocks.isEmpty();
        }

        // Vanilla campfires inside the base are swapped for the unlit base campfire.
        List<BlockPos> storedPlayerBlocks = new ArrayList<>(playerBlocks);
        for (BlockPos pos : storedPlayerBlocks) {
            BlockState currentState = f_58857_.m_8055_(pos);
            if (!currentState.m_60713_(Blocks.f_50683_)) {
                continue;
            }

            // Keeps three properties of the old campfire and sets f_51227_ to false on the
            // replacement.
            BlockState wipeCampfireState = BlockRegistry.baseCampfire.get().m_49966_()
                .m_61124_(CampfireBlock.f_51230_, currentState.m_61143_(CampfireBlock.f_51230_))
                .m_61124_(CampfireBlock.f_51228_, currentState.m_61143_(CampfireBlock.f_51228_))
                .m_61124_(CampfireBlock.f_51229_, currentState.m_61143_(CampfireBlock.f_51229_))
                .m_61124_(CampfireBlock.f_51227_, false);
            f_58857_.m_7731_(pos, wipeCampfireState, 3);
            changed = true;
        }

        // Iterates a copy because entries are removed from wipeBlocks inside the loop.
        for (Map.Entry<BlockPos, WipeBlock> entry : new ArrayList<>(wipeBlocks.entrySet())) {
            BlockPos pos = entry.getKey();
            WipeBlock wipeBlock = entry.getValue();
            if (pos.equals(f_58858_) || !isValidBaseBuiltBlock(pos)) {
                wipeBlocks.remove(pos);
                playerBlocks.remove(pos);
                healthBonusDelta -= getBaseCenterHitPointsBonus(wipeBlock);
                clearBlockDamage(pos);
                changed = true;
            }
        }

        storedPlayerBlocks = new ArrayList<>(playerBlocks);
        for (BlockPos pos : storedPlayerBlocks) {
            if (pos.equals(f_58858_)) {
                playerBlocks.remove(pos);
                changed = true;
                continue;
            }

            if (!isValidBaseBuiltBlock(pos)) {
                playerBlocks.remove(pos);
                WipeBlock removed = wipeBlocks.remove(pos);
                if (removed != null) {
                    healthBonusDelta -= getBaseCenterHitPointsBonus(removed);
                    clearBlockDamage(pos);
                }
                changed = true;
                continue;
            }

            // New tracking starts at full health, as on placement.
            if (!wipeBlocks.containsKey(pos)) {
                double maxHealth = getBlockHitPoints(pos);
                wipeBlocks.put(pos, WipeBlock.create(maxHealth));
                healthBonusDelta += RaidBalance.applyBlockHpContribution(maxHealth);
                changed = true;
            }
        }

        if (changed) {
            adjustBaseCenterHealthForMaxHealthChange(healthBonusDelta);
            updateBaseCenterDamage();
            m_6596_();
        }
    }

    /**
     * While the center has no health but blocks remain, block decay runs; once it has health again
     * or no blocks remain, the decay bookkeeping is cleared.
     */
    private void tickRaid() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        if (!(centerHealth > 0.0D) && !wipeBlocks.isEmpty()) {
            tickBaseCenterBlockDecay();
            return;
        }

        if (centerHealth > 0.0D && (!decayQueue.isEmpty() || !decayLastProcessedTicks.isEmpty())) {
            decayQueue.clear();
            decayLastProcessedTicks.clear();
        }

        if (centerBlockDecayTicks != 0 && wipeBlocks.isEmpty()) {
            centerBlockDecayTicks = 0;
            m_6596_();
        }
    }

    private void tickBaseCenterMaintenance() {
        // Runs once a second, spread over ticks by block position.
        if (f_58857_ == null || f_58857_.m_5776_()
            || Math.floorMod(f_58857_.m_46467_() + f_58858_.m_121878_(), BASE_CENTER_MAINTENANCE_INTERVAL_TICKS) != 0) {
            return;
        }

        // Both passes use one timestamp, and saving and syncing happen once for both.
        long now = System.currentTimeMillis();
        SyncResult decayResult = applyPendingBaseCenterDecay(now);
        SyncResult repairResult = applyPendingAutomaticRepair(now);
        if (decayResult.changed() || repairResult.changed()) {
            m_6596_();
        }
        if (decayResult.sync() || repairResult.sync()) {
            syncBlockEntityData();
        }
    }

    /**
     * Charges decay up to now before an operation that depends on current health or max health.
     */
    private void applyPendingBaseCenterDecayForServerState() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        SyncResult result = applyPendingBaseCenterDecay(System.currentTimeMillis());
        if (result.changed()) {
            m_6596_();
        }
        if (result.sync()) {
            syncBlockEntityData();
        }
    }

    /**
     * Decays the center by elapsed wall-clock time. The first call only records the time. Example:
     * max 200 with a decay time of 86400 decays 200 / 86400 per second, so 60 s cost 0.14 health.
     */
    private SyncResult applyPendingBaseCenterDecay(long now) {
        if (now <= 0L) {
            return new SyncResult(false, false);
        }

        if (lastDecayUpdateTimestamp <= 0L) {
            lastDecayUpdateTimestamp = now;
            return new SyncResult(true, false);
        }

        long elapsedMillis = getSafeElapsedMillis(now, lastDecayUpdateTimestamp);
        if (elapsedMillis <= 0L) {
            return new SyncResult(false, false);
        }

        lastDecayUpdateTimestamp = now;

        double maxHealth = getBaseCenterMaxHealth();
        double currentHealth = Mth.m_14008_(centerHealth, 0.0D, maxHealth);
        // A center already at zero only has its timestamp moved; there is nothing to decay.
        if (currentHealth <= 0.0D) {
            centerHealth = 0.0D;
            return new SyncResult(true, false);
        }

        double decayPerSecond = maxHealth / RaidBalance.baseCenterDecayTime();
        double decayAmount = decayPerSecond * (elapsedMillis / 1000.0D);
        boolean damaged = applyBaseCenterDamage(decayAmount, null, SiegeCause.DECAY, false);
        return new SyncResult(true, damaged);
    }

    private SyncResult applyPendingAutomaticRepair(long now) {
        if (now <= 0L) {
            return new SyncResult(false, false);
        }

        if (lastAutomaticRepairUpdateTimestamp <= 0L) {
            lastAutomaticRepairUpdateTimestamp = now;
            return new SyncResult(true, false);
        }

        // Repairs blocks by the configured percent per full interval of elapsed time outside siege
        // and recovery. Example: 60000 ms intervals, 150000 ms elapsed with 20000 ms under siege
        // leave 130000, which is 2 intervals; the timestamp becomes now - 10000 so the remainder
        // counts next time.
        long previousUpdate = lastAutomaticRepairUpdateTimestamp;
        long elapsedMillis = getSafeElapsedMillis(now, previousUpdate);
        if (elapsedMillis <= 0L) {
            return new SyncResult(false, false);
        }

        // Time spent under siege or recovering does not count towards repair.
        long intervalMillis = Math.max(1L, RaidBalance.automaticRepairInterval() * 50L);
        long nonRepairMillis = Math.min(
            elapsedMillis,
            getIntervalOverlapMillis(previousUpdate, now, siegeStartedAtMillis, siegeUntilMillis)
                + getIntervalOverlapMillis(previousUpdate, now, recoveringStartedAtMillis, recoveringUntilMillis)
        );
        long repairableMillis = Math.max(0L, elapsedMillis - nonRepairMillis);
        long repairIntervals = repairableMillis / intervalMillis;
        long processedMillis = repairIntervals * intervalMillis;
        // The unused remainder of an interval is carried over to the next update.
        lastAutomaticRepairUpdateTimestamp = now - (repairableMillis - processedMillis);

        if (repairIntervals <= 0L) {
            return new SyncResult(true, false);
        }

        double repairPercentTotal = RaidBalance.automaticRepairPercent() * repairIntervals;
        boolean repaired = false;
        // Copied because repairs and untracking change damagedWipeBlocks.
        List<BlockPos> damagedSnapshot = new ArrayList<>(damagedWipeBlocks);
        for (BlockPos pos : damagedSnapshot) {
            if (pos.equals(f_58858_)) {
                continue;
            }

            WipeBlock wipeBlock = wipeBlocks.get(pos);
            if (wipeBlock == null || !wipeBlock.isDamaged()) {
                damagedWipeBlocks.remove(pos);
                continue;
            }

            BlockState currentState = f_58857_.m_8055_(pos);
            if (!isValidBaseBuiltBlock(pos, currentState)) {
                removeWipeBlockTracking(pos, wipeBlock);
                repaired = true;
                continue;
            }

            // Each block gets the percent times the number of intervals of its own max health.
            double repairAmount = wipeBlock.getMaxHealth() * repairPercentTotal;
            repaired |= repairBlockWithAvailableStorage(pos, currentState, wipeBlock, repairAmount);
        }

        // The center is repaired only after no damaged blocks remain.
        if (!hasDamagedBuiltBlocks() && canRepairBaseCenter()) {
            repaired |= repairBaseCenterWithAvailableStorage(getBaseCenterMaxHealth() * repairPercentTotal, false);
        }

        return new SyncResult(true, repaired);
    }

    /**
     * Length of the overlap of two time ranges. Example: [100, 200] and [150, 400] overlap by 50;
     * an empty range such as (0, 0) gives 0.
     */
    private static long getIntervalOverlapMillis(long start, long end, long blockedStart, long blockedEnd) {
        if (end <= start || blockedEnd <= blockedStart) {
            return 0L;
        }
        return Math.max(0L, Math.min(end, blockedEnd) - Math.max(start, blockedStart));
    }

    /**
     * Damages a double chest as one unit, like damageSleepingBag; when either half reaches zero
     * both are destroyed through destroyWipeBlockPair.
     */
    private boolean damageChest(ChestPair pair, double damage, @Nullable Entity attacker) {
        WipeBlock firstWipeBlock = wipeBlocks.get(pair.firstPos());
        WipeBlock secondWipeBlock = wipeBlocks.get(pair.secondPos());
        if (firstWipeBlock == null || secondWipeBlock == null || f_58857_ == null || f_58857_.m_5776_()
            || !hasValidWipeBlockPair(pair.firstPos(), pair.secondPos(), firstWipeBlock, secondWipeBlock)) {
            return false;
        }

        if (isShieldActive() || damage <= 0.0D) {
            return false;
        }

        // Both halves of a double chest share one health value.
        int firstProgress = firstWipeBlock.getDestroyProgress();
        int secondProgress = secondWipeBlock.getDestroyProgress();
        double sharedAmount = Math.min(firstWipeBlock.getHealth(), secondWipeBlock.getHealth());
        double updatedAmount = Math.max(0.0D, sharedAmount - damage);
        firstWipeBlock.setHealth(updatedAmount);
        secondWipeBlock.setHealth(updatedAmount);
        markSiege();

        if (firstWipeBlock.isDestroyed() || secondWipeBlock.isDestroyed()) {
            destroyWipeBlockPair(pair.firstPos(), pair.secondPos(), firstWipeBlock, secondWipeBlock, attacker);
        } else {
            updateRepairedBlockDamage(pair.firstPos(), firstWipeBlock, firstProgress);
            updateRepairedBlockDamage(pair.secondPos(), secondWipeBlock, secondProgress);
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    /**
     * Zero when the previous time is unset or not before now, so a clock moving backwards charges
     * nothing.
     */
    private static long getSafeElapsedMillis(long now, long previous) {
        if (previous <= 0L || previous >= now) {
            return 0L;
        }
        return now - previous;
    }

    /**
     * Only positions given an overlay stage by updateBlockDamage are counted.
     */
    private boolean hasDamagedBuiltBlocks() {
        return !damagedWipeBlocks.isEmpty();
    }

    /**
     * Plans automatic repair from the half that leads each pair: bag foot, first chest half or
     * lower door half; the other halves return null so each pair is repaired once per pass. Pair
     * repairs are capped at the lower max health.
     */
    @Nullable
    private RepairPlan createAutomaticRepairPlan(BlockPos pos, BlockState state, WipeBlock wipeBlock,
        double repairAmount) {
        SleepingBagPair sleepingBagPair = getSleepingBagPair(pos, state);
        if (sleepingBagPair != null) {
            if (!sleepingBagPair.footPos().equals(pos)) {
                return null;
            }

            WipeBlock headHitPoints = wipeBlocks.get(sleepingBagPair.headPos());
            if (headHitPoints == null) {
                return null;
            }
            double maxRepair = Math.min(
                repairAmount,
                Math.min(wipeBlock.getMaxHealth(), headHitPoints.getMaxHealth())
            );
            return createRepairPlan(sleepingBagPair.footPos(), sleepingBagPair.headPos(), maxRepair);
        }

        ChestPair chestPair = getChestPair(pos, state);
        if (chestPair != null) {
            if (!chestPair.firstPos().equals(pos)) {
                return null;
            }

            WipeBlock secondHitPoints = wipeBlocks.get(chestPair.secondPos());
            if (secondHitPoints == null) {
                return null;
            }
            double maxRepair = Math.min(
                repairAmount,
                Math.min(wipeBlock.getMaxHealth(), secondHitPoints.getMaxHealth())
            );
            return createRepairPlan(chestPair.firstPos(), chestPair.secondPos(), maxRepair);
        }

        if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52730_)) {
            if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
                return null;
            }

            BlockPos upperPos = pos.m_7494_();
            double maxRepair = Math.min(
                repairAmount,
                Math.min(wipeBlock.getMaxHealth(), wipeBlocks.getOrDefault(upperPos, wipeBlock).getMaxHealth())
            );
            return createRepairPlan(pos, upperPos, maxRepair);
        }

        return createRepairPlan(pos, null, repairAmount);
    }

    /**
     * Ends a lapsed siege and starts recovery from the moment the siege ended, not from now.
     * Example: a siege that ended 5 minutes ago with 10 minutes of recovery leaves 5 minutes; if
     * recovery would already be over, the base goes straight to secure and the secure event is
     * posted.
     */
    private void tickSiegeStatus() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        if (siegeUntilGameTime == 0L && siegeUntilMillis == 0L) {
            return;
        }

        if (!isSiege()) {
            long recoveringStartedAt = siegeUntilMillis > 0L ? siegeUntilMillis : System.currentTimeMillis();
            siegeUntilGameTime = 0L;
            siegeStartedAtMillis = 0L;
            siegeUntilMillis = 0L;
            siegeDurationMillis = 0L;
            siegeWarningRecipients.clear();
            startRecovering(recoveringStartedAt);
            if (!isRecovering()) {
                lastSecureTransitionMillis = recoveringStartedAt
                    + Math.max(0L, RaidBalance.recoveringDurationTicks()) * 50L;
            }
            m_6596_();
            syncBlockEntityData();
            if (isRecovering()) {
                postBaseRecoveringEvent();
            } else {
                postBaseSecureEvent();
            }
        }
    }

    /**
     * Ends a lapsed recovery, records the secure moment for offline protection and posts the
     * secure event; skipped while a siege runs.
     */
    private void tickRecoveringStatus() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        if (recoveringUntilGameTime == 0L && recoveringUntilMillis == 0L || isSiege()) {
            return;
        }

        if (!isRecovering()) {
            long secureStartedAt = recoveringUntilMillis > 0L ? recoveringUntilMillis : System.currentTimeMillis();
            recoveringUntilGameTime = 0L;
            recoveringStartedAtMillis = 0L;
            recoveringUntilMillis = 0L;
            recoveringDurationMillis = 0L;
            lastSecureTransitionMillis = secureStartedAt;
            m_6596_();
            syncBlockEntityData();
            postBaseSecureEvent();
        }
    }

    private void startRecovering() {
        startRecovering(System.currentTimeMillis());
    }

    /**
     * Recovery from nowMillis for the configured duration; one that would already have ended or a
     * duration of 0 leaves no recovery at all.
     */
    private void startRecovering(long nowMillis) {
        if (f_58857_ == null || f_58857_.m_5776_() || RaidBalance.recoveringDurationTicks() <= 0) {
            recoveringUntilGameTime = 0L;
            return;
        }
        recoveringUntilGameTime = f_58857_.m_46467_() + RaidBalance.recoveringDurationTicks();
        recoveringStartedAtMillis = nowMillis;
        recoveringDurationMillis = Math.max(0L, RaidBalance.recoveringDurationTicks()) * 50L;
        recoveringUntilMillis = recoveringStartedAtMillis + recoveringDurationMillis;
        // A recovery phase that would already be over is not started.
        if (recoveringUntilMillis <= System.currentTimeMillis()) {
            recoveringUntilGameTime = 0L;
            recoveringUntilMillis = 0L;
            recoveringStartedAtMillis = 0L;
            recoveringDurationMillis = 0L;
        }
    }

    /**
     * Re-applies configured durations to running timers through TimeWindows.computeWindow. Missing
     * durations and starts are taken from the old values, tick deadlines are recomputed from the
     * new millisecond deadlines rounding up, and beginner shields are left unchanged.
     */
    public void rescaleConfiguredTimers(RaidValueSnapshot oldValues, RaidValueSnapshot newValues, long now) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }
        boolean changed = false;
        if (siegeUntilMillis > now) {
            long previousDuration = siegeDurationMillis > 0L ? siegeDurationMillis : oldValues.siegeDurationMillis();
            long start = siegeTimerStartedAtMillis > 0L ? siegeTimerStartedAtMillis : siegeUntilMillis - previousDuration;
            TimeWindows.TimeWindow window = TimeWindows.computeWindow(start, siegeUntilMillis,
                newValues.siegeDurationMillis(), now);
            siegeTimerStartedAtMillis = window.startTimestamp();
            siegeUntilMillis = window.endTimestamp();
            siegeDurationMillis = window.durationMillis();
            siegeUntilGameTime = f_58857_.m_46467_()
                + Math.max(0L, (siegeUntilMillis - now + 49L) / 50L);
            changed = true;
        }
        if (recoveringUntilMillis > now && !isSiege()) {
            long previousDuration = recoveringDurationMillis > 0L
                ? recoveringDurationMillis
                : oldValues.recoveringDurationMillis();
            long start = recoveringStartedAtMillis > 0L
                ? recoveringStartedAtMillis
                : recoveringUntilMillis - previousDuration;
            TimeWindows.TimeWindow window = TimeWindows.computeWindow(start, recoveringUntilMillis,
                newValues.recoveringDurationMillis(), now);
            recoveringStartedAtMillis = window.startTimestamp();
            recoveringUntilMillis = window.endTimestamp();
            recoveringDurationMillis = window.durationMillis();
            recoveringUntilGameTime = f_58857_.m_46467_()
                + Math.max(0L, (recoveringUntilMillis - now + 49L) / 50L);
            changed = true;
        }
        if (shieldExpiresAtMillis > now && activeShieldType != BaseTier.BEGINNER) {
            long newShield = switch (activeShieldType) {
                case BEGINNER -> newValues.beginnerShieldDurationMillis();
                case NORMAL -> newValues.normalShieldDurationMillis();
                case PREMIUM -> newValues.premiumShieldDurationMillis();
            };
            long previousShield = switch (activeShieldType) {
                case BEGINNER -> oldValues.beginnerShieldDurationMillis();
                case NORMAL -> oldValues.normalShieldDurationMillis();
                case PREMIUM -> oldValues.premiumShieldDurationMillis();
            };
            long previousDuration = shieldDurationMillis > 0L ? shieldDurationMillis : previousShield;
            long start = shieldStartedAtMillis > 0L ? shieldStartedAtMillis : shieldExpiresAtMillis - previousDuration;
            TimeWindows.TimeWindow window = TimeWindows.computeWindow(start, shieldExpiresAtMillis, newShield, now);
            shieldStartedAtMillis = window.startTimestamp();
            shieldExpiresAtMillis = window.endTimestamp();
            shieldDurationMillis = window.durationMillis();
            changed = true;
        }
        if (changed) {
            m_6596_();
            syncBlockEntityData();
        }
    }

    /**
     * Sends the block's overlay stage to nearby players and adds it to damagedWipeBlocks, which
     * automatic repair works from; invalid blocks have their overlay cleared instead.
     */
    private void updateBlockDamage(BlockPos pos, WipeBlock wipeBlock) {
        if (!isValidBaseBuiltBlock(pos)) {
            clearBlockDamage(pos);
            return;
        }

        if (f_58857_ instanceof ServerLevel serverLevel) {
            int stage = wipeBlock.getDestroyProgress();
            if (stage >= 0) {
                damagedWipeBlocks.add(pos.m_7949_());
                BlockDestructionSync.sendDestructionToNearby(serverLevel, pos, stage);
            }
        }
    }

    /**
     * One tick of block decay after the center has fallen: the shared counter moves one tick
     * toward blockDestructionTicks and up to 128 queued blocks each decay from their last
     * processed tick to the new value. Blocks reaching zero or the end of the lifetime are
     * destroyed. State is synced on changes and every 20 counter ticks.
     */
    private void tickBaseCenterBlockDecay() {
        int blockDecayTime = Math.max(1, RaidBalance.blockDestructionTicks());
        int previousDecayTicks = centerBlockDecayTicks;
        int nextDecayTicks = Math.min(blockDecayTime, centerBlockDecayTicks + 1);
        boolean trackingChanged = false;
        boolean progressChanged = false;

        // An empty queue is refilled with every tracked block; blocks seen for the first time
        // start from the previous counter value.
        if (decayQueue.isEmpty() && !wipeBlocks.isEmpty()) {
            decayQueue.addAll(wipeBlocks.keySet());
            for (BlockPos pos : wipeBlocks.keySet()) {
                decayLastProcessedTicks.putIfAbsent(pos, previousDecayTicks);
            }
        }

        // Only a bounded number of blocks is processed per tick; the rest stay queued.
        int queueSize = Math.min(MAX_DECAY_ENTRIES_PER_TICK, decayQueue.size());
        for (int i = 0; i < queueSize; i++) {
            BlockPos pos = decayQueue.pollFirst();
            if (pos == null) {
                break;
            }

            WipeBlock wipeBlock = wipeBlocks.get(pos);
            if (wipeBlock == null) {
                decayLastProcessedTicks.remove(pos);
                continue;
            }

            BlockState currentState = f_58857_.m_8055_(pos);
            SleepingBagPair sleepingBagPair = getSleepingBagPair(pos, currentState);
            DecayResult decayResult;
            if (sleepingBagPair != null) {
                decayResult = tickSleepingBagBlockDecay(sleepingBagPair, nextDecayTicks, blockDecayTime);
            } else {
                decayResult = tickBuiltBlockDecay(pos, wipeBlock, nextDecayTicks, blockDecayTime);
            }
            trackingChanged |= decayResult.changed();
            progressChanged |= decayResult.progressChanged();

            // Blocks that still exist go to the back of the queue.
            if (wipeBlocks.containsKey(pos)) {
                decayQueue.addLast(pos);
            }
        }

        centerBlockDecayTicks = nextDecayTicks;
        if (wipeBlocks.isEmpty()) {
            centerBlockDecayTicks = 0;
        }

        if (trackingChanged || progressChanged || centerBlockDecayTicks % 20 == 0) {
            updateBaseCenterDamage();
            m_6596_();
            syncBlockEntityData();
        }
    }

    /**
     * Decays one block linearly toward zero at the end of the lifetime; reaching zero or the
     * lifetime breaks the block with m_7740_ and removes its contribution.
     */
    private DecayResult tickBuiltBlockDecay(BlockPos pos, WipeBlock wipeBlock, int nowTicks, int decayLifetimeTicks) {
        if (!isValidBaseBuiltBlock(pos)) {
            removeWipeBlockTracking(pos, wipeBlock);
            return new DecayResult(true, false);
        }
        int fromTicks = Math.min(nowTicks, decayLastProcessedTicks.getOrDefault(pos, centerBlockDecayTicks));
        if (fromTicks >= nowTicks) {
            return new DecayResult(false, false);
        }

        int previousProgress = wipeBlock.getDestroyProgress();
        double decayedHealth = getDecayedHealth(wipeBlock.getHealth(), fromTicks, nowTicks, decayLifetimeTicks);
        wipeBlock.setHealth(decayedHealth);
        decayLastProcessedTicks.put(pos, nowTicks);
        if (wipeBlock.isDestroyed() || nowTicks >= decayLifetimeTicks) {
            wipeBlocks.remove(pos);
            playerBlocks.remove(pos);
            adjustBaseCenterHealthForMaxHealthChange(-getBaseCenterHitPointsBonus(wipeBlock));
            clearBlockDamage(pos);
            f_58857_.m_7740_(pos, false, null, 512);
            return new DecayResult(true, false);
        }

        if (wipeBlock.getDestroyProgress() != previousProgress) {
            updateBlockDamage(pos, wipeBlock);
            return new DecayResult(false, true);
        }
        return new DecayResult(false, false);
    }

    /**
     * Decays a sleeping bag as one unit from the lower of the two healths. Both halves are marked
     * processed, so when the other half comes up in the queue it finds nothing left to do.
     */
    private DecayResult tickSleepingBagBlockDecay(SleepingBagPair pair, int nowTicks, int decayLifetimeTicks) {
        WipeBlock footWipeBlock = this.wipeBlocks.get(pair.footPos());
        WipeBlock headWipeBlock = this.wipeBlocks.get(pair.headPos());
        if (footWipeBlock == null || headWipeBlock == null || !hasValidWipeBlockPair(pair.footPos(), pair.headPos(), footWipeBlock, headWipeBlock)) {
            if (footWipeBlock != null) {
                removeInvalidWipeBlock(pair.footPos(), footWipeBlock);
            }
            if (headWipeBlock != null) {
                removeInvalidWipeBlock(pair.headPos(), headWipeBlock);
            }
            return new DecayResult(true, false);
        }

        int fromTicks = Math.min(nowTicks, Math.min(
                decayLastProcessedTicks.getOrDefault(pair.footPos(), centerBlockDecayTicks),
                decayLastProcessedTicks.getOrDefault(pair.headPos(), centerBlockDecayTicks)
        ));
        if (fromTicks >= nowTicks) {
            return new DecayResult(false, false);
        }

        int footPreviousProgress = footWipeBlock.getDestroyProgress();
        int headPreviousProgress = headWipeBlock.getDestroyProgress();
        double decayedHealth = getDecayedHealth(
                Math.min(footWipeBlock.getHealth(), headWipeBlock.getHealth()),
                fromTicks,
                nowTicks,
                decayLifetimeTicks
        );
        footWipeBlock.setHealth(decayedHealth);
        headWipeBlock.setHealth(decayedHealth);
        decayLastProcessedTicks.put(pair.footPos(), nowTicks);
        decayLastProcessedTicks.put(pair.headPos(), nowTicks);

        if (footWipeBlock.isDestroyed() || headWipeBlock.isDestroyed() || nowTicks >= decayLifetimeTicks) {
            destroySleepingBag(pair, null);
            return new DecayResult(true, false);
        }

        boolean progressChanged = footWipeBlock.getDestroyProgress() != footPreviousProgress
                || headWipeBlock.getDestroyProgress() != headPreviousProgress;
        if (progressChanged) {
            updateBlockDamage(pair.footPos(), footWipeBlock);
            updateBlockDamage(pair.headPos(), headWipeBlock);
        }
        return new DecayResult(false, progressChanged);
    }

    /**
     * Scales health by the remaining lifetime. Example: health 80, from 100, now 150, lifetime 400
     * gives 80 * 250 / 300 = 66.67. At the end of the lifetime it is 0, and the floor of 1 avoids
     * dividing by zero.
     */
    private static double getDecayedHealth(double currentHealth, int fromTicks, int nowTicks, int decayLifetimeTicks) {
        int remainingAtFrom = Math.max(1, decayLifetimeTicks - fromTicks);
        int remainingAtNow = Math.max(0, decayLifetimeTicks - nowTicks);
        return Math.max(0.0D, currentHealth * remainingAtNow / remainingAtFrom);
    }

    /**
     * Only when block decay has not begun: the queue and per-block progress are cleared so decay
     * starts fresh from the current blocks.
     */
    private void startBaseCenterBlockDecay() {
        if (this.centerBlockDecayTicks > 0) {
            return;
        }
        this.centerBlockDecayTicks = 0;
        this.decayQueue.clear();
        this.decayLastProcessedTicks.clear();
    }

    /**
     * Clears all overlays, removes the base with the RAID_DESTROYED reason and breaks the center
     * block.
     */
    private void destroyBaseCenter(@Nullable Entity attacker) {
        clearBaseCenterDamage();
        for (BlockPos pos : wipeBlocks.keySet()) {
            clearBlockDamage(pos);
        }
        centerBlockDecayTicks = 0;
        if (f_58857_ instanceof ServerLevel level && baseId != null) {
            BaseAccess.removeBase(level, baseId, BaseRemovalReason.RAID_DESTROYED, this);
            baseId = null;
        }
        f_58857_.m_7740_(f_58858_, false, attacker, 512);
    }

    private void updateBaseCenterDamage() {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            int stage = WipeBlock.getDestroyProgress(centerHealth, getBaseCenterMaxHealth());
            BlockDestructionSync.sendDestructionToNearby(serverLevel, f_58858_, stage);
        }
    }

    private void sendBaseCenterDamage(ServerPlayer player) {
        int stage = WipeBlock.getDestroyProgress(centerHealth, getBaseCenterMaxHealth());
        if (stage >= 0 && f_58857_ != null && !f_58857_.m_8055_(f_58858_).m_60795_()) {
            BlockDestructionSync.sendDestructionStage(player, f_58858_, stage);
        }
    }

    private void clearBaseCenterDamage() {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            BlockDestructionSync.sendDestructionToNearby(serverLevel, f_58858_, -1);
        }
    }

    private void sendBlockDamage(ServerPlayer player, BlockPos pos, WipeBlock wipeBlock) {
        int stage = wipeBlock.getDestroyProgress();
        if (stage < 0 || !isValidBaseBuiltBlock(pos)) {
            return;
        }

        BlockDestructionSync.sendDestructionStage(player, pos, stage);
    }

    private void clearBlockDamage(BlockPos pos) {
        damagedWipeBlocks.remove(pos);
        decayLastProcessedTicks.remove(pos);
        if (f_58857_ instanceof ServerLevel serverLevel) {
            BlockDestructionSync.sendDestructionToNearby(serverLevel, pos, -1);
        }
    }

    /**
     * When m_5776_ is true the synced total is used if one was received; otherwise the base HP
     * plus the contribution of each valid tracked block, at least 1. It is recomputed on every
     * call and reads the block state of each tracked position.
     */
    private double getBaseCenterMaxHealth() {
        if (f_58857_ != null && f_58857_.m_5776_() && clientSyncedTotalHealth > 0.0D) {
            return clientSyncedTotalHealth;
        }

        double maxHealth = RaidBalance.baseCenterBaseHp();
        for (Map.Entry<BlockPos, WipeBlock> entry : this.wipeBlocks.entrySet()) {
            if (f_58857_ != null && !isValidBaseBuiltBlock(entry.getKey())) {
                continue;
            }
            maxHealth += getBaseCenterHitPointsBonus(entry.getValue());
        }
        return Math.max(1.0D, maxHealth);
    }

    /**
     * Same sum without validity checks, used for saving.
     */
    private double getTrackedBaseCenterMaxHealth() {
        double maxHealth = RaidBalance.baseCenterBaseHp();
        for (WipeBlock wipeBlock : wipeBlocks.values()) {
            maxHealth += getBaseCenterHitPointsBonus(wipeBlock);
        }
        return Math.max(1.0D, maxHealth);
    }

    private double getBaseCenterHitPointsBonus(WipeBlock wipeBlock) {
        return RaidBalance.applyBlockHpContribution(wipeBlock.getMaxHealth());
    }

    /**
     * Current health moves with the max. A center at zero is not revived by added blocks, while
     * removed blocks can still lower the value.
     */
    private void adjustBaseCenterHealthForMaxHealthChange(double maxHealthDelta) {
        if (maxHealthDelta == 0.0D) {
            return;
        }
        if (centerHealth <= 0.0D && maxHealthDelta > 0.0D) {
            return;
        }
        centerHealth = Mth.m_14008_(centerHealth + maxHealthDelta, 0.0D, getBaseCenterMaxHealth());
    }

    private double getBlockHitPoints(BlockPos pos) {
        if (f_58857_ == null) {
            return RaidBalance.defaultBlockHp();
        }
        return RaidBalance.blockHp(f_58857_.m_8055_(pos));
    }

    private static String formatHitPoints(double current, double max) {
        return formatHitPointValue(current) + "/" + formatHitPointValue(max);
    }

    /**
     * Whole values print without decimals, e.g. 12.0004 as "12"; others use two decimals, e.g.
     * 12.5 as "12.50".
     */
    private static String formatHitPointValue(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.001D) {
            return Long.toString(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private boolean isValidBaseBuiltBlock(BlockPos pos) {
        return f_58857_ != null && isValidBaseBuiltBlock(pos, f_58857_.m_8055_(pos));
    }

    /**
     * A valid built block is not the center, does not report m_60795_, carries the
     * BASE_BUILT_BLOCKS tag and, for sleeping bags, is registered in SleepingBagData.
     */
    private boolean isValidBaseBuiltBlock(BlockPos pos, BlockState state) {
        if (pos.equals(f_58858_) || state.m_60795_() || !state.m_204336_(AddonBlockTags.BASE_BUILT_BLOCKS)) {
            return false;
        }

        if (isSleepingBagState(state)) {
            return isRegisteredSleepingBag(pos);
        }

        return true;
    }

    /**
     * Stops tracking one position, including its concrete upkeep, and takes its contribution off
     * the center.
     */
    private void removeWipeBlockTracking(BlockPos pos, WipeBlock wipeBlock) {
        applyPendingBaseCenterDecayForServerState();
        WipeBlock removed = wipeBlocks.remove(pos);
        playerBlocks.remove(pos);
        removeConcreteWaterEntryContaining(pos);
        if (removed != null) {
            adjustBaseCenterHealthForMaxHealthChange(-getBaseCenterHitPointsBonus(removed));
            clearBlockDamage(pos);
            updateBaseCenterDamage();
        }
        m_6596_();
        syncBlockEntityData();
    }

    /**
     * Untracks both halves and breaks those still standing.
     */
    private void destroySleepingBag(SleepingBagPair pair, @Nullable Entity attacker) {
        applyPendingBaseCenterDecayForServerState();

        double maxHealthDelta = 0.0D;
        WipeBlock footWipeBlock = wipeBlocks.remove(pair.footPos());
        if (footWipeBlock != null) {
            maxHealthDelta -= getBaseCenterHitPointsBonus(footWipeBlock);
        }
        WipeBlock headWipeBlock = wipeBlocks.remove(pair.headPos());
        if (headWipeBlock != null) {
            maxHealthDelta -= getBaseCenterHitPointsBonus(headWipeBlock);
        }
        playerBlocks.remove(pair.footPos());
        playerBlocks.remove(pair.headPos());
        adjustBaseCenterHealthForMaxHealthChange(maxHealthDelta);
        clearBlockDamage(pair.footPos());
        clearBlockDamage(pair.headPos());
        updateBaseCenterDamage();

        if (f_58857_ != null) {
            if (!f_58857_.m_8055_(pair.footPos()).m_60795_()) {
                f_58857_.m_7740_(pair.footPos(), false, attacker, 512);
            }
            if (!f_58857_.m_8055_(pair.headPos()).m_60795_()) {
                f_58857_.m_7740_(pair.headPos(), false, attacker, 512);
            }
        }
    }

    private void destroyWipeBlockPair(BlockPos firstPos, BlockPos secondPos, WipeBlock firstWipeBlock, WipeBlock secondWipeBlock, @Nullable Entity attacker) {
        wipeBlocks.remove(firstPos);
        wipeBlocks.remove(secondPos);
        playerBlocks.remove(firstPos);
        playerBlocks.remove(secondPos);
        adjustBaseCenterHealthForMaxHealthChange(-getBaseCenterHitPointsBonus(firstWipeBlock) - getBaseCenterHitPointsBonus(secondWipeBlock));
        clearBlockDamage(firstPos);
        clearBlockDamage(secondPos);
        updateBaseCenterDamage();

        if (f_58857_ != null) {
            if (!f_58857_.m_8055_(firstPos).m_60795_()) {
                f_58857_.m_7740_(firstPos, false, attacker, 512);
            }
            if (!f_58857_.m_8055_(secondPos).m_60795_()) {
                f_58857_.m_7740_(secondPos, false, attacker, 512);
            }
        }
    }

    /**
     * Asks SleepingBagData for this level; outside a ServerLevel bags count as registered.
     */
    private boolean isRegisteredSleepingBag(BlockPos pos) {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            return SleepingBagData.get(serverLevel.m_142572_())
                    .isSleepingBagAt(serverLevel.m_46472_(), pos);
        }
        return true;
    }

    /**
     * Either half resolves to the same foot and head pair, which isSleepingBagPair must confirm.
     */
    @Nullable
    private SleepingBagPair getSleepingBagPair(BlockPos pos, BlockState state) {
        if (!isSleepingBagState(state)) {
            return null;
        }

        Direction facing = state.m_61143_(BedBlock.f_54117_);
        BlockPos footPos = state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD ? pos.m_142300_(facing.m_122424_()) : pos;
        BlockPos headPos = footPos.m_142300_(facing);
        if (!isSleepingBagPair(footPos, headPos)) {
            return null;
        }

        return new SleepingBagPair(footPos, headPos);
    }

    /**
     * Both halves must agree: same block, complementary chest type, same facing and each pointing
     * at the other; the LEFT half comes first.
     */
    @Nullable
    private ChestPair getChestPair(BlockPos pos, BlockState state) {
        if (!(state.m_60734_() instanceof ChestBlock)
                || !state.m_61138_(ChestBlock.TYPE)
                || state.m_61143_(ChestBlock.TYPE) == ChestType.SINGLE
                || f_58857_ == null) {
            return null;
        }

        BlockPos otherPos = pos.m_142300_(ChestBlock.getConnectedDirection(state));
        BlockState otherState = f_58857_.m_8055_(otherPos);
        if (otherState.m_60734_() != state.m_60734_()
                || !otherState.m_61138_(ChestBlock.TYPE)
                || otherState.m_61143_(ChestBlock.TYPE) != state.m_61143_(ChestBlock.TYPE).m_61486_()
                || otherState.m_61143_(ChestBlock.FACING) != state.m_61143_(ChestBlock.FACING)
                || !pos.equals(otherPos.m_142300_(ChestBlock.getConnectedDirection(otherState)))) {
            return null;
        }

        return state.m_61143_(ChestBlock.TYPE) == ChestType.LEFT
                ? new ChestPair(pos, otherPos)
                : new ChestPair(otherPos, pos);
    }

    private boolean isSleepingBagPair(BlockPos footPos, BlockPos headPos) {
        if (f_58857_ == null) {
            return false;
        }

        BlockState footState = f_58857_.m_8055_(footPos);
        BlockState headState = f_58857_.m_8055_(headPos);
        if (!isSleepingBagPart(footState, BedPart.FOOT) || !isSleepingBagPart(headState, BedPart.HEAD)) {
            return false;
        }

        if (footState.m_61143_(BedBlock.f_54117_) != headState.m_61143_(BedBlock.f_54117_)) {
            return false;
        }

        Direction connectionDirection = footState.m_61143_(BedBlock.f_54117_);
        return headPos.equals(footPos.m_142300_(connectionDirection));
    }

    private static boolean isSleepingBagState(BlockState state) {
        return state.m_60713_(BlockRegistry.sleepingBag.get())
                && state.m_61138_(BedBlock.f_49440_)
                && state.m_61138_(BedBlock.f_54117_);
    }

    private static boolean isSleepingBagPart(BlockState state, BedPart part) {
        return isSleepingBagState(state) && state.m_61143_(BedBlock.f_49440_) == part;
    }

    /**
     * Missing ratio for pricing repairs: pairs use the worse of their two halves and report 0 on
     * the secondary half, so each pair is priced once.
     */
    private double getRepairMissingHealthRatio(BlockPos pos, BlockState state, WipeBlock wipeBlock) {
        SleepingBagPair sleepingBagPair = getSleepingBagPair(pos, state);
        if (sleepingBagPair != null) {
            if (!sleepingBagPair.footPos().equals(pos)) {
                return 0.0D;
            }

            WipeBlock headWipeBlock = wipeBlocks.get(sleepingBagPair.headPos());
            if (headWipeBlock != null) {
                return Math.max(wipeBlock.getMissingHealthRatio(), headWipeBlock.getMissingHealthRatio());
            }
        }

        ChestPair chestPair = getChestPair(pos, state);
        if (chestPair != null) {
            if (!chestPair.firstPos().equals(pos)) {
                return 0.0D;
            }

            WipeBlock otherWipeBlock = wipeBlocks.get(chestPair.secondPos());
            if (otherWipeBlock != null) {
                return Math.max(wipeBlock.getMissingHealthRatio(), otherWipeBlock.getMissingHealthRatio());
            }
        }

        if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52730_)) {
            if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
                return 0.0D;
            }

            BlockPos upperPos = pos.m_7494_();
            BlockState upperState = f_58857_.m_8055_(upperPos);
            WipeBlock upperWipeBlock = wipeBlocks.get(upperPos);
            if (upperWipeBlock != null
                    && upperState.m_60734_() == state.m_60734_()
                    && upperState.m_61138_(DoorBlock.f_52730_)
                    && upperState.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
                return Math.max(wipeBlock.getMissingHealthRatio(), upperWipeBlock.getMissingHealthRatio());
            }
        }

        return wipeBlock.getMissingHealthRatio();
    }

    /**
     * Sends the runtime tag to players tracking the chunk; skipped outside a ServerLevel or when
     * the player list's m_11314_ is empty.
     */
    private void syncBlockEntityData() {
        if (!(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }
        if (serverLevel.m_142572_().m_6846_().m_11314_().isEmpty()) {
            return;
        }

        NetworkChannel2.PLAY.getSimpleChannel().send(
                PacketDistributor.TRACKING_CHUNK.with(() -> serverLevel.m_46745_(f_58858_)),
                new BaseBlockDataPacket(f_58858_, createRuntimeSyncTag())
        );
    }

    /**
     * Builds the sync payload for applyRuntimeSync. Each build computes a full repair estimate;
     * only damaged blocks are listed, since the receiver resets every block to full before
     * applying the list.
     */
    private CompoundTag createRuntimeSyncTag() {
        CompoundTag tag = new CompoundTag();
        RepairEstimate repairEstimate = estimateAutomaticRepair(System.currentTimeMillis());

        if (ownerId != null) {
            tag.m_128365_("Owner", NbtUtils.m_129230_(new CompoundTag(), ownerId));
        }

        if (baseId != null) {
            tag.m_128362_("BaseId", baseId);
        }

        tag.m_128347_(CENTER_HEALTH_TAG, getBaseCenterHealth());
        tag.m_128347_(RUNTIME_TOTAL_HEALTH_TAG, getBaseCenterMaxHealth());
        tag.m_128379_(AUTOMATIC_REPAIR_ACTIVE_TAG, repairEstimate.active());
        tag.m_128356_(AUTOMATIC_REPAIR_ESTIMATED_MILLIS_TAG, repairEstimate.estimatedDurationMillis());

        tag.m_128405_(CENTER_BLOCK_DECAY_TICKS_TAG, centerBlockDecayTicks);
        tag.m_128356_(BASE_CENTER_RAID_DAMAGE_SEQUENCE_TAG, baseCenterRaidDamageSequence);
        tag.m_128379_(OFFLINE_RAID_PROTECTION_ACTIVE_TAG, offlineRaidProtectionActive);

        // Siege Timer Sync an den Client
        tag.m_128356_(SIEGE_UNTIL_TAG, siegeUntilGameTime);
        tag.m_128356_(RECOVERING_UNTIL_TAG, recoveringUntilGameTime);
        tag.m_128356_(SIEGE_STARTED_AT_TAG, siegeStartedAtMillis);
        tag.m_128356_(SIEGE_UNTIL_MILLIS_TAG, siegeUntilMillis);
        tag.m_128356_(SIEGE_DURATION_TAG, siegeDurationMillis);
        tag.m_128356_(SIEGE_TIMER_STARTED_AT_TAG, siegeTimerStartedAtMillis);
        tag.m_128356_(RECOVERING_STARTED_AT_TAG, recoveringStartedAtMillis);
        tag.m_128356_(RECOVERING_UNTIL_MILLIS_TAG, recoveringUntilMillis);
        tag.m_128356_(RECOVERING_DURATION_TAG, recoveringDurationMillis);

        CompoundTag storageTag = new CompoundTag();
        storageTag.m_128405_(SPLIT_LOGS_TAG, storedSplitLogs);
        storageTag.m_128405_(STONE_PEBBLES_TAG, storedStonePebbles);
        storageTag.m_128405_(SCRAP_METAL_TAG, storedScrapMetal);
        storageTag.m_128347_(SPLIT_LOG_USAGE_TAG, storedSplitLogUsage);
        storageTag.m_128347_(STONE_PEBBLE_USAGE_TAG, storedStonePebbleUsage);
        storageTag.m_128347_(SCRAP_METAL_USAGE_TAG, storedScrapMetalUsage);
        storageTag.m_128347_(CONCRETE_REPAIR_WATER_USAGE_TAG, concreteRepairWaterUsage);
        tag.m_128365_(STORAGE_TAG, storageTag);

        CompoundTag shieldStorageTag = new CompoundTag();
        shieldStorageTag.m_128405_(NORMAL_BASE_SHIELDS_TAG, storedNormalBaseShields);
        shieldStorageTag.m_128405_(PREMIUM_BASE_SHIELDS_TAG, storedPremiumBaseShields);
        tag.m_128365_(SHIELD_STORAGE_TAG, shieldStorageTag);
        tag.m_128356_(SHIELD_EXPIRES_AT_TAG, shieldExpiresAtMillis);
        tag.m_128356_(SHIELD_STARTED_AT_TAG, shieldStartedAtMillis);
        tag.m_128356_(SHIELD_DURATION_TAG, shieldDurationMillis);
        tag.m_128359_(ACTIVE_SHIELD_TYPE_TAG, activeShieldType.name());

        ListTag shieldActivationHistoryList = new ListTag();
        for (ShieldActivation activation : shieldActivationHistory) {
            CompoundTag activationTag = new CompoundTag();
            activationTag.m_128356_("Timestamp", activation.timestamp());
            activationTag.m_128405_("WeeklyCost", activation.weeklyCost());
            shieldActivationHistoryList.add(activationTag);
        }
        tag.m_128365_(SHIELD_ACTIVATION_HISTORY_TAG, shieldActivationHistoryList);

        ListTag damagedBlocks = new ListTag();
        wipeBlocks.forEach((pos, wipeBlock) -> {
            if (!wipeBlock.isDamaged()) {
                return;
            }

            CompoundTag blockTag = new CompoundTag();
            blockTag.m_128356_(BLOCK_POS_TAG, pos.m_121878_());
            wipeBlock.save(blockTag);
            damagedBlocks.add(blockTag);
        });
        tag.m_128365_(RUNTIME_DAMAGED_BLOCKS_TAG, damagedBlocks);
        return tag;
    }

    /**
     * Applies a runtime sync from the server to the client block entity.
     *
     * <p>The synced keys are copied onto the current saved data, which is then reloaded; afterwards
     * the runtime health, repair state and damaged blocks are applied.
     */
    public void applyRuntimeSync(CompoundTag tag) {
        if (f_58857_ == null || !f_58857_.m_5776_()) return;
        CompoundTag fullTag = m_187482_();
        for (String key : tag.m_128431_()) {
            // These two keys are read directly below and are not copied into the saved data.
            if (key.equals("RuntimeDamagedBlocks") || key.equals("RuntimeTotalHealth")) {
                continue;
            }
            fullTag.m_128365_(key, tag.m_128423_(key).m_6426_());
        }
        // Reloading resets all fields first, so keys missing from the sync keep the values from
        // the current saved data.
        m_142466_(fullTag);
        clientSyncedTotalHealth = Math.max(1.0D, tag.m_128459_("RuntimeTotalHealth"));
        clientAutomaticRepairActive = tag.m_128471_("AutomaticRepairActive");
        clientAutomaticRepairEstimatedMillis = Math.max(0L, tag.m_128454_("AutomaticRepairEstimatedMillis"));
        centerHealth = Mth.m_14008_(tag.m_128459_("CenterHealth"), 0.0D, clientSyncedTotalHealth);
        // Blocks missing from the damaged list count as fully healthy.
        wipeBlocks.values().forEach(block -> block.setHealth(block.getMaxHealth()));
        ListTag damagedBlockTags = tag.m_128437_("RuntimeDamagedBlocks", Tag.f_178203_);
        for (int i = 0; i < damagedBlockTags.size(); i++) {
            CompoundTag damagedBlockTag = damagedBlockTags.m_128728_(i);
            // Entries from the sync replace or add tracked blocks on the receiver.
            wipeBlocks.put(readBlockPos(damagedBlockTag), WipeBlock.load(damagedBlockTag));
        }
    }

    /**
     * Registers this block as its owner's base.
     *
     * <p>If the owner already has another registered base then this block is removed. A stored
     * entry is verified against its owner and saved block position before it is accepted.
     */
    private void ensureRegistered() {
        if (f_58857_ == null || f_58857_.m_5776_() || ownerId == null) {
            return;
        }
        if (registrationPending) {
            return;
        }
        // A verified registration is checked again only after REGISTRATION_RECHECK_TICKS.
        if (registrationVerified && f_58857_.m_46467_() < nextRegistrationCheckGameTime) {
            return;
        }

        BaseRegistry registry = LevelExtension.get(f_58857_).getOwnerStorage();
        if (baseId != null) {
            BaseLandOwner sourceOwner = registry.getOwner(baseId)
                    .filter(BaseLandOwner.class::isInstance)
                    .map(BaseLandOwner.class::cast)
                    .orElse(null);
            // The stored entry must belong to the same owner and point at this block.
            if (sourceOwner != null
                    && sourceOwner.getOwnerId().equals(ownerId.getId())
                    && sourceOwner.getBlockPos().equals(f_58858_)) {
                registrationVerified = true;
                nextRegistrationCheckGameTime = f_58857_.m_46467_() + REGISTRATION_RECHECK_TICKS;
                return;
            }
            registrationVerified = false;
            // An existing entry that does not match is removed as invalid saved data before a new
            // one is created.
            if (sourceOwner != null) {
                BaseAccess.removeBase((ServerLevel) f_58857_, baseId, BaseRemovalReason.INVALID_SAVED_DATA);
            }
            // An owner who already has another base keeps it; this center is removed.
            if (BaseAccess.findBase(((ServerLevel) f_58857_).m_142572_(), ownerId.getId()).isPresent()) {
                removed(BaseRemovalReason.DUPLICATE_OWNER);
                f_58857_.m_7471_(f_58858_, false);
                return;
            }
            // Re-registers under the saved base id so links to this id keep working.
            registrationPending = true;
            BaseLandOwner recoveredOwner = new BaseLandOwner(baseId, ownerId.getId(), f_58858_, BUILD_RADIUS);
            recoveredOwner.setDisplayName(ownerId.getId(), ownerId.getName());
            registry.addOwner(recoveredOwner);
            registry.claimLand(new BaseClaim(createClaimBox(f_58857_, f_58858_), baseId)).thenAccept(result -> {
                registrationPending = false;
                if (result == BaseRegistry.RegistrationResult.SUCCESS) {
                    registrationVerified = true;
                    nextRegistrationCheckGameTime = f_58857_.m_46467_() + REGISTRATION_RECHECK_TICKS;
                    m_6596_();
                    return;
                }
                BaseAccess.removeBase((ServerLevel) f_58857_, recoveredOwner.getId(),
                        BaseRemovalReason.REGISTRATION_FAILED, this);
                baseId = null;
                f_58857_.m_7471_(f_58858_, false);
            });
            return;
        }
        // An owner with another base keeps it and this block is removed without touching that
        // base.
        if (BaseAccess.findBase(((ServerLevel) f_58857_).m_142572_(), ownerId.getId()).isPresent()) {
            f_58857_.m_7471_(f_58858_, false);
            return;
        }

        registrationPending = true;
        BaseLandOwner owner = new BaseLandOwner(ownerId.getId(), f_58858_, BUILD_RADIUS);
        owner.setDisplayName(ownerId.getId(), ownerId.getName());
        baseId = owner.getId();
        registry.addOwner(owner);
        registry.claimLand(new BaseClaim(createClaimBox(f_58857_, f_58858_), baseId)).thenAccept(result -> {
            registrationPending = false;
            if (result == BaseRegistry.RegistrationResult.SUCCESS) {
                registrationVerified = true;
                nextRegistrationCheckGameTime = f_58857_.m_46467_() + REGISTRATION_RECHECK_TICKS;
                m_6596_();
                return;
            }
            BaseAccess.removeBase((ServerLevel) f_58857_, owner.getId(),
                    BaseRemovalReason.REGISTRATION_FAILED, this);
            baseId = null;
            f_58857_.m_7471_(f_58858_, false);
        });
        m_6596_();
    }

    /**
     * Adds every tagged build block within 9 blocks of the center, clamped to the level's height
     * range, to the player blocks.
     */
    private void collectBuildAreaBlocks() {
        BlockPos from = this.f_58858_;
        BlockPos min = new BlockPos(from.m_123341_() - BUILD_RADIUS, Math.max(from.m_123342_() - BUILD_RADIUS, f_58857_.m_141937_()), from.m_123343_() - BUILD_RADIUS);
        BlockPos max = new BlockPos(from.m_123341_() + BUILD_RADIUS, Math.min(from.m_123342_() + BUILD_RADIUS, f_58857_.m_151558_() - 1), from.m_123343_() + BUILD_RADIUS);
        // Scans every position in the clamped cube and adds those carrying the BASE_BUILT_BLOCKS
        // tag.
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (f_58857_.m_8055_(pos).m_204336_(AddonBlockTags.BASE_BUILT_BLOCKS)) {
                playerBlocks.add(pos.m_7949_());
            }
        }
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        clientSyncedTotalHealth = -1.0D;
        ownerId = null;
        baseId = null;
        playerBlocks.clear();
        wipeBlocks.clear();
        damagedWipeBlocks.clear();
        concreteWaterEntries.clear();
        concreteWaterQueue.clear();
        waterPumpPositions.clear();
        waterPumpIndexInitialized = false;
        centerHealth = RaidBalance.baseCenterBaseHp();
        centerBlockDecayTicks = 0;
        lastDecayUpdateTimestamp = 0L;
        lastAutomaticRepairUpdateTimestamp = 0L;
        baseCenterRaidDamageSequence = 0L;
        siegeUntilGameTime = 0L;
        recoveringUntilGameTime = 0L;
        siegeStartedAtMillis = 0L;
        siegeUntilMillis = 0L;
        siegeDurationMillis = 0L;
        siegeTimerStartedAtMillis = 0L;
        recoveringStartedAtMillis = 0L;
        recoveringUntilMillis = 0L;
        recoveringDurationMillis = 0L;

        storedSplitLogs = 0;
        storedStonePebbles = 0;
        storedScrapMetal = 0;
        storedSplitLogUsage = 0.0D;
        storedStonePebbleUsage = 0.0D;
        storedScrapMetalUsage = 0.0D;
        concreteRepairWaterUsage = 0.0D;
        storedNormalBaseShields = 0;
        storedPremiumBaseShields = 0;
        shieldExpiresAtMillis = 0L;
        shieldActivationHistory.clear();
        activeShieldType = BaseTier.NORMAL;
        wipeBlocksInitialized = false;
        registrationVerified = false;
        nextRegistrationCheckGameTime = 0L;
        // Saves without any stored block list need a scan of the build area.
        legacyBuildAreaScanRequired = !tag.m_128425_("PlayerBlocks", 9)
                && !tag.m_128425_("blocks", 9);
        removalStarted = false;
        if (tag.m_128425_("Owner", Tag.f_178203_)) {
            ownerId = NbtUtils.m_129228_(tag.m_128469_("Owner"));
        }
        if (tag.m_128403_("BaseId")) baseId = tag.m_128342_("BaseId");
        offlineRaidProtectionSinceMillis = Math.max(0L, tag.m_128454_("OfflineRaidProtectionSince"));
        offlineRaidProtectionActive = tag.m_128471_("OfflineRaidProtectionActive");

        ListTag blockTags = tag.m_128437_("PlayerBlocks", Tag.f_178203_);
        // Reads at most MAX_TRACKED_BUILD_BLOCKS entries between this list and the compact one.
        for (int i = 0; i < blockTags.size() && playerBlocks.size() < MAX_TRACKED_BUILD_BLOCKS; i++) {
            CompoundTag blockTag = blockTags.m_128728_(i);
            playerBlocks.add(readBlockPos(blockTag));
        }

        ListTag compactBlockTags = tag.m_128437_("blocks", 11);
        for (int i = 0; i < compactBlockTags.size() && playerBlocks.size() < MAX_TRACKED_BUILD_BLOCKS; i++) {
            int[] packedPos = compactBlockTags.m_128767_(i);
            // Compact entries are int arrays; only arrays of exactly three values are used as x, y
            // and z.
            if (packedPos.length == 3) {
                playerBlocks.add(new BlockPos(packedPos[0], packedPos[1], packedPos[2]));
            }
        }

        // Both the current key and the lowercase key are read.
        loadWipeBlocks(tag, "WipeBlocks");
        loadWipeBlocks(tag, "wipeBlocks");
        // damagedWipeBlocks is derived from loaded health, so automatic repair finds blocks
        // damaged before saving.
        for (Map.Entry<BlockPos, WipeBlock> entry : wipeBlocks.entrySet()) {
            if (entry.getValue().isDamaged()) {
                damagedWipeBlocks.add(entry.getKey());
            }
        }

        for (Tag entryTag : tag.m_128437_("ConcreteWaterEntries", Tag.f_178203_)) {
            CompoundTag entryData = (CompoundTag) entryTag;
            ListTag positionTags = entryData.m_128437_("Positions", 4);
            List<BlockPos> positions = new ArrayList<>();
            for (Tag positionTag : positionTags) {
                if (positionTag instanceof LongTag longTag) {
                    positions.add(BlockPos.m_122022_(longTag.m_7046_()));
                }
            }
            // Entries without positions are skipped.
            if (positions.isEmpty()) {
                continue;
            }
            long waterConsumptionTimestamp = entryData.m_128454_("NextWaterConsumptionTimestamp");
            // Without a stored processing timestamp the consumption timestamp is used.
            long processingTimestamp = entryData.m_128425_("NextWaterProcessingTimestamp", 99)
                    ? entryData.m_128454_("NextWaterProcessingTimestamp")
                    : waterConsumptionTimestamp;
            ConcreteWaterEntry entry = new ConcreteWaterEntry(
                    BlockPos.m_122022_(entryData.m_128454_("MainPosition")),
                    List.copyOf(positions),
                    Math.max(1, entryData.m_128451_("ConcreteUnitCount")),
                    waterConsumptionTimestamp,
                    processingTimestamp,
                    entryData.m_128454_("WaterStarvationStartTimestamp"),
                    entryData.m_128454_("LastWaterDamageTimestamp"),
                    entryData.m_128459_("FractionalWaterDamage"),
                    entryData.m_128459_("FractionalWaterUsage"));
            concreteWaterEntries.put(entry.mainPosition, entry);
            concreteWaterQueue.add(entry);
        }

        // Without a stored value the center starts at its current max health.
        centerHealth = tag.m_128425_("CenterHealth", 99)
                ? tag.m_128459_("CenterHealth")
                : tag.m_128425_("centerHealth", 99)
                ? tag.m_128459_("centerHealth")
                : getBaseCenterMaxHealth();
        // Clamped against the max computed from the blocks just loaded.
        centerHealth = Mth.m_14008_(centerHealth, 0.0D, getBaseCenterMaxHealth());
        // Clamped to [0, blockDestructionTicks] so a shorter configured lifetime does not leave
        // the counter past its end.
        centerBlockDecayTicks = Mth.m_14045_(
                tag.m_128425_("CenterBlockDecayTicks", 99)
                        ? tag.m_128451_("CenterBlockDecayTicks")
                        : tag.m_128451_("centerBlockDecayTicks"),
                0, RaidBalance.blockDestructionTicks());
        if (tag.m_128425_("LastDecayUpdateTimestamp", 99)) {
            lastDecayUpdateTimestamp = Math.max(0L, tag.m_128454_("LastDecayUpdateTimestamp"));
        }
        if (tag.m_128425_("LastAutomaticRepairTimestamp", 99)) {
            lastAutomaticRepairUpdateTimestamp = Math.max(0L, tag.m_128454_("LastAutomaticRepairTimestamp"));
        } else if (tag.m_128425_("LastAutomaticRepairUpdateTimestamp", 99)) {
            // Alternative key, read into the same field.
            lastAutomaticRepairUpdateTimestamp = Math.max(0L, tag.m_128454_("LastAutomaticRepairUpdateTimestamp"));
        } else {
            // With no stored repair timestamp counting starts at load, so no repair is granted for
            // earlier time.
            lastAutomaticRepairUpdateTimestamp = System.currentTimeMillis();
        }
        if (tag.m_128425_("BaseCenterRaidDamageSequence", 99)) {
            baseCenterRaidDamageSequence = Math.max(0L, tag.m_128454_("BaseCenterRaidDamageSequence"));
        }
        if (tag.m_128425_("SiegeUntilGameTime", 99)) {
            siegeUntilGameTime = tag.m_128454_("SiegeUntilGameTime");
        }
        if (tag.m_128425_("RecoveringUntilGameTime", 99)) {
            recoveringUntilGameTime = tag.m_128454_("RecoveringUntilGameTime");
        }
        siegeStartedAtMillis = Math.max(0L, tag.m_128454_("SiegeStartedAtMillis"));
        siegeUntilMillis = Math.max(0L, tag.m_128454_("SiegeUntilMillis"));
        siegeDurationMillis = Math.max(0L, tag.m_128454_("SiegeDurationMillis"));
        siegeTimerStartedAtMillis = Math.max(0L, tag.m_128454_("SiegeTimerStartedAtMillis"));
        recoveringStartedAtMillis = Math.max(0L, tag.m_128454_("RecoveringStartedAtMillis"));
        recoveringUntilMillis = Math.max(0L, tag.m_128454_("RecoveringUntilMillis"));
        recoveringDurationMillis = Math.max(0L, tag.m_128454_("RecoveringDurationMillis"));
        if (tag.m_128425_("Storage", Tag.f_178203_)) {
            CompoundTag storageTag = tag.m_128469_("Storage");
            storedSplitLogs = Math.max(0, storageTag.m_128451_("SplitLogs"));
            storedStonePebbles = Math.max(0, storageTag.m_128451_("StonePebbles"));
            storedScrapMetal = Math.max(0, storageTag.m_128451_("ScrapMetal"));
            storedSplitLogUsage = normalizeRepairResourceUsage(storageTag.m_128441_("PendingSplitLogUsage")
                    ? storageTag.m_128459_("PendingSplitLogUsage")
                    : storageTag.m_128459_("SplitLogUsage"));
            storedStonePebbleUsage = normalizeRepairResourceUsage(storageTag.m_128441_("PendingStonePebbleUsage")
                    ? storageTag.m_128459_("PendingStonePebbleUsage")
                    : storageTag.m_128459_("StonePebbleUsage"));
            storedScrapMetalUsage = normalizeRepairResourceUsage(storageTag.m_128441_("PendingScrapMetalUsage")
                    ? storageTag.m_128459_("PendingScrapMetalUsage")
                    : storageTag.m_128459_("ScrapMetalUsage"));
            concreteRepairWaterUsage = normalizeRepairResourceUsage(storageTag.m_128459_("PendingConcreteRepairWaterUsage"));
            // Stored counts beyond the 160 slots are trimmed in the order logs, pebbles, scrap
            // metal.
            clampBaseStorage();
        }
        if (tag.m_128425_("ShieldStorage", Tag.f_178203_)) {
            CompoundTag shieldTag = tag.m_128469_("ShieldStorage");
            // Premium shields take the shared cap of 160 first and normal shields get what
            // remains.
            storedPremiumBaseShields = Math.max(0, Math.min(shieldTag.m_128451_("PremiumBaseShields"), 160));
            int loadedNormalBlueprints = shieldTag.m_128425_("NormalBaseShields", 99)
                    ? shieldTag.m_128451_("NormalBaseShields")
                    : shieldTag.m_128425_("BaseShields", 99)
                    ? shieldTag.m_128451_("BaseShields")
                    : shieldTag.m_128451_("BlankBlueprints");
            int remainingCapacity = 160 - storedPremiumBaseShields;
            storedNormalBaseShields = Math.max(0, Math.min(loadedNormalBlueprints, remainingCapacity));
        }
        if (tag.m_128425_("ShieldExpiresAtMillis", 99)) {
            shieldExpiresAtMillis = Math.max(0L, tag.m_128454_("ShieldExpiresAtMillis"));
            shieldStartedAtMillis = Math.max(0L, tag.m_128454_("ShieldStartedAtMillis"));
            shieldDurationMillis = Math.max(0L, tag.m_128454_("ShieldDurationMillis"));
        }
        if (tag.m_128425_("ActiveShieldType", 8)) {
            try {
                activeShieldType = BaseTier.valueOf(tag.m_128461_("ActiveShieldType"));
            } catch (IllegalArgumentException ignored) {
                activeShieldType = BaseTier.NORMAL;
            }
        }
        // Only activations within the last weekly period are kept.
        long now = System.currentTimeMillis();
        long activationCutoff = now - RaidBalance.weeklyShieldPeriod();
        if (tag.m_128425_("ShieldActivationHistory", 9)) {
            ListTag activationTags = tag.m_128437_("ShieldActivationHistory", Tag.f_178203_);
            // At most 1024 history entries are read.
            for (int i = 0; i < activationTags.size() && i < 1024; i++) {
                CompoundTag activationTag = activationTags.m_128728_(i);
                long activatedAt = activationTag.m_128454_("Timestamp");
                // Entries in the future are ignored.
                if (activatedAt <= activationCutoff || activatedAt > now) continue;
                shieldActivationHistory.add(new ShieldActivation(activatedAt, activationTag.m_128451_("WeeklyCost")));
            }
        } else if (tag.m_128425_("ShieldActivations", 12)) {
            for (long activatedAt : tag.m_128467_("ShieldActivations")) {
                if (activatedAt > activationCutoff && activatedAt <= now && shieldActivationHistory.size() < 1024) {
                    // Each entry in the old long list counts as an activation costing 1.
                    shieldActivationHistory.add(new ShieldActivation(activatedAt, 1));
                }
            }
        }
        pruneExpiredShieldActivations(now);
        // A shield that ended before loading is cleared, and the flag lets tickShieldStatus post
        // the expired event later.
        if (shieldExpiresAtMillis <= now) {
            shieldExpiredWhileUnloaded = shieldExpiresAtMillis > 0L;
            shieldExpiresAtMillis = 0L;
        }
    }

    /**
     * Clamps the stored resources to 160 storage slots, filling them in the order split logs,
     * stone pebbles, scrap metal.
     */
    private void clampBaseStorage() {
        // Example: 9000 logs take 141 slots, leaving 19, so pebbles are capped at 19 * 64 = 1216.
        int remainingSlots = BASE_STORAGE_MAX_SLOTS;
        storedSplitLogs = clampBaseStorageCount(storedSplitLogs, remainingSlots);
        remainingSlots -= getBaseStorageSlotCount(storedSplitLogs);
        storedStonePebbles = clampBaseStorageCount(storedStonePebbles, remainingSlots);
        remainingSlots -= getBaseStorageSlotCount(storedStonePebbles);
        storedScrapMetal = clampBaseStorageCount(storedScrapMetal, remainingSlots);
    }

    /** Limits a stored count to 64 units per remaining slot; non-positive inputs give zero. */
    private static int clampBaseStorageCount(int value, int remainingSlots) {
        if (value <= 0 || remainingSlots <= 0) {
            return 0;
        }
        return Math.min(value, remainingSlots * BASE_STORAGE_STACK_SIZE);
    }

    /** Loads the wipe blocks stored under the given key and adds their positions to the player blocks. */
    private void loadWipeBlocks(CompoundTag tag, String key) {
        ListTag wipeBlockTags = tag.m_128437_(key, Tag.f_178203_);
        for (int i = 0; i < wipeBlockTags.size() && wipeBlocks.size() < MAX_TRACKED_BUILD_BLOCKS; i++) {
            CompoundTag wipeBlockTag = wipeBlockTags.m_128728_(i);
            BlockPos pos = readBlockPos(wipeBlockTag);
            wipeBlocks.put(pos, WipeBlock.load(wipeBlockTag));
            playerBlocks.add(pos);
        }
    }

    private static BlockPos readBlockPos(CompoundTag tag) {
        // A position is stored either as one packed long or as separate x, y and z values.
        if (tag.m_128425_("Pos", 4)) {
            return BlockPos.m_122022_(tag.m_128454_("Pos"));
        }
        return new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
    }

    @Override
    public void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        if (ownerId != null) {
            tag.m_128365_("Owner", NbtUtils.m_129230_(new CompoundTag(), ownerId));
        }
        if (baseId != null) {
            tag.m_128362_("BaseId", baseId);
        }
        ListTag playerBlocksTag = new ListTag();
        for (BlockPos pos : playerBlocks) {
            CompoundTag playerBlockTag = new CompoundTag();
            playerBlockTag.m_128356_("Pos", pos.m_121878_());
            playerBlocksTag.add(playerBlockTag);
        }
        tag.m_128365_("PlayerBlocks", playerBlocksTag);
        // Clamped against the tracked max, which does not depend on block states in the level.
        tag.m_128347_("CenterHealth", Mth.m_14008_(centerHealth, 0.0D, getTrackedBaseCenterMaxHealth()));
        tag.m_128405_("CenterBlockDecayTicks", centerBlockDecayTicks);
        tag.m_128356_("LastDecayUpdateTimestamp", lastDecayUpdateTimestamp);
        tag.m_128356_("LastAutomaticRepairTimestamp", lastAutomaticRepairUpdateTimestamp);
        tag.m_128356_("BaseCenterRaidDamageSequence", baseCenterRaidDamageSequence);
        tag.m_128356_("SiegeUntilGameTime", siegeUntilGameTime);
        tag.m_128356_("RecoveringUntilGameTime", recoveringUntilGameTime);
        tag.m_128356_("SiegeStartedAtMillis", siegeStartedAtMillis);
        tag.m_128356_("SiegeUntilMillis", siegeUntilMillis);
        tag.m_128356_("SiegeDurationMillis", siegeDurationMillis);
        tag.m_128356_("SiegeTimerStartedAtMillis", siegeTimerStartedAtMillis);
        tag.m_128356_("RecoveringStartedAtMillis", recoveringStartedAtMillis);
        tag.m_128356_("RecoveringUntilMillis", recoveringUntilMillis);
        tag.m_128356_("RecoveringDurationMillis", recoveringDurationMillis);
        tag.m_128356_("OfflineRaidProtectionSince", offlineRaidProtectionSinceMillis);
        tag.m_128379_("OfflineRaidProtectionActive", offlineRaidProtectionActive);
        CompoundTag storageTag = new CompoundTag();
        storageTag.m_128405_("SplitLogs", storedSplitLogs);
        storageTag.m_128405_("StonePebbles", storedStonePebbles);
        storageTag.m_128405_("ScrapMetal", storedScrapMetal);
        storageTag.m_128347_("PendingSplitLogUsage", storedSplitLogUsage);
        storageTag.m_128347_("PendingStonePebbleUsage", storedStonePebbleUsage);
        storageTag.m_128347_("PendingScrapMetalUsage", storedScrapMetalUsage);
        storageTag.m_128347_("PendingConcreteRepairWaterUsage", concreteRepairWaterUsage);
        tag.m_128365_("Storage", storageTag);
        CompoundTag shieldStorageTag = new CompoundTag();
        shieldStorageTag.m_128405_("NormalBaseShields", storedNormalBaseShields);
        shieldStorageTag.m_128405_("PremiumBaseShields", storedPremiumBaseShields);
        tag.m_128365_("ShieldStorage", shieldStorageTag);
        tag.m_128356_("ShieldExpiresAtMillis", shieldExpiresAtMillis);
        tag.m_128356_("ShieldStartedAtMillis", shieldStartedAtMillis);
        tag.m_128356_("ShieldDurationMillis", shieldDurationMillis);
        tag.m_128359_("ActiveShieldType", activeShieldType.name());
        ListTag historyTag = new ListTag();
        for (ShieldActivation shieldActivation : shieldActivationHistory) {
            CompoundTag historyEntryTag = new CompoundTag();
            historyEntryTag.m_128356_("Timestamp", shieldActivation.timestamp());
            historyEntryTag.m_128405_("WeeklyCost", shieldActivation.weeklyCost());
            historyTag.add(historyEntryTag);
        }
        tag.m_128365_("ShieldActivationHistory", historyTag);
        ListTag wipeBlocksTag = new ListTag();
        wipeBlocks.forEach((pos, wipeBlock) -> {
            CompoundTag wipeBlockTag = new CompoundTag();
            wipeBlockTag.m_128356_("Pos", pos.m_121878_());
            wipeBlock.save(wipeBlockTag);
            wipeBlocksTag.add(wipeBlockTag);
        });
        tag.m_128365_("WipeBlocks", wipeBlocksTag);
        ListTag concreteTag = new ListTag();
        for (ConcreteWaterEntry entry : concreteWaterEntries.values()) {
            CompoundTag concreteEntryTag = new CompoundTag();
            concreteEntryTag.m_128356_("MainPosition", entry.mainPosition.m_121878_());
            concreteEntryTag.m_128405_("ConcreteUnitCount", entry.concreteUnitCount);
            concreteEntryTag.m_128356_("NextWaterConsumptionTimestamp", entry.nextWaterConsumptionTimestamp);
            concreteEntryTag.m_128356_("NextWaterProcessingTimestamp", entry.nextProcessingTimestamp);
            concreteEntryTag.m_128356_("WaterStarvationStartTimestamp", entry.waterStarvationStartTimestamp);
            concreteEntryTag.m_128356_("LastWaterDamageTimestamp", entry.lastWaterDamageTimestamp);
            concreteEntryTag.m_128347_("FractionalWaterDamage", entry.fractionalWaterDamage);
            concreteEntryTag.m_128347_("FractionalWaterUsage", entry.fractionalWaterUsage);
            ListTag positionsTag = new ListTag();
            for (BlockPos position : entry.positions) {
                // Positions are stored as packed longs matching m_142466_.
                positionsTag.add(LongTag.m_128882_(position.m_121878_()));
            }
            concreteEntryTag.m_128365_("Positions", positionsTag);
            concreteTag.add(concreteEntryTag);
        }
        tag.m_128365_("ConcreteWaterEntries", concreteTag);
    }

    @Override
    public void m_142339_(Level level) {
        super.m_142339_(level);
    }

    /**
     * Update packets carry the full save data through m_5995_.
     */
    @Override
    public Packet<ClientGamePacketListener> m_183216_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public @NotNull CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /**
     * Update tags go through the full load, which resets and rebuilds all state.
     */
    @Override
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    @Override
    public @NotNull Component m_5446_() {
        return new TranslatableComponent("container.base_center_title");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, @NotNull Inventory inventory, @NotNull Player player) {
        return new BaseMenu(containerId, inventory, f_58858_);
    }

    private record WipeRepairPlan(BlockPos firstPos, @Nullable BlockPos secondPos, WipeBlock firstHitPoints,
            @Nullable WipeBlock secondHitPoints, double repair, double repairedHealth, RepairCost repairCost) { }

    private record RepairAmount(double repair, RepairCost repairCost) { }

    public record RepairStatus(boolean active, long estimatedDurationMillis, double repairableHp) { }

    private record BedPositions(BlockPos footPos, BlockPos headPos) { }

    private record BlockPair(BlockPos firstPos, BlockPos secondPos) { }

    private record ProgressUpdate(boolean changed, boolean progressChanged) { }

    private record UpdateResult(boolean changed, boolean sync) { }

    /**
     * Water upkeep state of one concrete structure. Instance identity matters: tickConcreteWater
     * only processes the instance stored in the map, so a replaced entry left in the queue is
     * skipped.
     */
    private static final class ConcreteWaterEntry {
        private final BlockPos mainPosition;
        private final List<BlockPos> positions;
        private final int concreteUnitCount;
        private long nextWaterConsumptionTimestamp;
        private long nextProcessingTimestamp;
        private long waterStarvationStartTimestamp;
        private long lastWaterDamageTimestamp;
        private double fractionalWaterDamage;
        private double fractionalWaterUsage;

        private ConcreteWaterEntry(BlockPos mainPosition, List<BlockPos> positions, int concreteUnitCount,
                long nextWaterConsumptionTimestamp, long nextProcessingTimestamp, long waterStarvationStartTimestamp,
                long lastWaterDamageTimestamp, double fractionalWaterDamage, double fractionalWaterUsage) {
            this.mainPosition = mainPosition;
            this.positions = positions;
            this.concreteUnitCount = concreteUnitCount;
            this.nextWaterConsumptionTimestamp = nextWaterConsumptionTimestamp;
            // Negative processing times and fractional usage are raised to zero.
            this.nextProcessingTimestamp = Math.max(0L, nextProcessingTimestamp);
            this.waterStarvationStartTimestamp = waterStarvationStartTimestamp;
            this.lastWaterDamageTimestamp = lastWaterDamageTimestamp;
            this.fractionalWaterDamage = fractionalWaterDamage;
            this.fractionalWaterUsage = Math.max(0.0D, fractionalWaterUsage);
        }
    }

    /**
     * Hit points of one tracked block; max health is at least 1 and health always stays within [0,
     * max].
     */
    private static final class WipeBlock {
        private final double maxHealth;

        private double health;

        private WipeBlock(double initialHealth, double initialMaxHealth) {
            this.maxHealth = Math.max(1.0D, initialMaxHealth);
            this.health = Mth.m_14008_(initialHealth, 0.0D, this.maxHealth);
        }

        /**
         * A new block starts at full health.
         */
        static WipeBlock create(double initialHealth) {
            return new WipeBlock(initialHealth, initialHealth);
        }

        /**
         * Reads the current key names and falls back to lowercase keys; a missing max falls back
         * to 0 and then to the minimum of 1.
         */
        static WipeBlock load(CompoundTag tag) {
            double maxHealth = tag.m_128425_("MaxHealth", 99) ? tag.m_128459_("MaxHealth") : tag.m_128459_("maxHealth");
            double health = tag.m_128425_("Health", 99) ? tag.m_128459_("Health") : tag.m_128459_("health");
            return new WipeBlock(health, maxHealth);
        }

        void save(CompoundTag tag) {
            tag.m_128347_("Health", this.health);
            tag.m_128347_("MaxHealth", this.maxHealth);
        }

        double getMaxHealth() {
            return this.maxHealth;
        }

        double getHealth() {
            return this.health;
        }

        void damage(double amount) {
            this.health = Math.max(0.0D, this.health - amount);
        }

        void repair(double amount) {
            this.health = Mth.m_14008_(this.health + amount, 0.0D, this.maxHealth);
        }

        void setHealth(double newHealth) {
            this.health = Mth.m_14008_(newHealth, 0.0D, this.maxHealth);
        }

        boolean isDamaged() {
            return this.health < this.maxHealth;
        }

        double getMissingHealthRatio() {
            return Mth.m_14008_((this.maxHealth - this.health) / this.maxHealth, 0.0D, 1.0D);
        }

        boolean willRepairFully(double amount) {
            return this.health + amount >= this.maxHealth;
        }

        boolean isDestroyed() {
            return this.health <= 0.0D;
        }

        int getDestroyProgress() {
            return getDestroyProgress(this.health, this.maxHealth);
        }

        /**
         * Overlay stage from 0 to 9, or -1 at full health. Example: 35 of 100 health is 0.65
         * damaged and gives stage 6; 0 health gives 10, clamped to 9.
         */
        static int getDestroyProgress(double healthValue, double maxHealthValue) {
            double damageFraction = 1.0D - (healthValue / Math.max(1.0D, maxHealthValue));
            if (damageFraction <= 0.0D) {
                return -1;
            }
            return Mth.m_14045_((int) Math.floor(damageFraction * 10.0D), 0, 9);
        }
    }
}
