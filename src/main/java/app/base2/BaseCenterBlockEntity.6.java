package app.base2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.jetbrains.annotations.Nullable;
import repair.RepairCost;
import settings.RaidValueSnapshot;
import base.BaseTier;
import blocks.BlockRegistry;
import com.lorvolia.mod.util.TimeWindows;
import raid.damage.RaidBalance;
import siege.BlockDestructionSync;
import siege.SiegeCause;

@SuppressWarnings("null")
public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    private static final int MAX_DECAY_ENTRIES_PER_TICK = 128;

    private boolean wipeBlocksInitialized;
    private boolean legacyBuildAreaScanRequired;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Map<BlockPos, WipeBlock> wipeBlocks = new HashMap<>();
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    private final ArrayDeque<BlockPos> decayQueue = new ArrayDeque<>();
    private final Map<BlockPos, Integer> decayLastProcessedTicks = new HashMap<>();
    private final Set<UUID> siegeWarningRecipients = new HashSet<>();
    private double centerHealth = RaidBalance.defaultBaseCenterHealth();
    private long lastSecureTransitionMillis;
    private int centerBlockDecayTicks;
    private long lastDecayUpdateTimestamp;
    private long lastAutomaticRepairUpdateTimestamp;
    private long siegeUntilGameTime;
    private long recoveringUntilGameTime;
    private long siegeStartedAtMillis;
    private long siegeUntilMillis;
    private long siegeDurationMillis;
    private long siegeTimerStartedAtMillis;
    private long recoveringStartedAtMillis;
    private long recoveringUntilMillis;
    private long recoveringDurationMillis;
    private long shieldExpiresAtMillis;
    private long shieldStartedAtMillis;
    private long shieldDurationMillis;
    private BaseTier activeShieldType = BaseTier.NORMAL;

    private record DecayResult(boolean changed, boolean progressChanged) {
    }

    private record SyncResult(boolean changed, boolean sync) {
    }

    private record RepairPlan(BlockPos firstPos, @Nullable BlockPos secondPos,
                              WipeBlock firstHitPoints,
                              @Nullable WipeBlock secondHitPoints,
                              double repair,
                              double repairedHealth, RepairCost repairCost) {
    }

    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }

    private void ensureWipeBlocksRegistered() {
        // Runs only once per loaded instance and only on the server; the flag is set before the
        // work so the calls below cannot enter this again.
        if (wipeBlocksInitialized || f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }
        wipeBlocksInitialized = true;
        // Overdue decay is applied before the health bonus is adjusted, so the bonus change works
        // on health that is already current.
        applyPendingBaseCenterDecayForServerState();

        boolean changed = false;
        double healthBonusDelta = 0.0D;

        // The build area is scanned only when the tracked set is empty and a scan was requested.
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

            BlockState wipeCampfireState = BlockRegistry.baseCampfire.get().m_49966_()
                .m_61124_(CampfireBlock.f_51230_, currentState.m_61143_(CampfireBlock.f_51230_))
                .m_61124_(CampfireBlock.f_51228_, currentState.m_61143_(CampfireBlock.f_51228_))
                .m_61124_(CampfireBlock.f_51229_, currentState.m_61143_(CampfireBlock.f_51229_))
                .m_61124_(CampfireBlock.f_51227_, false);
            // Flag 3 updates neighbours and sends the change to clients.
            f_58857_.m_7731_(pos, wipeCampfireState, 3);
            changed = true;
        }

        for (Map.Entry<BlockPos, WipeBlock> entry : new ArrayList<>(wipeBlocks.entrySet())) {
            BlockPos pos = entry.getKey();
            WipeBlock wipeBlock = entry.getValue();
            // The center's own position and blocks that are no longer valid base blocks are
            // dropped, and their health bonus is taken back.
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

            // A newly tracked block starts at full health and adds its hit-point contribution to
            // the center.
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

    private void tickRaid() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        // When the center has no health left, tracked blocks decay each tick in place of the
        // normal flow.
        if (!(centerHealth > 0.0D) && !wipeBlocks.isEmpty()) {
            tickBaseCenterBlockDecay();
            return;
        }

        // Decay progress left over from an earlier collapse is dropped once the center has health
        // again.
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
            || Math.floorMod(f_58857_.m_46467_() + f_58858_.m_121878_(), 20) != 0) {
            return;
        }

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

    private SyncResult applyPendingBaseCenterDecay(long now) {
        if (now <= 0L) {
            return new SyncResult(false, false);
        }

        // The first call only records the time; decay starts from that moment, not from epoch
        // zero.
        if (lastDecayUpdateTimestamp <= 0L) {
            lastDecayUpdateTimestamp = now;
            return new SyncResult(true, false);
        }

        // A zero or backwards clock step returns 0, so nothing decays and the stamp stays where it
        // is until the clock has moved past it.
        long elapsedMillis = getSafeElapsedMillis(now, lastDecayUpdateTimestamp);
        if (elapsedMillis <= 0L) {
            return new SyncResult(false, false);
        }

        lastDecayUpdateTimestamp = now;

        double maxHealth = getBaseCenterMaxHealth();
        // Health is clamped into [0, max] before use, which absorbs a stored value left over from
        // a larger max health.
        double currentHealth = Mth.m_14008_(centerHealth, 0.0D, maxHealth);
        if (currentHealth <= 0.0D) {
            centerHealth = 0.0D;
            return new SyncResult(true, false);
        }

        // The decay time is a divisor here, so the full max health is lost over that many seconds.
        double decayPerSecond = maxHealth / RaidBalance.baseCenterDecayTime();
        // Decay scales with real elapsed time. Example: max health 1000 and decay time 500 s give
        // 2 per second, so 1500 ms of elapsed time removes 3.
        double decayAmount = decayPerSecond * (elapsedMillis / 1000.0D);
        boolean destroyed = applyBaseCenterDamage(decayAmount, null, SiegeCause.DECAY, false);
        return new SyncResult(true, destroyed);
    }

    private SyncResult applyPendingAutomaticRepair(long now) {
        if (now <= 0L) {
            return new SyncResult(false, false);
        }

        if (lastAutomaticRepairUpdateTimestamp <= 0L) {
            lastAutomaticRepairUpdateTimestamp = now;
            return new SyncResult(true, false);
        }

        long previousUpdate = lastAutomaticRepairUpdateTimestamp;
        long elapsedMillis = getSafeElapsedMillis(now, previousUpdate);
        if (elapsedMillis <= 0L) {
            return new SyncResult(false, false);
        }

        // Time spent under siege or recovering does not count towards repair.
        long intervalMillis = Math.max(1L, RaidBalance.automaticRepairInterval() * 50L);
        // Siege and recovery overlaps are summed and capped at the elapsed time, so the repairable
        // span never goes below zero even if both windows cover the same stretch.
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

        // The percentages of all finished intervals are applied in one pass, so a long gap between
        // updates is caught up at once rather than one interval at a time.
        double repairPercentTotal = RaidBalance.automaticRepairPercent() * repairIntervals;
        boolean repaired = false;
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

            double repairAmount = wipeBlock.getMaxHealth() * repairPercentTotal;
            repaired |= repairBlockWithAvailableStorage(pos, currentState, wipeBlock, repairAmount);
        }

        // The center is only repaired once no tracked built block is still damaged.
        if (!hasDamagedBuiltBlocks() && canRepairBaseCenter()) {
            repaired |= repairBaseCenterWithAvailableStorage(getBaseCenterMaxHealth() * repairPercentTotal, false);
        }

        return new SyncResult(true, repaired);
    }

    private static long getIntervalOverlapMillis(long start, long end, long blockedStart, long blockedEnd) {
        // An empty or reversed range on either side means there is no overlap.
        if (end <= start || blockedEnd <= blockedStart) {
            return 0L;
        }
        // Length of the overlap between [start, end) and [blockedStart, blockedEnd). Example:
        // [100, 200) and [150, 400) overlap for 50 ms; disjoint ranges give 0.
        return Math.max(0L, Math.min(end, blockedEnd) - Math.max(start, blockedStart));
    }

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
        // The lower of the two healths is taken as the shared value, so the halves end up equal
        // even if they had drifted apart.
        double sharedAmount = Math.min(firstWipeBlock.getHealth(), secondWipeBlock.getHealth());
        double updatedAmount = Math.max(0.0D, sharedAmount - damage);
        firstWipeBlock.setHealth(updatedAmount);
        secondWipeBlock.setHealth(updatedAmount);
        markSiege();

        // Once the shared health reaches zero both halves are destroyed together; otherwise each
        // half's crack stage is refreshed from its own previous stage.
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

    private static long getSafeElapsedMillis(long now, long previous) {
        // Zero marks a stamp that was never set, and a stamp at or after now gives no elapsed
        // time, so the caller treats both as no progress.
        if (previous <= 0L || previous >= now) {
            return 0L;
        }
        return now - previous;
    }

    private boolean hasDamagedBuiltBlocks() {
        return !damagedWipeBlocks.isEmpty();
    }

    @Nullable
    private RepairPlan createAutomaticRepairPlan(BlockPos pos, BlockState state, WipeBlock wipeBlock,
        double repairAmount) {
        SleepingBagPair sleepingBagPair = getSleepingBagPair(pos, state);
        if (sleepingBagPair != null) {
            // A paired block is planned once, from its foot or first half; the other half returns
            // null so one repair is not charged twice.
            if (!sleepingBagPair.footPos().equals(pos)) {
                return null;
            }

            WipeBlock headHitPoints = wipeBlocks.get(sleepingBagPair.headPos());
            if (headHitPoints == null) {
                return null;
            }
            // The repair is limited to the smaller max health of the two halves, so one amount can
            // be applied to both.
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

    private void tickSiegeStatus() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        if (siegeUntilGameTime == 0L && siegeUntilMillis == 0L) {
            return;
        }

        if (!isSiege()) {
            // Recovery starts when the siege was due to end, not when this tick notices it, so a
            // late tick does not lengthen the recovery phase.
            long recoveringStartedAt = siegeUntilMillis > 0L ? siegeUntilMillis : System.currentTimeMillis();
            siegeUntilGameTime = 0L;
            siegeStartedAtMillis = 0L;
            siegeUntilMillis = 0L;
            siegeDurationMillis = 0L;
            siegeWarningRecipients.clear();
            startRecovering(recoveringStartedAt);
            // When no recovery phase could be started, the base becomes secure at the time
            // recovery would have ended.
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

    private void tickRecoveringStatus() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        // Recovery does not end while a siege is active.
        if (recoveringUntilGameTime == 0L && recoveringUntilMillis == 0L || isSiege()) {
            return;
        }

        if (!isRecovering()) {
            // Secure time is taken from the planned end of recovery when it is known.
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

    private void startRecovering(long nowMillis) {
        // With recovery turned off, or on the client, only the game-time end is cleared.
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

    public void rescaleConfiguredTimers(RaidValueSnapshot oldValues, RaidValueSnapshot newValues, long now) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }
        boolean changed = false;
        // Only timers still running at now are rescaled; the stored start is used when there is
        // one, otherwise the start is derived from the end and the old duration.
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
        // A beginner shield keeps its expiry and is never rescaled here.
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

    private void updateBlockDamage(BlockPos pos, WipeBlock wipeBlock) {
        if (!isValidBaseBuiltBlock(pos)) {
            clearBlockDamage(pos);
            return;
        }

        // Crack stages are only tracked and sent on a server level; a negative stage means no
        // visible damage.
        if (f_58857_ instanceof ServerLevel serverLevel) {
            int stage = wipeBlock.getDestroyProgress();
            if (stage >= 0) {
                damagedWipeBlocks.add(pos.m_7949_());
                BlockDestructionSync.sendDestructionToNearby(serverLevel, pos, stage);
            }
        }
    }

    private void tickBaseCenterBlockDecay() {
        int blockDecayTime = Math.max(1, RaidBalance.blockDestructionTicks());
        int previousDecayTicks = centerBlockDecayTicks;
        // The counter rises by one each tick and stops at the configured destruction time.
        int nextDecayTicks = Math.min(blockDecayTime, centerBlockDecayTicks + 1);
        boolean blockedCollapse = false;
        boolean health = false;

        // When the queue has run dry it is refilled with every tracked block, and each block not
        // yet seen is given the counter from before this tick.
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
            blockedCollapse |= decayResult.changed();
            health |= decayResult.progressChanged();

            // A block that still exists after its step goes back to the end of the queue, so every
            // block is reached in turn.
            if (wipeBlocks.containsKey(pos)) {
                decayQueue.addLast(pos);
            }
        }

        centerBlockDecayTicks = nextDecayTicks;
        if (wipeBlocks.isEmpty()) {
            centerBlockDecayTicks = 0;
        }

        // The center state is also sent every 20 counter steps even when nothing else changed.
        if (blockedCollapse || health || centerBlockDecayTicks % 20 == 0) {
            updateBaseCenterDamage();
            m_6596_();
            syncBlockEntityData();
        }
    }
}
