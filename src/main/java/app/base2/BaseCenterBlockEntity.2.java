package app.base2;

import base.BaseTier;
import base.LevelExtension;
import base.ShieldActivation;
import network.NetworkChannel2;
import network2.SyncWaterPacket;
import com.lorvolia.mod.config.Configuration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.PacketDistributor;
import org.jetbrains.annotations.Nullable;
import raid.damage.RaidBalance;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    private boolean wipeBlocksInitialized;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Set<BlockPos> waterPumpPositions = new HashSet<>();
    private int reservedPlacementWater;
    private final Map<BlockPos, WipeBlock> wipeBlocks = new HashMap<>();
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue = new PriorityQueue<>(Comparator.comparingLong(entry -> entry.nextProcessingTimestamp));
    private long lastConcreteWaterCheckGameTime;
    private double centerHealth = RaidBalance.baseCenterBaseHp();
    private int centerBlockDecayTicks;
    private long siegeUntilGameTime;
    private long recoveringUntilGameTime;
    private long siegeStartedAtMillis;
    private long siegeUntilMillis;
    private long siegeDurationMillis;
    private long siegeTimerStartedAtMillis;
    private long recoveringStartedAtMillis;
    private long recoveringUntilMillis;
    private long recoveringDurationMillis;
    private int storedNormalBaseShields;
    private int storedPremiumBaseShields;
    private long shieldExpiresAtMillis;
    private long shieldStartedAtMillis;
    private long shieldDurationMillis;
    private final ArrayList<ShieldActivation> shieldActivationHistory = new ArrayList<>();
    private BaseTier activeShieldType = BaseTier.NORMAL;

    public boolean reservePlacementWater(int amount) {
        if (amount <= 0) {
            return true;
        }
        // The reservation is taken only when enough unreserved water exists, so held amounts
        // cannot go past pump stock at reservation time.
        if (!hasWaterInBasePumps(amount)) {
            return false;
        }
        this.reservedPlacementWater += amount;
        this.syncAvailablePlacementWater();
        return true;
    }

    public void releasePlacementWater(int amount) {
        if (amount > 0) {
            // Clamped at zero, so releasing more than was reserved cannot make the reserve
            // negative.
            this.reservedPlacementWater = Math.max(0, this.reservedPlacementWater - amount);
            this.syncAvailablePlacementWater();
        }
    }

    public void syncAvailablePlacementWater() {
        if (this.f_58857_ instanceof ServerLevel level) {
            NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.TRACKING_CHUNK.with(() -> {
                return level.m_46745_(this.f_58858_);
            }), new SyncWaterPacket(this.f_58858_, this.getAvailableBasePumpWater()));
        }
    }

    public void refundWaterToBasePumps(int amount, BlockPos pos) {
        if (amount > 0 && this.f_58857_ != null) {
            List<WaterPumpBlockEntity> pumps = this.waterPumpPositions.stream().filter(this.f_58857_::m_46805_).map(this.f_58857_::m_7702_).filter(WaterPumpBlockEntity.class::isInstance).map(WaterPumpBlockEntity.class::cast).sorted(Comparator.comparingDouble(pump -> {
                return pump.m_58899_().m_123331_(pos);
            })).toList();
            int remaining = amount;

            for (WaterPumpBlockEntity pump : pumps) {
                int storedWater = pump.getStoredWater();
                // Each pump takes what it can, and the actual gain is read back from its stored
                // water, so a pump that fills up passes the rest on. Pumps are tried nearest to
                // pos first, and water that no pump can hold is dropped.
                pump.addStoredWater(remaining);
                remaining -= pump.getStoredWater() - storedWater;
                if (remaining <= 0) {
                    break;
                }
            }

        }
    }

    public void trackConcreteWaterStructure(List<BlockPos> positions, int amount, long startTime) {
        if (!positions.isEmpty() && amount > 0) {
            // Positions are made immutable and duplicates removed. The first one becomes the key,
            // and any older entry that already covered this key is replaced.
            List<BlockPos> distinctPositions = positions.stream().map(BlockPos::m_7949_).distinct().toList();
            BlockPos mainPos = distinctPositions.get(0);
            this.removeConcreteWaterEntryContaining(mainPos);
            long concreteWaterIntervalMillis = getConcreteWaterIntervalMillis();
            // The first consumption and the first processing both fall one interval after
            // startTime, so a new structure uses no water during its first interval.
            ConcreteWaterEntry entry = new ConcreteWaterEntry(mainPos, distinctPositions, amount, startTime + concreteWaterIntervalMillis, startTime + concreteWaterIntervalMillis, 0L, 0L, 0.0D, 0.0D);
            this.concreteWaterEntries.put(mainPos, entry);
            this.concreteWaterQueue.add(entry);
            this.m_6596_();
        }
    }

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

    private void tickConcreteWater() {
        if (this.f_58857_ instanceof ServerLevel level) {
            Integer intervalTicks = Configuration.SERVER_CONFIG.concreteWaterCheckIntervalTicks.get();
            // The check is throttled by game ticks, but water due is measured in wall-clock
            // milliseconds, so time passed while the level was not ticking is still charged.
            if (level.m_46467_() - this.lastConcreteWaterCheckGameTime < intervalTicks) {
                return;
            }

            this.lastConcreteWaterCheckGameTime = level.m_46467_();
            long currentTimeMillis = System.currentTimeMillis();
            int processed = 0;

            // At most 128 entries are handled per check so one tick stays bounded. The queue is
            // ordered by next processing time, so the first entry not yet due ends the loop.
            while (!this.concreteWaterQueue.isEmpty() && processed++ < 128) {
                ConcreteWaterEntry entry = this.concreteWaterQueue.peek();
                if (entry.nextProcessingTimestamp > currentTimeMillis) {
                    break;
                }

                this.concreteWaterQueue.poll();
                // Removing an entry can leave it in the queue, or a newer entry can replace it at
                // the same main position. Only the entry the map currently holds is processed, and
                // stale queue items are dropped.
                if (this.concreteWaterEntries.get(entry.mainPosition) != entry) {
                    continue;
                }

                if (!this.isValidConcreteWaterEntry(entry)) {
                    this.concreteWaterEntries.remove(entry.mainPosition);
                    this.m_6596_();
                    continue;
                }

                this.processConcreteWaterEntry(entry, currentTimeMillis);
                // Processing can remove the entry, for example when a destroyed block removes its
                // own structure. It is queued again only if it is still tracked, and queued after
                // processing so its new timestamp sets its place in the queue.
                if (this.concreteWaterEntries.containsKey(entry.mainPosition)) {
                    this.concreteWaterQueue.add(entry);
                }
            }

        }
    }

    private void processConcreteWaterEntry(ConcreteWaterEntry entry, long lastWaterDamageTimestamp) {
        long concreteWaterIntervalMillis = getConcreteWaterIntervalMillis();
        double waterPerInterval = Math.max(0.0D, (double)entry.concreteUnitCount * (Double)Configuration.SERVER_CONFIG.concreteWaterPerUnitPerInterval.get());
        // Number of whole intervals since the next unpaid consumption time, counting the current
        // one. With a 60000 ms interval, 150000 ms past the due time gives 150000 / 60000 + 1 = 3;
        // being early by up to one interval still yields 1, so a value of 0 only comes from being
        // more than one interval early.
        long missedIntervals = Math.max(0L, (lastWaterDamageTimestamp - entry.nextWaterConsumptionTimestamp) / concreteWaterIntervalMillis + 1L);
        // Capped at Integer.MAX_VALUE so the cast to int for the whole part cannot overflow; the
        // carried fraction from earlier runs is added before rounding down.
        double waterDue = Math.min(2.147483647E9D, (double)missedIntervals * waterPerInterval + entry.fractionalWaterUsage);
        // The small epsilon keeps a sum like 2.9999999999 from rounding down to 2 because of
        // floating-point error.
        int wholeWaterDue = (int)Math.floor(waterDue + 1.0E-9D);
        long availableWater = missedIntervals > 0L ? this.getAvailableBasePumpWater() : 0L;
        int consumedWater = missedIntervals > 0L && wholeWaterDue > 0 ? this.consumeAvailableWaterFromBasePumps(wholeWaterDue, entry.mainPosition) : 0;
        // With a whole amount due, success means every unit was taken. With only a fraction due,
        // the entry counts as paid when nothing is due at all or when any water is available, so a
        // fractional debt does not start starvation by itself.
        boolean fullyConsumed = missedIntervals > 0L && (wholeWaterDue > 0 ? consumedWater == wholeWaterDue : waterDue <= 0.0D || availableWater > 0L);
        if (fullyConsumed) {
            entry.nextWaterConsumptionTimestamp += missedIntervals * concreteWaterIntervalMillis;
            // The leftover fraction below one unit is carried into the next run, so fractional
            // per-unit rates still add up over time.
            entry.fractionalWaterUsage = waterDue - (double)wholeWaterDue;
            this.m_6596_();
        } else if (consumedWater > 0 && waterPerInterval > 0.0D) {
            // Partial payment moves the due time forward in proportion to what was paid. For
            // example, 3 units paid at 6 units per 60000 ms interval advances it by 30000 ms. The
            // fraction is dropped because the debt is still open.
            long advanceMillis = (long)Math.floor((double)consumedWater * (double)concreteWaterIntervalMillis / waterPerInterval);
            entry.nextWaterConsumptionTimestamp += advanceMillis;
            entry.fractionalWaterUsage = 0.0D;
            this.m_6596_();
        }

        // Water still owed after this run; zero whenever the due amount was fully paid.
        double unmetWater = fullyConsumed ? 0.0D : waterDue - (double)consumedWater;
        // Requires missedIntervals > 0 as well, so an entry that was not yet due is never treated
        // as freshly paid and never has its starvation state cleared.
        if (missedIntervals > 0L && unmetWater <= 0.0D) {
            entry.nextProcessingTimestamp = entry.nextWaterConsumptionTimestamp;
            entry.waterStarvationStartTimestamp = 0L;
            entry.lastWaterDamageTimestamp = 0L;
            entry.fractionalWaterDamage = 0.0D;
            this.m_6596_();
            return;
        }

        if (entry.waterStarvationStartTimestamp <= 0L) {
            // Starvation is backdated by the time the unmet water would have covered. For example,
            // 3 units unmet at 6 units per 60000 ms sets the start 30000 ms before now, so damage
            // counts from when the water actually ran out.
            entry.waterStarvationStartTimestamp = Math.max(0L, lastWaterDamageTimestamp - (waterPerInterval <= 0.0D ? 0L : (long)Math.ceil(unmetWater * (double)concreteWaterIntervalMillis / waterPerInterval)));
            entry.lastWaterDamageTimestamp = entry.waterStarvationStartTimestamp;
        }

        // When the base center has no health left, no starvation damage is dealt. The damage clock
        // is moved to now so the skipped time is not charged later, and the entry is retried after
        // the fixed delay.
        if (this.getBaseCenterHealth() <= 0.0D) {
            entry.lastWaterDamageTimestamp = lastWaterDamageTimestamp;
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(lastWaterDamageTimestamp);
            this.m_6596_();
            return;
        }

        // Damage waits until every block of the structure is loaded, so one structure is never
        // damaged only in part. The damage clock is not advanced here, so the waiting time is
        // charged once all blocks are loaded.
        if (!entry.positions.stream().allMatch((target) -> {
            return this.f_58857_.m_46805_(target);
        })) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(lastWaterDamageTimestamp);
            return;
        }

        long damageElapsedMillis = Math.max(0L, lastWaterDamageTimestamp - entry.lastWaterDamageTimestamp);
        if (damageElapsedMillis <= 0L) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(lastWaterDamageTimestamp);
            return;
        }

        long starvationDestroyMillis = TimeUnit.HOURS.toMillis((long)(Integer)Configuration.SERVER_CONFIG.concreteWaterStarvationDestroyHours.get());
        // One wipe block's max health sets the damage rate for the whole structure, and every
        // block gets the same whole-point damage.
        WipeBlock wipeBlock = entry.positions.stream().map(this.wipeBlocks::get).filter(Objects::nonNull).findFirst().orElse(null);
        if (wipeBlock == null) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(lastWaterDamageTimestamp);
            return;
        }

        // Damage grows in a straight line so a block at full health is destroyed after the
        // configured starvation hours. For example, max health 100 over 24 h, with 1 h elapsed,
        // gives about 4.17: 4 points are applied and 0.17 carries over.
        double damageDue = wipeBlock.getMaxHealth() * (double)damageElapsedMillis / (double)starvationDestroyMillis + entry.fractionalWaterDamage;
        double wholeDamage = Math.floor(damageDue);
        entry.fractionalWaterDamage = damageDue - wholeDamage;

        for (BlockPos pos : entry.positions) {
            this.applyWaterStarvationDamage(pos, wholeDamage);
        }

        entry.lastWaterDamageTimestamp = lastWaterDamageTimestamp;
        entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(lastWaterDamageTimestamp);
        this.m_6596_();
    }

    // Saturates at Long.MAX_VALUE instead of overflowing when adding the retry delay.
    private static long getConcreteStarvationRetryTimestamp(long timestamp) {
        return timestamp > 9223372036854765807L ? Long.MAX_VALUE : timestamp + 10000L;
    }

    public long getAvailableBasePumpWater() {
        if (this.f_58857_ == null) {
            return 0L;
        }
        ensureWaterPumpIndex();
        // The total excludes water reserved for placement and is clamped at zero, because
        // reservations can be larger than what unloaded or removed pumps now report.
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

    private boolean isValidConcreteWaterEntry(ConcreteWaterEntry entry) {
        return entry.positions.stream().allMatch(this.playerBlocks::contains);
    }

    private static long getConcreteWaterIntervalMillis() {
        return TimeUnit.MINUTES.toMillis((long)(Integer)Configuration.SERVER_CONFIG.concreteWaterIntervalMinutes.get());
    }

    public void playerRemovedBlock(BlockPos... positions) {
        // Pending decay is settled first so it is charged against the health the base had before
        // these blocks were removed.
        this.applyPendingBaseCenterDecayForServerState();
        boolean removedAny = false;
        double healthLoss = 0.0D;

        for (BlockPos pos : positions) {
            this.removeConcreteWaterEntryContaining(pos);
            this.waterPumpPositions.remove(pos);
            removedAny |= this.playerBlocks.remove(pos);
            WipeBlock wipeBlock = this.wipeBlocks.remove(pos);
            if (wipeBlock != null) {
                // Bonuses from all removed blocks are added up and applied once after the loop.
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

    public void destroyPlayerBlocks() {
        if (this.f_58857_ == null) {
            return;
        }
        if (this.playerBlocks.isEmpty()) {
            this.collectBuildAreaBlocks();
        }
        // The center block itself is never removed, and only blocks still valid as base blocks are
        // passed on for removal.
        this.playerBlocks.removeIf((pos) -> pos.equals(this.f_58858_) || !this.isValidBaseBuiltBlock(pos));
        this.clearBaseCenterDamage();
        // Damage displays are cleared before the wipe map is emptied, because the map's keys are
        // needed to know which positions to clear.
        this.wipeBlocks.keySet().forEach(this::clearBlockDamage);
        this.centerBlockDecayTicks = 0;
        Set<BlockPos> blocksToRemove = new HashSet<>(this.playerBlocks);
        blocksToRemove.remove(this.f_58858_);
        LevelExtension.get(this.f_58857_).getOwnerStorage().removeBlocks(blocksToRemove);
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
        // Marked initialized after the wipe so the base is not filled again from the world with
        // the blocks just removed.
        this.wipeBlocksInitialized = true;
        this.m_6596_();
    }

    public boolean hasWipeHitPoints(BlockPos pos) {
        return this.wipeBlocks.containsKey(pos) && this.isValidBaseBuiltBlock(pos);
    }

    public boolean canRepairBlock(BlockPos pos) {
        return pos.equals(this.f_58858_) ? this.canRepairBaseCenter() : this.canRepairWipeBlock(pos);
    }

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

    public boolean willRepairBlockFully(BlockPos pos, double repairAmount) {
        return pos.equals(this.f_58858_) ? this.willRepairBaseCenterFully(repairAmount) : this.willRepairWipeBlockFully(pos, repairAmount);
    }

    public boolean willRepairBlockPairFully(BlockPos pos, BlockPos otherPos, double repairAmount) {
        return !pos.equals(this.f_58858_) && !otherPos.equals(this.f_58858_) && !pos.equals(otherPos) ? this.willRepairWipeBlockPairFully(pos, otherPos, repairAmount) : false;
    }

    public boolean isSiege() {
        return this.getSiegeTicksRemaining() > 0;
    }

    public int getSiegeTicksRemaining() {
        if (this.siegeUntilMillis > 0L) {
            // Adding 49 before dividing by 50 ms rounds up, so 1 to 50 ms remaining reads as one
            // tick. Wall-clock end times take priority over game-time end times.
            return (int)Math.min(2147483647L, Math.max(0L, this.siegeUntilMillis - System.currentTimeMillis() + 49L) / 50L);
        }

        if (this.f_58857_ == null) {
            // With no level, the game time cannot be compared, so an active siege reports the full
            // configured length.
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

    public int getRecoveringTicksRemaining() {
        // Recovery only counts down once the siege is over, so the two states never show as active
        // together.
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

    public int getRemainingShieldActivations() {
        return Math.max(0, this.getShieldWeeklyActivationLimit() - this.countRecentShieldActivations(System.currentTimeMillis()));
    }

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

    public int getNextShieldWeeklyCost() {
        if (this.storedPremiumBaseShields > 0) {
            return RaidBalance.premiumShieldWeeklyCost();
        }
        return this.storedNormalBaseShields > 0 ? RaidBalance.normalShieldWeeklyCost() : 0;
    }

    public boolean activateShield(UUID uuid) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        this.pruneExpiredShieldActivations(currentTimeMillis);
        // The tier is chosen before the counters change. Premium shields are always used before
        // normal ones.
        boolean premium = this.storedPremiumBaseShields > 0;
        int nextShieldWeeklyCost = this.getNextShieldWeeklyCost();
        // Activation is refused during siege or recovery, while a shield is still running, when no
        // shield is stored (cost 0), or when the weekly allowance left is smaller than this
        // shield's cost.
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
        // The cost is stored with the activation time so weekly counting can weigh each activation
        // by what it cost.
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
}
