package app.base2;

import addons.core.SleepingBagData;
import base.BaseAccess;
import base.BaseRemovalReason;
import base.BaseTier;
import base.ShieldActivation;
import tags.ModBlockTags;
import blocks.BlockRegistry;
import blocks.ChestBlock;
import network.NetworkChannel;
import network2.BaseBlockDataPacket;
import raid.damage.RaidBalance;
import siege.BlockDestructionSync;
import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.network.PacketDistributor;
import org.jetbrains.annotations.Nullable;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    public record RepairEstimate(boolean active, long estimatedDurationMillis, double repairableHp) {}

    private static final String BLOCK_POS_TAG = "Pos";

    private static final String SIEGE_UNTIL_TAG = "SiegeUntilGameTime";
    private static final String SIEGE_STARTED_AT_TAG = "SiegeStartedAtMillis";
    private static final String SIEGE_UNTIL_MILLIS_TAG = "SiegeUntilMillis";
    private static final String SIEGE_DURATION_TAG = "SiegeDurationMillis";
    private static final String SIEGE_TIMER_STARTED_AT_TAG = "SiegeTimerStartedAtMillis";

    private static final String RECOVERING_UNTIL_TAG = "RecoveringUntilGameTime";
    private static final String RECOVERING_STARTED_AT_TAG = "RecoveringStartedAtMillis";
    private static final String RECOVERING_UNTIL_MILLIS_TAG = "RecoveringUntilMillis";
    private static final String RECOVERING_DURATION_TAG = "RecoveringDurationMillis";

    private static final String STORAGE_TAG = "Storage";
    private static final String SPLIT_LOGS_TAG = "SplitLogs";
    private static final String STONE_PEBBLES_TAG = "StonePebbles";
    private static final String SCRAP_METAL_TAG = "ScrapMetal";
    private static final String SPLIT_LOG_USAGE_TAG = "PendingSplitLogUsage";
    private static final String STONE_PEBBLE_USAGE_TAG = "PendingStonePebbleUsage";
    private static final String SCRAP_METAL_USAGE_TAG = "PendingScrapMetalUsage";
    private static final String CONCRETE_REPAIR_WATER_USAGE_TAG = "PendingConcreteRepairWaterUsage";

    // 2 Schilde: normal und premium
    private static final String SHIELD_STORAGE_TAG = "ShieldStorage";
    private static final String NORMAL_BASE_SHIELDS_TAG = "NormalBaseShields";
    private static final String PREMIUM_BASE_SHIELDS_TAG = "PremiumBaseShields";
    private static final String SHIELD_EXPIRES_AT_TAG = "ShieldExpiresAtMillis";
    private static final String SHIELD_STARTED_AT_TAG = "ShieldStartedAtMillis";
    private static final String SHIELD_DURATION_TAG = "ShieldDurationMillis";
    private static final String ACTIVE_SHIELD_TYPE_TAG = "ActiveShieldType";
    private static final String SHIELD_ACTIVATION_HISTORY_TAG = "ShieldActivationHistory";

    private static final String RUNTIME_DAMAGED_BLOCKS_TAG = "RuntimeDamagedBlocks";
    private static final String CENTER_HEALTH_TAG = "CenterHealth";
    private static final String RUNTIME_TOTAL_HEALTH_TAG = "RuntimeTotalHealth";
    private static final String AUTOMATIC_REPAIR_ACTIVE_TAG = "AutomaticRepairActive";
    private static final String AUTOMATIC_REPAIR_ESTIMATED_MILLIS_TAG = "AutomaticRepairEstimatedMillis";
    private static final String CENTER_BLOCK_DECAY_TICKS_TAG = "CenterBlockDecayTicks";
    private static final String BASE_CENTER_RAID_DAMAGE_SEQUENCE_TAG = "BaseCenterRaidDamageSequence";

    private GameProfile ownerId;
    private UUID baseId;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Map<BlockPos, WipeBlock> wipeBlocks = new HashMap<>();
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    private final ArrayDeque<BlockPos> decayQueue = new ArrayDeque<>();
    private final Map<BlockPos, Integer> decayLastProcessedTicks = new HashMap<>();
    private double centerHealth = RaidBalance.baseCenterBaseHp();
    private double clientSyncedTotalHealth = -1.0D;
    
    private int centerBlockDecayTicks;
    private long baseCenterRaidDamageSequence;

    private long siegeUntilGameTime;
    private long recoveringUntilGameTime;
    // Siege Timer Werte in Millisekunden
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

    // Schild Info
    private int storedNormalBaseShields;
    private int storedPremiumBaseShields;
    private long shieldExpiresAtMillis;
    private long shieldStartedAtMillis;
    private long shieldDurationMillis;
    // Geschichte der Schild Aktivationen mit Zeitstempel und Wochenkosten
    private final ArrayList<ShieldActivation> shieldActivationHistory = new ArrayList<>();
    private BaseTier activeShieldType = BaseTier.NORMAL;

    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }

    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

    private record DecayResult(boolean changed, boolean progressChanged) {
    }

    private DecayResult tickBuiltBlockDecay(BlockPos pos, WipeBlock wipeBlock, int nowTicks, int decayLifetimeTicks) {
        if (!isValidBaseBuiltBlock(pos)) {
            removeWipeBlockTracking(pos, wipeBlock);
            return new DecayResult(true, false);
        }
        // A block with no stored progress starts from centerBlockDecayTicks, and the min keeps a
        // stored tick later than now from producing negative elapsed time.
        int fromTicks = Math.min(nowTicks, decayLastProcessedTicks.getOrDefault(pos, centerBlockDecayTicks));
        // Nothing has elapsed since the last pass, so health and progress stay as they are.
        if (fromTicks >= nowTicks) {
            return new DecayResult(false, false);
        }

        int previousProgress = wipeBlock.getDestroyProgress();
        double decayedHealth = getDecayedHealth(wipeBlock.getHealth(), fromTicks, nowTicks, decayLifetimeTicks);
        wipeBlock.setHealth(decayedHealth);
        decayLastProcessedTicks.put(pos, nowTicks);
        // Reaching the lifetime removes the block even if rounding left it with a little health.
        if (wipeBlock.isDestroyed() || nowTicks >= decayLifetimeTicks) {
            wipeBlocks.remove(pos);
            playerBlocks.remove(pos);
            // The removed block's HP bonus is taken off the center's max health before the block
            // is broken, so centerHealth stays within the new maximum.
            adjustBaseCenterHealthForMaxHealthChange(-getBaseCenterHitPointsBonus(wipeBlock));
            clearBlockDamage(pos);
            f_58857_.m_7740_(pos, false, null, 512);
            return new DecayResult(true, false);
        }

        // Damage stages are only resent when the visible stage changes, not on every health
        // change.
        if (wipeBlock.getDestroyProgress() != previousProgress) {
            updateBlockDamage(pos, wipeBlock);
            return new DecayResult(false, true);
        }
        return new DecayResult(false, false);
    }

    private DecayResult tickSleepingBagBlockDecay(SleepingBagPair pair, int nowTicks, int decayLifetimeTicks) {
        WipeBlock footWipeBlock = this.wipeBlocks.get(pair.footPos());
        WipeBlock headWipeBlock = this.wipeBlocks.get(pair.headPos());
        // A pair with a missing or mismatched half is dropped as a whole; each half still present
        // is removed on its own.
        if (footWipeBlock == null || headWipeBlock == null || !hasValidWipeBlockPair(pair.footPos(), pair.headPos(), footWipeBlock, headWipeBlock)) {
            if (footWipeBlock != null) {
                removeInvalidWipeBlock(pair.footPos(), footWipeBlock);
            }
            if (headWipeBlock != null) {
                removeInvalidWipeBlock(pair.headPos(), headWipeBlock);
            }
            return new DecayResult(true, false);
        }

        // Both halves decay from the earlier of their two last processed ticks, so a half that
        // fell behind is caught up together with its partner.
        int fromTicks = Math.min(nowTicks, Math.min(
                decayLastProcessedTicks.getOrDefault(pair.footPos(), centerBlockDecayTicks),
                decayLastProcessedTicks.getOrDefault(pair.headPos(), centerBlockDecayTicks)
        ));
        if (fromTicks >= nowTicks) {
            return new DecayResult(false, false);
        }

        int footPreviousProgress = footWipeBlock.getDestroyProgress();
        int headPreviousProgress = headWipeBlock.getDestroyProgress();
        // Both halves get the lower of their two healths so the pair always shows the same damage.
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

        // If either half is destroyed or the lifetime is reached, the whole bag goes, and
        // destroySleepingBag handles the max health change for both halves.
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

    private static double getDecayedHealth(double currentHealth, int fromTicks, int nowTicks, int decayLifetimeTicks) {
        // Decay is linear to zero at decayLifetimeTicks: health scales by
        // remaining/remainingAtFrom. Example: health 80, lifetime 1000, from 200, now 600 gives 80
        // * 400 / 800 = 40. The divisor is floored at 1 so a block last processed at or past the
        // lifetime never divides by zero.
        int remainingAtFrom = Math.max(1, decayLifetimeTicks - fromTicks);
        // Floored at 0 so any call at or past the lifetime yields zero health instead of a
        // negative value.
        int remainingAtNow = Math.max(0, decayLifetimeTicks - nowTicks);
        return Math.max(0.0D, currentHealth * remainingAtNow / remainingAtFrom);
    }

    private void startBaseCenterBlockDecay() {
        // Decay that has already started is left running; only a fresh start resets the queue and
        // per block progress.
        if (this.centerBlockDecayTicks > 0) {
            return;
        }
        this.centerBlockDecayTicks = 0;
        this.decayQueue.clear();
        this.decayLastProcessedTicks.clear();
    }

    private void destroyBaseCenter(@Nullable Entity attacker) {
        clearBaseCenterDamage();
        // Damage overlays are cleared for every tracked block before the base is removed, so
        // clients keep no stale cracks.
        for (BlockPos pos : wipeBlocks.keySet()) {
            clearBlockDamage(pos);
        }
        centerBlockDecayTicks = 0;
        // baseId is set to null after removal so a second call cannot remove the same base again.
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

    private double getBaseCenterMaxHealth() {
        // On the client, the server synced total is used because the client may not see every
        // tracked block; -1 means nothing has been synced yet.
        if (f_58857_ != null && f_58857_.m_5776_() && clientSyncedTotalHealth > 0.0D) {
            return clientSyncedTotalHealth;
        }

        double maxHealth = RaidBalance.baseCenterBaseHp();
        for (Map.Entry<BlockPos, WipeBlock> entry : this.wipeBlocks.entrySet()) {
            // Blocks that are no longer valid built blocks add no bonus, but without a level every
            // tracked block counts.
            if (f_58857_ != null && !isValidBaseBuiltBlock(entry.getKey())) {
                continue;
            }
            maxHealth += getBaseCenterHitPointsBonus(entry.getValue());
        }
        // Max health is floored at 1 so damage stage math never divides by zero or a negative
        // value.
        return Math.max(1.0D, maxHealth);
    }

    /**
     * Unlike getBaseCenterMaxHealth, this counts every tracked block without checking the world
     * and never uses the client synced value.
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

    private void adjustBaseCenterHealthForMaxHealthChange(double maxHealthDelta) {
        // A zero delta changes nothing and is skipped.
        if (maxHealthDelta == 0.0D) {
            return;
        }
        // A center already at zero health is not revived when blocks add max health; losses still
        // apply and are clamped to zero.
        if (centerHealth <= 0.0D && maxHealthDelta > 0.0D) {
            return;
        }
        // Example: health 90 of max 100, then a block worth 20 is removed: 90 - 20 = 70, clamped
        // to the new max of 80.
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

    private static String formatHitPointValue(double value) {
        // Values within 0.001 of a whole number print as integers, such as 12 for 11.9995;
        // anything else uses two decimals with a locale independent point.
        if (Math.abs(value - Math.rint(value)) < 0.001D) {
            return Long.toString(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private boolean isValidBaseBuiltBlock(BlockPos pos) {
        return f_58857_ != null && isValidBaseBuiltBlock(pos, f_58857_.m_8055_(pos));
    }

    private boolean isValidBaseBuiltBlock(BlockPos pos, BlockState state) {
        // The center's own position, air and untagged blocks never count as part of the base.
        if (pos.equals(f_58858_) || state.m_60795_() || !state.m_204336_(ModBlockTags.BASE_BUILT_BLOCKS)) {
            return false;
        }

        // Sleeping bags only count when they are registered in the server's sleeping bag data.
        if (isSleepingBagState(state)) {
            return isRegisteredSleepingBag(pos);
        }

        return true;
    }

    private void removeWipeBlockTracking(BlockPos pos, WipeBlock wipeBlock) {
        // Pending center decay is applied first so the center's health is brought up to date
        // before its max health drops.
        applyPendingBaseCenterDecayForServerState();
        WipeBlock removed = wipeBlocks.remove(pos);
        playerBlocks.remove(pos);
        removeConcreteWaterEntryContaining(pos);
        // Max health, damage overlays and the center stage change only when the block was actually
        // tracked; the block entity is still marked changed and synced either way.
        if (removed != null) {
            adjustBaseCenterHealthForMaxHealthChange(-getBaseCenterHitPointsBonus(removed));
            clearBlockDamage(pos);
            updateBaseCenterDamage();
        }
        m_6596_();
        syncBlockEntityData();
    }

    private void destroySleepingBag(SleepingBagPair pair, @Nullable Entity attacker) {
        applyPendingBaseCenterDecayForServerState();

        // Bonuses are summed and applied in one step so the clamp sees the final max health, not
        // an in between value.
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

        // Only halves that are not already air are broken, so a half that is gone is not broken a
        // second time.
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

    private boolean isRegisteredSleepingBag(BlockPos pos) {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            return SleepingBagData.get(serverLevel.m_142572_())
                    .isSleepingBagAt(serverLevel.m_46472_(), pos);
        }
        // Off the server the registry cannot be checked, so any bag state is accepted.
        return true;
    }

    @Nullable
    private SleepingBagPair getSleepingBagPair(BlockPos pos, BlockState state) {
        if (!isSleepingBagState(state)) {
            return null;
        }

        Direction facing = state.m_61143_(BedBlock.f_54117_);
        // The foot is found by stepping opposite the facing from a head half; the head always lies
        // one step in the facing direction from the foot.
        BlockPos footPos = state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD ? pos.m_142300_(facing.m_122424_()) : pos;
        BlockPos headPos = footPos.m_142300_(facing);
        if (!isSleepingBagPair(footPos, headPos)) {
            return null;
        }

        return new SleepingBagPair(footPos, headPos);
    }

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

        // The LEFT half is always firstPos, so both halves report the pair the same way.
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

    private double getRepairMissingHealthRatio(BlockPos pos, BlockState state, WipeBlock wipeBlock) {
        SleepingBagPair sleepingBagPair = getSleepingBagPair(pos, state);
        if (sleepingBagPair != null) {
            // Only the foot of a bag reports the missing ratio, using the worse of its two halves,
            // so a pair is counted once.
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
            // Only the first chest half reports for the pair; the second returns 0 so the pair is
            // not counted twice.
            if (!chestPair.firstPos().equals(pos)) {
                return 0.0D;
            }

            WipeBlock otherWipeBlock = wipeBlocks.get(chestPair.secondPos());
            if (otherWipeBlock != null) {
                return Math.max(wipeBlock.getMissingHealthRatio(), otherWipeBlock.getMissingHealthRatio());
            }
        }

        if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52730_)) {
            // Only the lower door half reports, using the worse of its two halves; the upper half
            // returns 0.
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

    private void syncBlockEntityData() {
        if (!(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }
        // Packets are skipped when no players are online.
        if (serverLevel.m_142572_().m_6846_().m_11314_().isEmpty()) {
            return;
        }

        NetworkChannel.PLAY.getSimpleChannel().send(
                PacketDistributor.TRACKING_CHUNK.with(() -> serverLevel.m_46745_(f_58858_)),
                new BaseBlockDataPacket(f_58858_, createRuntimeSyncTag())
        );
    }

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
        // The server's computed total is sent so clients can show it without tracking every block.
        tag.m_128347_(RUNTIME_TOTAL_HEALTH_TAG, getBaseCenterMaxHealth());
        tag.m_128379_(AUTOMATIC_REPAIR_ACTIVE_TAG, repairEstimate.active());
        tag.m_128356_(AUTOMATIC_REPAIR_ESTIMATED_MILLIS_TAG, repairEstimate.estimatedDurationMillis());

        tag.m_128405_(CENTER_BLOCK_DECAY_TICKS_TAG, centerBlockDecayTicks);
        tag.m_128356_(BASE_CENTER_RAID_DAMAGE_SEQUENCE_TAG, baseCenterRaidDamageSequence);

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

        // Only damaged blocks are sent; any block not in the list counts as full health on the
        // client.
        ListTag damagedBlocks = new ListTag();
        wipeBlocks.forEach((pos, wipeBlock) -> {
            if (!wipeBlock.isDamaged()) {
                return;
            }

            CompoundTag blockTag = new CompoundTag();
            // Positions are stored as packed longs.
            blockTag.m_128356_(BLOCK_POS_TAG, pos.m_121878_());
            wipeBlock.save(blockTag);
            damagedBlocks.add(blockTag);
        });
        tag.m_128365_(RUNTIME_DAMAGED_BLOCKS_TAG, damagedBlocks);
        return tag;
    }

}
