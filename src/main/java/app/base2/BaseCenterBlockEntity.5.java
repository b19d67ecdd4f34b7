package app.base2;

import blocks.BlockRegistry;
import com.lorvolia.mod.config.Configuration;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.jetbrains.annotations.Nullable;
import raid.damage.RaidBalance;
import repair.RepairCost;
import repair.RepairCostLookup;
import siege.SiegeCause;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Set<BlockPos> waterPumpPositions = new HashSet<>();
    private boolean waterPumpIndexInitialized;
    private final Map<BlockPos, WipeBlock> wipeBlocks = new HashMap<>();
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue = new PriorityQueue<>(Comparator.comparingLong((ConcreteWaterEntry entry) -> entry.nextProcessingTimestamp));
    private double centerHealth = RaidBalance.baseCenterBaseHp();
    private boolean clientAutomaticRepairActive;
    private long clientAutomaticRepairEstimatedMillis;
    private int centerBlockDecayTicks;
    private long baseCenterRaidDamageSequence;

    private int storedSplitLogs;
    private int storedStonePebbles;
    private int storedScrapMetal;
    private double storedSplitLogUsage;
    private double storedStonePebbleUsage;
    private double storedScrapMetalUsage;
    private double concreteRepairWaterUsage;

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

    private record BaseCenterRepairPlan(double repair, RepairCost repairCost) {
    }

    private record ResourceConsumeResult(int storedCount, double usage) {
    }

    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }

    private static boolean hasEstimatedRepairCapacity(double required, double available) {
        if (required <= 0.0D) {
            return true;
        }
        // The epsilon lets a requirement that equals the capacity up to rounding still pass, but
        // zero capacity never covers a positive requirement.
        return available > 0.0D && required <= available + 1e-07;
    }

    public boolean isAutomaticRepairActive() {
        // Clients cannot compute the estimate and return the values last synced from the server.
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

    private boolean canApplyAutomaticRepair(@Nullable RepairPlan repairPlan) {
        if (repairPlan == null || !hasAllRequiredRepairResourceTypes(repairPlan.repairCost()) || !canApplyStorageRepair(repairPlan)) {
            return false;
        }
        double concreteWaterCost = getConcreteRepairWaterCost(repairPlan);
        if (concreteWaterCost <= 1e-07) {
            return true;
        }
        // Whole water units come from the carried fraction plus this repair's cost, so 0.6 carried
        // plus 0.5 new needs 1 unit.
        int waterUsage = getWholeRepairResourceUsage(concreteRepairWaterUsage + concreteWaterCost);
        // Any concrete repair needs at least one unit of water in the pumps, even when the
        // whole-unit usage rounds down to zero.
        return hasWaterInBasePumps(Math.max(1, waterUsage));
    }

    private boolean hasAllRequiredRepairResourceTypes(RepairCost repairCost) {
        // A resource the cost needs must have at least one stored unit, even when its whole-unit
        // usage would round to zero.
        return (repairCost.splitLogs() <= 0.0D || storedSplitLogs > 0)
                && (repairCost.stonePebbles() <= 0.0D || storedStonePebbles > 0)
                && (repairCost.scrapMetal() <= 0.0D || storedScrapMetal > 0);
    }

    private boolean repairAutomaticallyWithStorage(@Nullable RepairPlan repairPlan) {
        if (!canApplyStorageRepair(repairPlan)) {
            return false;
        }
        double concreteWaterCost = getConcreteRepairWaterCost(repairPlan);
        double totalWaterUsage = concreteRepairWaterUsage + concreteWaterCost;
        int waterUsage = getWholeRepairResourceUsage(totalWaterUsage);
        if (concreteWaterCost > 1e-07 && !hasWaterInBasePumps(Math.max(1, waterUsage))) {
            return false;
        }
        if (!repairWithStorage(repairPlan, false)) {
            return false;
        }
        if (waterUsage > 0 && !tryConsumeWaterFromBasePumps(waterUsage, repairPlan.firstPos())) {
            return false;
        }
        // The fractional remainder carries to the next repair, so costs of 0.4 then 0.7 water draw
        // 0 and then 1, leaving about 0.1.
        concreteRepairWaterUsage = normalizeRepairResourceUsage(concreteRepairWaterUsage + concreteWaterCost - waterUsage);
        m_6596_();
        return true;
    }

    private double getConcreteRepairWaterCost(@Nullable RepairPlan repairPlan) {
        // Only single blocks of concrete, slab or stairs cost water; paired repairs never do.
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
        // The per-block water is scaled and floored before prorating, so with 10 water per block
        // and a multiplier of 0.25 a full repair costs 2, and half a repair costs 1.
        double waterPerFullBlockForRepairPool = Math.floor(waterPerFullBlock * RaidBalance.baseBlockRepairResourceMultiplier());
        return waterPerFullBlockForRepairPool * repairPlan.repair() / maxHealth;
    }

    // Binary search for the largest base center repair the stored resources can pay for.
    private double findAffordableBaseCenterStorageRepair(double desiredRepair) {
        double affordableRepair = 0.0D;
        double upperBound = desiredRepair;
        // Twenty halvings shrink the gap between affordable and rejected to under a millionth of
        // desiredRepair; the lower bound takes the plan's own repair, which is capped at missing
        // health, so the answer never exceeds what the center can take.
        for (int i = 0; i < 24; i++) {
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

    private boolean repairWithResources(@Nullable Player player, @Nullable RepairPlan repairPlan, boolean syncToClients) {
        if (f_58857_ == null || f_58857_.m_5776_() || repairPlan == null || !canConsumeRepairResources(player, repairPlan.repairCost())) {
            return false;
        }
        // The plan is applied before resources are taken; a consume failure after the can-consume
        // check leaves the repair in place and skips the change mark and sync.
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

    private boolean repairBaseCenterWithResources(@Nullable Player player, double repair, boolean syncToClients) {
        BaseCenterRepairPlan repairPlan = createBaseCenterRepairPlan(repair);
        // Resources are taken before the health change, so a plan that cannot be paid changes
        // nothing.
        if (f_58857_ == null || f_58857_.m_5776_() || repairPlan == null || !consumeRepairResources(player, repairPlan.repairCost())) {
            return false;
        }
        applyBaseCenterRepair(repairPlan.repair(), syncToClients);
        return true;
    }

    @Nullable
    private RepairPlan createRepairPlan(BlockPos firstPos, @Nullable BlockPos secondPos, double availableRepair) {
        if (f_58857_ == null || availableRepair <= 0.0D) {
            return null;
        }
        return secondPos == null
                ? createSingleRepairPlan(firstPos, availableRepair)
                : createPairRepairPlan(firstPos, secondPos, availableRepair);
    }

    @Nullable
    private BaseCenterRepairPlan createBaseCenterRepairPlan(double availableRepair) {
        if (f_58857_ == null || availableRepair <= 0.0D || !canRepairBaseCenter()) {
            return null;
        }

        int maxHealth = getMaxHealth();
        // Repair is capped at missing health and its cost prorated by max health, so 50 repair on
        // a 200 health center costs a quarter of the full cost.
        double repair = Math.min(availableRepair, maxHealth - getBaseCenterHealth());
        if (repair <= 0.0D) {
            return null;
        }

        return RepairCostLookup.forMaxHealth(maxHealth)
                .map(repairCost -> new BaseCenterRepairPlan(repair, repairCost.scale(repair / maxHealth)))
                .orElse(null);
    }

    @Nullable
    private RepairPlan createSingleRepairPlan(BlockPos pos, double availableRepair) {
        WipeBlock hitPoints = wipeBlocks.get(pos);
        if (hitPoints == null || !hitPoints.isDamaged()) {
            return null;
        }
        BlockState state = f_58857_.m_8055_(pos);
        // Doors, sleeping bags and chests are repaired only as pairs, so a single repair of one
        // half is refused.
        if (!isValidBaseBuiltBlock(pos, state) || state.m_60734_() instanceof DoorBlock || getSleepingBagPair(pos, state) != null || getChestPair(pos, state) != null) {
            return null;
        }

        // The repair is capped at missing health and its cost prorated by max health.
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
        // The pair counts only in the order foot then head, or first then second for chests, so
        // swapped positions are refused.
        if (sleepingBagPair != null && sleepingBagPair.footPos().equals(firstPos) && sleepingBagPair.headPos().equals(secondPos)) {
            return createSynchronizedPairRepairPlan(firstPos, secondPos, firstHitPoints, secondHitPoints, availableRepair, firstState);
        }

        ChestPair chestPair = getChestPair(firstPos, firstState);
        if (chestPair != null && chestPair.firstPos().equals(firstPos) && chestPair.secondPos().equals(secondPos)) {
            return createSynchronizedPairRepairPlan(firstPos, secondPos, firstHitPoints, secondHitPoints, availableRepair, firstState);
        }

        // The door fallback needs the same door block with the lower half first and the upper half
        // second.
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

    @Nullable
    private RepairPlan createSynchronizedPairRepairPlan(
            BlockPos firstPos,
            BlockPos secondPos,
            WipeBlock firstHitPoints,
            WipeBlock secondHitPoints,
            double availableRepair,
            BlockState repairCostState
    ) {
        // Both halves are compared against the weaker half's max and health, so the cost covers
        // only what the lower one gains.
        double commonMaxHealth = Math.min(firstHitPoints.getMaxHealth(), secondHitPoints.getMaxHealth());
        double currentHealth = Math.min(firstHitPoints.getHealth(), secondHitPoints.getHealth());
        double repairedHealth = getSynchronizedRepairHealth(firstHitPoints, secondHitPoints, availableRepair);
        // The ratio is zero or less when the available repair cannot raise the weaker half, and
        // then no plan is made.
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

    private void applyRepairPlan(RepairPlan repairPlan) {
        if (repairPlan.secondHitPoints() != null && repairPlan.secondPos() != null) {
            // Old crack stages are read before the change so the damage display updates only when
            // the stage changes.
            int oldProgress = repairPlan.firstHitPoints().getDestroyProgress();
            int oldSecondProgress = repairPlan.secondHitPoints().getDestroyProgress();
            // Both halves get the same absolute health so the pair stays in step.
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

    private void resetConcreteWaterAfterRepair(BlockPos pos) {
        // A linear scan is used because entries are keyed by their own position, not by each
        // member position.
        ConcreteWaterEntry entry = concreteWaterEntries.values().stream()
                .filter(concreteEntry -> concreteEntry.positions.contains(pos))
                .findFirst()
                .orElse(null);
        // Only entries already starving for water are reset; a healthy entry keeps its schedule.
        if (entry == null || entry.waterStarvationStartTimestamp <= 0L) {
            return;
        }

        // The entry is removed and re-added because its priority key changes, and a priority queue
        // does not reorder in place.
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

    private boolean canConsumeRepairResources(RepairCost repairCost) {
        return canConsumeRepairResource(storedSplitLogs, storedSplitLogUsage, repairCost.splitLogs())
                && canConsumeRepairResource(storedStonePebbles, storedStonePebbleUsage, repairCost.stonePebbles())
                && canConsumeRepairResource(storedScrapMetal, storedScrapMetalUsage, repairCost.scrapMetal());
    }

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

    private static boolean canConsumeRepairResource(int storedCount, double usage, double amount) {
        if (amount <= 1e-07) {
            return true;
        }
        if (storedCount <= 0) {
            return false;
        }
        return getWholeRepairResourceUsage(usage + amount) <= storedCount;
    }

    private static boolean canConsumeRepairResource(@Nullable Player player, Item item, int storedCount, double usage, double amount) {
        if (amount <= 1e-07) {
            return true;
        }
        int availableCount = storedCount + (player == null ? 0 : countInventoryItem(player, item));
        if (availableCount <= 0) {
            return false;
        }
        return getWholeRepairResourceUsage(usage + amount) <= availableCount;
    }

    private static ResourceConsumeResult consumeRepairResource(int storedCount, double usage, double amount) {
        if (amount <= 1e-07) {
            return new ResourceConsumeResult(storedCount, normalizeRepairResourceUsage(usage));
        }
        double totalUsage = usage + amount;
        int wholeUsage = getWholeRepairResourceUsage(totalUsage);
        // storedCount may go negative here; callers check affordability first with the matching
        // can-consume method.
        return new ResourceConsumeResult(storedCount - wholeUsage, normalizeRepairResourceUsage(totalUsage - wholeUsage));
    }

    // Takes whole units from storage first and the rest from the player's inventory.
    private static ResourceConsumeResult consumeRepairResource(@Nullable Player player, Item item, int storedCount, double usage, double amount) {
        if (amount <= 1e-07) {
            return new ResourceConsumeResult(storedCount, normalizeRepairResourceUsage(usage));
        }
        double totalUsage = usage + amount;
        int wholeUsage = getWholeRepairResourceUsage(totalUsage);
        // Storage pays first and the inventory covers only the shortfall; the carried fraction is
        // kept the same way either way.
        int usedFromStorage = Math.min(storedCount, wholeUsage);
        int remainingUsage = wholeUsage - usedFromStorage;
        if (player != null && remainingUsage > 0) {
            removeFromInventory(player, item, remainingUsage);
        }
        return new ResourceConsumeResult(storedCount - usedFromStorage, normalizeRepairResourceUsage(totalUsage - wholeUsage));
    }

    private static int getWholeRepairResourceUsage(double usage) {
        // The epsilon absorbs floating error so a sum like 0.9999999999 still counts as one whole
        // unit.
        return (int) Math.floor(usage + 1e-07);
    }

    private static double normalizeRepairResourceUsage(double usage) {
        // Tiny leftovers are treated as zero so rounding noise never builds up into a phantom
        // unit.
        return usage <= 1e-07 ? 0.0D : usage;
    }

    public boolean canRepairBaseCenter() {
        return f_58857_ != null
                && !f_58857_.m_8055_(f_58858_).m_60795_()
                && centerHealth < getBaseCenterMaxHealth();
    }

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

    private boolean applyBaseCenterDamage(double damage, @Nullable Entity source, SiegeCause cause, boolean destroyWhenReady) {
        if (damage <= 0.0D) {
            return false;
        }
        double maxHealth = getBaseCenterMaxHealth();
        // Health above a lowered max is clamped first, so damage counts from the current max.
        double oldHealth = Math.min(centerHealth, maxHealth);
        if (oldHealth <= 0.0D) {
            centerHealth = 0.0D;
            return false;
        }
        int oldProgress = WipeBlock.getDestroyProgress(oldHealth, maxHealth);
        centerHealth = Math.max(0.0D, oldHealth - damage);
        // Damage too small to change the stored health reports no hit and does not start a siege.
        if (centerHealth + 1e-07 >= oldHealth) {
            return false;
        }
        if (cause == SiegeCause.RAID) {
            // Only raid damage bumps the sequence and marks a siege; other causes change health
            // only.
            baseCenterRaidDamageSequence++;
            markSiege();
        }
        if (centerHealth > 0.0D) {
            // Any remaining health stops the decay countdown.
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

    private boolean willRepairBaseCenterFully(double availableRepair) {
        if (availableRepair <= 0.0D || !canRepairBaseCenter()) {
            return false;
        }
        return centerHealth + availableRepair >= getBaseCenterMaxHealth();
    }

    private void applyBaseCenterRepair(double repair, boolean syncToClients) {
        double maxHealth = getBaseCenterMaxHealth();
        int oldProgress = WipeBlock.getDestroyProgress(centerHealth, maxHealth);
        centerHealth = Mth.m_14008_(centerHealth + repair, 0.0D, maxHealth);
        if (centerHealth > 0.0D) {
            centerBlockDecayTicks = 0;
        }
        int newProgress = WipeBlock.getDestroyProgress(centerHealth, maxHealth);
        // A negative stage means no visible cracks, so the overlay is cleared instead of updated.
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

    private void updateChangedBaseCenterDestroyProgress(int oldProgress, double maxHealth) {
        int newProgress = WipeBlock.getDestroyProgress(centerHealth, maxHealth);
        if (newProgress < 0) {
            clearBaseCenterDamage();
        } else if (newProgress != oldProgress) {
            updateBaseCenterDamage();
        }
    }

    public void sendBlockDamageInChunk(ServerPlayer player, ChunkPos chunkPos) {
        // Damage is sent only to players in this block entity's level.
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
        // The box spans 37 blocks on each axis, the center plus 18 each way; the top is clamped to
        // build height minus one because that is the highest block layer.
        return new BoundingBox(
                center.m_123341_() - 18,
                Math.max(center.m_123342_() - 18, level.m_141937_()),
                center.m_123343_() - 18,
                center.m_123341_() + 18,
                Math.min(center.m_123342_() + 18, level.m_151558_() - 1),
                center.m_123343_() + 18
        );
    }

    private void ensureWaterPumpIndex() {
        // The index is built once from player blocks and only from loaded chunks, so pumps in
        // unloaded chunks are left out until the index is reset.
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

    public double getRaidMaxHealth(BlockPos pos) {
        if (pos.equals(f_58858_)) {
            return getBaseCenterMaxHealth();
        }
        WipeBlock hitPoints = wipeBlocks.get(pos);
        // Positions not tracked by the base report zero raid health.
        return hitPoints == null ? 0.0D : hitPoints.getMaxHealth();
    }
}
