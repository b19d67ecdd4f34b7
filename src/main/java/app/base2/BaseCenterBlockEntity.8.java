package app.base2;

import addon.tags.AddonBlockTags;
import base.BaseAccess;
import base.BaseClaim;
import base.BaseLandOwner;
import base.BaseRegistry;
import base.BaseRemovalReason;
import base.BaseTier;
import base.LevelExtension;
import base.ShieldActivation;
import com.mojang.authlib.GameProfile;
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.NotNull;
import raid.damage.RaidBalance;

/**
 * Block entity at the center of a base.
 *
 * <p>It stores the base owner and the blocks of the surrounding build area.
 */
public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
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
    private boolean waterPumpIndexInitialized;
    private final Map<BlockPos, WipeBlock> wipeBlocks = new HashMap<>();
    /** Positions in {@code wipeBlocks} whose blocks have already lost health. */
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue = new PriorityQueue<>(
            Comparator.comparingLong(entry -> entry.nextProcessingTimestamp));
    private double centerHealth = RaidBalance.baseCenterBaseHp();
    /** Total health last received from the server. */
    private double clientSyncedTotalHealth = -1.0D;
    /** Automatic repair flag received from the server sync. */
    private boolean clientAutomaticRepairActive;
    /** Estimated automatic repair time received from the server sync. */
    private long clientAutomaticRepairEstimatedMillis;
    private long offlineRaidProtectionSinceMillis;
    private boolean offlineRaidProtectionActive;
    private int centerBlockDecayTicks;
    private long lastDecayUpdateTimestamp;
    private long lastAutomaticRepairUpdateTimestamp;
    private long baseCenterRaidDamageSequence;
    private long siegeUntilGameTime;
    private long recoveringUntilGameTime;
    /** Siege and recovery timers in wall-clock milliseconds. */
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

    /**
     * Applies a runtime sync from the server to the client block entity.
     *
     * <p>The synced keys are copied onto the current saved data, which is then reloaded; afterwards
     * the runtime health, repair state and damaged blocks are applied.
     */
    public void applyRuntimeSync(CompoundTag tag) {
        // Only a client-side level applies the sync; on a server, or before a level is attached,
        // the call does nothing.
        if (f_58857_ == null || !f_58857_.m_5776_()) return;
        // The current saved state is the base, so keys missing from the sync keep their present
        // values instead of being reset by the reload below.
        CompoundTag fullTag = m_187482_();
        for (String key : tag.m_128431_()) {
            // These two keys are runtime-only and are applied after the reload, so they are kept
            // out of the copied tag.
            if (key.equals("RuntimeDamagedBlocks") || key.equals("RuntimeTotalHealth")) {
                continue;
            }
            // Each value is copied so the saved tag does not share nested tags with the incoming
            // sync tag.
            fullTag.m_128365_(key, tag.m_128423_(key).m_6426_());
        }
        // The reload resets clientSyncedTotalHealth to -1, so the runtime fields must be set after
        // this call, not before.
        m_142466_(fullTag);
        // At least 1.0 is kept, so the clamp below always has a positive upper bound even when the
        // key is absent.
        clientSyncedTotalHealth = Math.max(1.0D, tag.m_128459_("RuntimeTotalHealth"));
        clientAutomaticRepairActive = tag.m_128471_("AutomaticRepairActive");
        clientAutomaticRepairEstimatedMillis = Math.max(0L, tag.m_128454_("AutomaticRepairEstimatedMillis"));
        centerHealth = Mth.m_14008_(tag.m_128459_("CenterHealth"), 0.0D, clientSyncedTotalHealth);
        // Every block is restored to full health first, because the sync lists only damaged
        // blocks; a block missing from the list is therefore treated as undamaged.
        wipeBlocks.values().forEach(block -> block.setHealth(block.getMaxHealth()));
        ListTag damagedBlockTags = tag.m_128437_("RuntimeDamagedBlocks", 10);
        for (int i = 0; i < damagedBlockTags.size(); i++) {
            CompoundTag damagedBlockTag = damagedBlockTags.m_128728_(i);
            // A listed position not already in wipeBlocks is added, so the sync can introduce
            // blocks the reloaded data lacked.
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
        // Registration runs only on the server and only for an owned block.
        if (f_58857_ == null || f_58857_.m_5776_() || ownerId == null) {
            return;
        }
        // A claim request is still outstanding; starting another would add a second owner entry
        // for the same block.
        if (registrationPending) {
            return;
        }
        // A verified registration is rechecked at most once per 1200 game ticks.
        if (registrationVerified && f_58857_.m_46467_() < nextRegistrationCheckGameTime) {
            return;
        }

        BaseRegistry registry = LevelExtension.get(f_58857_).getOwnerStorage();
        if (baseId != null) {
            BaseLandOwner sourceOwner = registry.findEntry(baseId)
                    .filter(BaseLandOwner.class::isInstance)
                    .map(BaseLandOwner.class::cast)
                    .orElse(null);
            // The stored entry counts only if it has the same owner and the same block position as
            // this block entity.
            if (sourceOwner != null
                    && sourceOwner.getOwnerId().equals(ownerId.getId())
                    && sourceOwner.getBlockPos().equals(f_58858_)) {
                registrationVerified = true;
                nextRegistrationCheckGameTime = f_58857_.m_46467_() + 1200L;
                return;
            }
            registrationVerified = false;
            // An entry that exists under this base id but no longer matches is removed before a
            // new one is built under the same id.
            if (sourceOwner != null) {
                BaseAccess.removeBase((ServerLevel) f_58857_, baseId, BaseRemovalReason.INVALID_SAVED_DATA);
            }
            // The owner already has another base, so this block gives way instead of registering a
            // second one.
            if (BaseAccess.findBase(((ServerLevel) f_58857_).m_142572_(), ownerId.getId()).isPresent()) {
                removed(BaseRemovalReason.DUPLICATE_OWNER);
                f_58857_.m_7471_(f_58858_, false);
                return;
            }
            // The flag is set before the asynchronous claim starts and cleared in its callback, so
            // checks in between return early.
            registrationPending = true;
            // The stored base id is reused, so anything that refers to this id stays attached to
            // the recovered entry.
            BaseLandOwner recoveredOwner = new BaseLandOwner(baseId, ownerId.getId(), f_58858_, 9);
            recoveredOwner.setDisplayName(ownerId.getId(), ownerId.getName());
            registry.addOwner(recoveredOwner);
            // On any result other than SUCCESS the owner entry added above is removed and the
            // block is dropped, so no half-registered base is left behind.
            registry.addClaim(new BaseClaim(createClaimBox(f_58857_, f_58858_), baseId)).thenAccept(result -> {
                registrationPending = false;
                if (result == BaseRegistry.RegistrationResult.SUCCESS) {
                    registrationVerified = true;
                    nextRegistrationCheckGameTime = f_58857_.m_46467_() + 1200L;
                    m_6596_();
                    return;
                }
                BaseAccess.removeBaseWithSource((ServerLevel) f_58857_, recoveredOwner.getId(),
                        BaseRemovalReason.REGISTRATION_FAILED, this);
                // The id is cleared so a later registration attempt does not take the recovery
                // path with a rejected id.
                baseId = null;
                f_58857_.m_7471_(f_58858_, false);
            });
            return;
        }
        // A fresh base is refused when the owner already has one.
        if (BaseAccess.findBase(((ServerLevel) f_58857_).m_142572_(), ownerId.getId()).isPresent()) {
            f_58857_.m_7471_(f_58858_, false);
            return;
        }

        registrationPending = true;
        BaseLandOwner owner = new BaseLandOwner(ownerId.getId(), f_58858_, 9);
        owner.setDisplayName(ownerId.getId(), ownerId.getName());
        // The id is taken from the new owner entry before the claim is made, so the callback and
        // saved data use the same id.
        baseId = owner.getId();
        registry.addOwner(owner);
        registry.addClaim(new BaseClaim(createClaimBox(f_58857_, f_58858_), baseId)).thenAccept(result -> {
            registrationPending = false;
            if (result == BaseRegistry.RegistrationResult.SUCCESS) {
                registrationVerified = true;
                nextRegistrationCheckGameTime = f_58857_.m_46467_() + 1200L;
                m_6596_();
                return;
            }
            BaseAccess.removeBaseWithSource((ServerLevel) f_58857_, owner.getId(),
                    BaseRemovalReason.REGISTRATION_FAILED, this);
            baseId = null;
            f_58857_.m_7471_(f_58858_, false);
        });
        // Marks the new base id for saving while the claim is still pending.
        m_6596_();
    }

    /**
     * Adds every tagged build block within 9 blocks of the center, clamped to the level's height
     * range, to the player blocks.
     */
    private void collectBuildAreaBlocks() {
        // The scan covers a 19 x 19 x 19 cube centered on this block; only the vertical range is
        // clamped to the level, so it never reads outside the build height.
        BlockPos from = this.f_58858_;
        BlockPos min = new BlockPos(from.m_123341_() - 9, Math.max(from.m_123342_() - 9, f_58857_.m_141937_()), from.m_123343_() - 9);
        BlockPos max = new BlockPos(from.m_123341_() + 9, Math.min(from.m_123342_() + 9, f_58857_.m_151558_() - 1), from.m_123343_() + 9);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (f_58857_.m_8055_(pos).m_204336_(AddonBlockTags.BASE_BUILT_BLOCKS)) {
                // The position is copied to an immutable one because the iterated position object
                // is reused between steps.
                playerBlocks.add(pos.m_7949_());
            }
        }
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        // Every field is reset first, so a value missing from the tag never keeps its previous
        // state across reloads.
        clientSyncedTotalHealth = -1.0D;
        ownerId = null;
        baseId = null;
        playerBlocks.clear();
        wipeBlocks.clear();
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
        if (tag.m_128425_("Owner", 10)) {
            ownerId = NbtUtils.m_129228_(tag.m_128469_("Owner"));
        }
        if (tag.m_128403_("BaseId")) baseId = tag.m_128342_("BaseId");
        offlineRaidProtectionSinceMillis = Math.max(0L, tag.m_128454_("OfflineRaidProtectionSince"));
        offlineRaidProtectionActive = tag.m_128471_("OfflineRaidProtectionActive");

        ListTag blockTags = tag.m_128437_("PlayerBlocks", 10);
        // Loading stops at 6858 positions, one fewer than the 6859 positions of the 19 x 19 x 19
        // build area.
        for (int i = 0; i < blockTags.size() && playerBlocks.size() < 6858; i++) {
            CompoundTag blockTag = blockTags.m_128728_(i);
            playerBlocks.add(readBlockPos(blockTag));
        }

        ListTag compactBlockTags = tag.m_128437_("blocks", 11);
        for (int i = 0; i < compactBlockTags.size() && playerBlocks.size() < 6858; i++) {
            int[] packedPos = compactBlockTags.m_128767_(i);
            // Compact entries that do not hold exactly three ints are skipped.
            if (packedPos.length == 3) {
                playerBlocks.add(new BlockPos(packedPos[0], packedPos[1], packedPos[2]));
            }
        }

        // Both the current key and the lowercase key are read.
        loadWipeBlocks(tag, "WipeBlocks");
        loadWipeBlocks(tag, "wipeBlocks");
        for (Map.Entry<BlockPos, WipeBlock> wipeBlock : wipeBlocks.entrySet()) {
            if (wipeBlock.getValue().isDamaged()) {
                damagedWipeBlocks.add(wipeBlock.getKey());
            }
        }

        for (Tag entryTag : tag.m_128437_("ConcreteWaterEntries", 10)) {
            CompoundTag entryData = (CompoundTag) entryTag;
            ListTag positionTags = entryData.m_128437_("Positions", 4);
            List<BlockPos> positions = new ArrayList<>();
            for (Tag positionTag : positionTags) {
                if (positionTag instanceof LongTag longTag) {
                    positions.add(BlockPos.m_122022_(longTag.m_7046_()));
                }
            }
            // An entry with no readable positions is dropped.
            if (positions.isEmpty()) {
                continue;
            }
            long waterConsumptionTimestamp = entryData.m_128454_("NextWaterConsumptionTimestamp");
            // Without a stored processing timestamp the consumption timestamp is used.
            long processingTimestamp = entryData.m_128425_("NextWaterProcessingTimestamp", 99)
                    ? entryData.m_128454_("NextWaterProcessingTimestamp")
                    : waterConsumptionTimestamp;
            // The entry goes into both the map and the priority queue; the queue orders by next
            // processing timestamp, so the two must be kept in step.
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

        // The capitalized key is preferred, then the lowercase key; with neither present the base
        // starts at full health.
        centerHealth = tag.m_128425_("CenterHealth", 99)
                ? tag.m_128459_("CenterHealth")
                : tag.m_128425_("centerHealth", 99)
                ? tag.m_128459_("centerHealth")
                : getBaseCenterMaxHealth();
        // Health is clamped to the range 0 to the current maximum, so a saved value above a
        // lowered maximum is cut back.
        centerHealth = Mth.m_14008_(centerHealth, 0.0D, getBaseCenterMaxHealth());
        // Decay ticks are limited to 0 through the block destruction tick count.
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
            // With no saved repair timestamp, the clock starts now, so no repair time builds up
            // for the time before loading.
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
        if (tag.m_128425_("Storage", 10)) {
            CompoundTag storageTag = tag.m_128469_("Storage");
            storedSplitLogs = Math.max(0, storageTag.m_128451_("SplitLogs"));
            storedStonePebbles = Math.max(0, storageTag.m_128451_("StonePebbles"));
            storedScrapMetal = Math.max(0, storageTag.m_128451_("ScrapMetal"));
            // The pending usage key takes precedence over the plain usage key.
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
            // The clamp runs only when a storage tag was present; otherwise the counts stay at
            // zero from the reset above.
            clampBaseStorage();
        }
        if (tag.m_128425_("ShieldStorage", 10)) {
            CompoundTag shieldTag = tag.m_128469_("ShieldStorage");
            // Premium shields take at most all 160 slots, and normal shields get only what
            // remains; for example 150 premium and 30 saved normal shields load as 150 and 10.
            storedPremiumBaseShields = Math.max(0, Math.min(shieldTag.m_128451_("PremiumBaseShields"), 160));
            // The count is read from the first key present, in the order NormalBaseShields,
            // BaseShields, BlankBlueprints.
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
            ListTag activationTags = tag.m_128437_("ShieldActivationHistory", 10);
            // At most 1024 list entries are examined; skipped entries still count toward that
            // limit.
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
                    shieldActivationHistory.add(new ShieldActivation(activatedAt, 1));
                }
            }
        }
        pruneExpiredShieldActivations(now);
        // A shield that ran out before loading is cleared, and the flag records that it had been
        // active; a zero expiry means no shield, so the flag stays false.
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
        // Slots are filled in order, so a large log count can leave no room for pebbles or scrap
        // metal.
        int remainingSlots = 160;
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
        // For example, a value of 20000 with 160 remaining slots gives 160 x 64 = 10240.
        return Math.min(value, remainingSlots * 64);
    }

    /** Loads the wipe blocks stored under the given key and adds their positions to the player blocks. */
    private void loadWipeBlocks(CompoundTag tag, String key) {
        ListTag wipeBlockTags = tag.m_128437_(key, 10);
        // Loading stops once 6858 wipe blocks are stored; every loaded wipe block position is also
        // added to the player blocks.
        for (int i = 0; i < wipeBlockTags.size() && wipeBlocks.size() < 6858; i++) {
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

}
