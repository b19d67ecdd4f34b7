package app.base2;

import base.ShieldActivation;
import blocks.BlockRegistry;
import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.base.BaseRecoveringEvent;
import com.lorvolia.mod.api.event.base.BaseSecureEvent;
import com.lorvolia.mod.api.event.base.BaseShieldActivatedEvent;
import com.lorvolia.mod.api.event.base.BaseShieldExpiredEvent;
import com.lorvolia.mod.config.Configuration;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;
import raid.damage.RaidBalance;
import repair.RepairCost;
import repair.RepairCostLookup;
import siege.SiegeCause;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {

    // ═══════════════════════════════════════════════════════════════
    //  Base state ── ownership, tracked blocks, health and all timers
    // ═══════════════════════════════════════════════════════════════
    // ID игрока, которому принадлежит база.
    private GameProfile ownerId;
    private UUID baseId;
    // Позиции блоков, принадлежащих базе.
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    // Hit points по позициям блоков базы.
    private final Map<BlockPos, WipeBlock> wipeBlocks = new HashMap<>();
    // Только повреждённые блоки участвуют в автоматическом ремонте.
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    // Текущий HP Center.
    private double centerHealth = RaidBalance.baseCenterBaseHp();
    // Raid/Siege state имеет два представления времени:
    // игровое время (GameTime) и реальное время в миллисекундах.
    private long siegeUntilGameTime;
    private long recoveringUntilGameTime;
    private long siegeStartedAtMillis;
    private long siegeUntilMillis;
    private long siegeDurationMillis;
    private long siegeTimerStartedAtMillis;
    private long recoveringUntilMillis;
    // storedX — запас материала базы; xUsage — уже израсходованная доля,
    // которая вычитается из доступного запаса.
    private int storedSplitLogs;
    private int storedStonePebbles;
    private int storedScrapMetal;
    private double storedSplitLogUsage;
    private double storedStonePebbleUsage;
    private double storedScrapMetalUsage;
    private double concreteRepairWaterUsage;
    private long shieldExpiresAtMillis;
    private boolean shieldExpiredWhileUnloaded;
    // История активаций Shield; устаревшие записи удаляются
    // в pruneExpiredShieldActivations.
    private final ArrayList<ShieldActivation> shieldActivationHistory =
            new ArrayList<>();

    // ═══════════════════════════════════════════════════════════════
    //  Automatic repair ── storage repair and resource math
    // ═══════════════════════════════════════════════════════════════
    private record BaseCenterRepairPlan(double repair, RepairCost repairCost) {
    }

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

    public record RepairEstimate(
            boolean active,
            long estimatedDurationMillis,
            double repairableHp
    ) {
    }

    private record HealthProfile(
            double maxHp,
            double missingRatio,
            RepairCost cost,
            double fullWaterCost
    ) {
    }

    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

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

    private void postShieldActivated(@Nullable UUID activatedBy, boolean automaticActivation) {
        // Nothing is posted for an unknown activator or for a shield that has already expired.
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

    public void clearSiege() {
        // Timers are only changed on the server. A block entity with no level is still allowed
        // through.
        if (f_58857_ != null && f_58857_.m_5776_()) return;
        // When no siege is set this method returns early, so repeated calls do not mark the block
        // entity dirty or sync.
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

    public void clearRecovering() {
        if (f_58857_ != null && f_58857_.m_5776_()) return;
        if (recoveringUntilGameTime == 0L && recoveringUntilMillis == 0L) {
            return;
        }
        // The secure event is posted only if the base was actually recovering before the reset.
        // Timers that are set but already elapsed are cleared silently.
        boolean shouldPostSecureEvent = isRecovering();
        recoveringUntilGameTime = 0L;
        recoveringUntilMillis = 0L;
        m_6596_();
        syncBlockEntityData();
        if (shouldPostSecureEvent) {
            postBaseSecureEvent();
        }
    }

    private void tickShieldStatus() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        long now = System.currentTimeMillis();
        boolean changed = pruneExpiredShieldActivations(now);
        // A shield that expired while the chunk was unloaded is reported once here, and the flag
        // is reset. This keeps the expired event from firing twice.
        boolean shieldExpired = shieldExpiredWhileUnloaded;
        shieldExpiredWhileUnloaded = false;
        // A positive expiry time in the past ends the shield now. Zero means no shield.
        if (shieldExpiresAtMillis > 0L && shieldExpiresAtMillis <= now) {
            shieldExpiresAtMillis = 0L;
            shieldExpired = true;
            changed = true;
        }
        // The save and the client sync happen before the expired event is posted, so listeners see
        // the updated state.
        if (changed) {
            m_6596_();
            syncBlockEntityData();
        }
        if (shieldExpired) {
            postShieldExpiredEvent();
        }
    }

    private boolean pruneExpiredShieldActivations(long now) {
        // Activations at or before the cutoff fall outside the weekly window.
        // `countRecentShieldActivations` uses the same boundary, and also ignores timestamps in
        // the future.
        long cutoff = now - RaidBalance.weeklyShieldPeriod();
        return shieldActivationHistory.removeIf(activation ->
                activation.timestamp() <= cutoff
        );
    }

    private int countRecentShieldActivations(long now) {
        long cutoff = now - RaidBalance.weeklyShieldPeriod();
        int total = 0;
        for (ShieldActivation activation : shieldActivationHistory) {
            if (activation.timestamp() > cutoff
                && activation.timestamp() <= now) {
                total += activation.count();
            }
        }
        return total;
    }

    public boolean damageBaseCenter(double amount, @Nullable Entity attacker) {
        return damageBaseCenter(amount, attacker, SiegeCause.RAID);
    }

    public boolean damageBaseCenter(double amount, @Nullable Entity attacker, SiegeCause cause) {
        if (f_58857_ == null || f_58857_.m_5776_() || amount <= 0.0) {
            return false;
        }

        if (f_58857_.m_8055_(f_58858_).m_60795_()) {
            return false;
        }

        // Pending decay is applied first, so that damage and the destroy check see the current
        // health.
        applyPendingBaseCenterDecayForServerState();

        if (cause == SiegeCause.RAID) {
            // Raid damage is divided by the offline-protection multiplier before the shield check.
            // Other causes are applied at full strength.
            amount = amount / getActiveOfflineRaidProtectionMultiplier();
        }

        if (isShieldActive()) {
            return false;
        }

        // The Center is destroyed only when it has no health and no tracked blocks remain. While
        // blocks still exist, damage keeps going through `applyBaseCenterDamage`.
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

    public boolean damageWipeBlock(BlockPos blockPos, double amount, @Nullable Entity attacker) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        applyPendingBaseCenterDecayForServerState();

        // Урон по блокам базы ослабляется защитой от оффлайн-рейда.
        double effectiveAmount = amount / getActiveOfflineRaidProtectionMultiplier();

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

        // Sleeping bags and chests are handled as pairs above. Every other block is looked up
        // singly, and untracked positions are ignored.
        WipeBlock wipeBlock = wipeBlocks.get(blockPos);
        if (wipeBlock == null) {
            return false;
        }
        // A tracked block that is no longer a valid base block is dropped from tracking, without
        // applying damage.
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

        // A destroyed block leaves every collection, including its concrete water entry. Its bonus
        // is taken off the Center's max health before the world block is destroyed.
        if (wipeBlock.isDestroyed()) {
            wipeBlocks.remove(blockPos);
            playerBlocks.remove(blockPos);
            removeConcreteWaterEntryContaining(blockPos);
            adjustBaseCenterHealthForMaxHealthChange(
                    -getBaseCenterHitPointsBonus(wipeBlock)
            );
            clearBlockDamage(blockPos);
            updateBaseCenterDamage();
            // 512 is the recursion limit passed through to the world's block-destroy call.
            f_58857_.m_7740_(blockPos, false, attacker, 512);
        } else {
            updateBlockDamage(blockPos, wipeBlock);
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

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
        // Both halves must be tracked. If either half has become invalid, both halves are removed
        // from tracking and no damage is applied.
        if (footWipeBlock == null || headWipeBlock == null
            || f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }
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
        // Damage is applied to the weaker half, and both halves then share the result, floored at
        // 0. For example, with healths 30 and 50 and a hit of 10, both become 20.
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

        // Destroying either half removes the whole sleeping bag. Otherwise the crack overlay is
        // refreshed only where the destroy stage actually changed.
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

    public boolean canRepairWipeBlock(BlockPos blockPos) {
        WipeBlock wipeBlock = wipeBlocks.get(blockPos);
        return wipeBlock != null
               && f_58857_ != null
               && isValidBaseBuiltBlock(blockPos)
               && wipeBlock.isDamaged();
    }

    private boolean canRepairWipeBlockPair(
            BlockPos firstPos,
            BlockPos sleepingBagHeadPos
    ) {
        return canRepairWipeBlockPair(
                firstPos,
                sleepingBagHeadPos,
                wipeBlocks.get(firstPos),
                wipeBlocks.get(
                        sleepingBagHeadPos
                )
        );
    }

    private boolean canRepairWipeBlockPair(
            BlockPos firstPos,
            BlockPos sleepingBagHeadPos,
            @Nullable WipeBlock firstHitPoints,
            @Nullable WipeBlock sleepingBagHeadHitPoints
    ) {
        return hasValidWipeBlockPair(
                firstPos,
                sleepingBagHeadPos,
                firstHitPoints,
                sleepingBagHeadHitPoints
        )
               && (firstHitPoints.isDamaged()
                   || sleepingBagHeadHitPoints
                       .isDamaged());
    }

    private boolean hasValidWipeBlockPair(
            BlockPos firstPos,
            BlockPos sleepingBagHeadPos,
            @Nullable WipeBlock firstHitPoints,
            @Nullable WipeBlock sleepingBagHeadHitPoints
    ) {
        return firstHitPoints != null
               && sleepingBagHeadHitPoints != null
               && f_58857_ != null
               && isValidBaseBuiltBlock(firstPos)
               && isValidBaseBuiltBlock(sleepingBagHeadPos);
    }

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
        // A negative destroy progress means the block is no longer damaged, so the crack overlay
        // is cleared. Otherwise the overlay is updated only when the stage has changed.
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

    private boolean repairWipeBlockPair(
            BlockPos firstPos,
            BlockPos sleepingBagHeadPos,
            double amount
    ) {
        WipeBlock firstHitPoints = wipeBlocks.get(firstPos);
        WipeBlock sleepingBagHeadHitPoints = wipeBlocks.get(
                sleepingBagHeadPos
        );
        if (firstHitPoints == null || sleepingBagHeadHitPoints == null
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
                sleepingBagHeadPos,
                sleepingBagHeadHitPoints
        );
        // If either half was invalid, tracking is cleaned up and synced, but no repair is done.
        if (changed) {
            updateBaseCenterDamage();
            m_6596_();
            syncBlockEntityData();
            return false;
        }
        if (!firstHitPoints.isDamaged()
            && !sleepingBagHeadHitPoints.isDamaged()) {
            return false;
        }

        int firstProgressBefore = firstHitPoints.getDestroyProgress();
        int headProgressBefore = sleepingBagHeadHitPoints.getDestroyProgress();
        double nextHealth = getSynchronizedRepairHealth(
                firstHitPoints,
                sleepingBagHeadHitPoints,
                amount
        );
        firstHitPoints.setHealth(nextHealth);
        sleepingBagHeadHitPoints.setHealth(nextHealth);
        updateRepairedBlockDamage(
                firstPos,
                firstHitPoints,
                firstProgressBefore
        );
        updateRepairedBlockDamage(
                sleepingBagHeadPos,
                sleepingBagHeadHitPoints,
                headProgressBefore
        );

        m_6596_();
        syncBlockEntityData();
        return true;
    }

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

    private boolean willRepairWipeBlockPairFully(
            BlockPos firstPos,
            BlockPos sleepingBagHeadPos,
            double amount
    ) {
        WipeBlock firstHitPoints = wipeBlocks.get(firstPos);
        WipeBlock sleepingBagHeadHitPoints = wipeBlocks.get(
                sleepingBagHeadPos
        );
        if (amount <= 0.0
            || !canRepairWipeBlockPair(
                    firstPos,
                    sleepingBagHeadPos,
                    firstHitPoints,
                    sleepingBagHeadHitPoints
            )) {
            return false;
        }
        double nextHealth = getSynchronizedRepairHealth(
                firstHitPoints,
                sleepingBagHeadHitPoints,
                amount
        );
        // A full repair requires the shared health to reach both halves' maxima. When the maxima
        // differ this cannot happen, because the shared value is capped at the lower one.
        return nextHealth >= firstHitPoints.getMaxHealth()
               && nextHealth >= sleepingBagHeadHitPoints.getMaxHealth();
    }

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

    private static double getSynchronizedRepairHealth(
            WipeBlock firstHitPoints,
            WipeBlock sleepingBagHeadHitPoints,
            double amount
    ) {
        // Both halves of a pair end up with one shared health value, capped at the lower of the
        // two maxima. Repair starts from the weaker half. If the stronger half is already above
        // `commonHealth + amount`, the pair jumps to that stronger value, capped at the lower max.
        // For example, with healths 10 and 40, max 50 and amount 5, the result is 40. With the
        // same healths and amount 35, the result is 45.
        double lowerMaxHealth = Math.min(
                firstHitPoints.getMaxHealth(),
                sleepingBagHeadHitPoints.getMaxHealth()
        );
        double commonHealth = Math.min(
                firstHitPoints.getHealth(),
                sleepingBagHeadHitPoints.getHealth()
        );
        double higherHealth = Math.max(
                firstHitPoints.getHealth(),
                sleepingBagHeadHitPoints.getHealth()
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

    private boolean repairWithStorage(
            @Nullable RepairPlan repairPlan,
            boolean syncToClient
    ) {
        if (f_58857_ == null || f_58857_.m_5776_() || repairPlan == null) {
            return false;
        }
        // Resources are consumed before the plan is applied, so a failed charge leaves health
        // unchanged.
        if (!consumeRepairResources(repairPlan.repairCost())) {
            return false;
        }

        applyRepairPlan(repairPlan);
        m_6596_();
        // The block entity is always marked as changed, but the client sync can be deferred. This
        // allows batched repairs to sync once.
        if (syncToClient) {
            syncBlockEntityData();
        }
        return true;
    }

    private boolean repairBaseCenterWithStorage(
            double amount,
            boolean syncToClient
    ) {
        BaseCenterRepairPlan repairPlan = createBaseCenterRepairPlan(amount);
        // The plan is built before the world checks. The charge only happens when every earlier
        // check passes.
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

    private boolean repairBaseCenterWithAvailableStorage(
            double amount,
            boolean syncToClient
    ) {
        BaseCenterRepairPlan repairPlan = createBaseCenterRepairPlan(amount);
        if (f_58857_ == null || f_58857_.m_5776_() || repairPlan == null) {
            return false;
        }
        // First the full requested repair is tried; if storage cannot cover it, a smaller amount
        // is searched for.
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
        // An affordable amount at or below the epsilon counts as nothing to repair. The plan is
        // then rebuilt and charged again, because the cost is derived from the amount.
        if (affordableAmount <= 0.0000001) {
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
        // Binary search for the largest affordable repair amount between 0 and the requested
        // amount. After 24 halvings the interval is amount / 2^24, so a 100 HP request is resolved
        // to about 0.000006 HP. The invariant is that `low` is always affordable, unless it is
        // still 0.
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
        // If nothing above the epsilon is affordable, the block is left untouched. This also
        // catches the case where even a tiny repair fails the resource check.
        if (low <= 0.0000001) {
            return false;
        }
        return repairAutomaticallyWithStorage(createAutomaticRepairPlan(
                pos,
                state,
                wipeBlock,
                low
        ));
    }

    public RepairEstimate estimateAutomaticRepair(long nowMillis) {
        if (f_58857_ == null || f_58857_.m_5776_() || isSiege() || isRecovering()) {
            return new RepairEstimate(false, 0L, 0.0);
        }

        double percent = RaidBalance.automaticRepairPercent();
        // The interval setting is in ticks; multiplying by 50 converts it to milliseconds (one
        // tick is 50 ms). The minimum of 1 keeps the result non-zero.
        long interval = Math.max(
                1L,
                RaidBalance.automaticRepairInterval() * 50L
        );
        if (percent <= 0.0) {
            return new RepairEstimate(false, 0L, 0.0);
        }

        // Order of the entries: logs, stones, scrap metal, water. The `required` array below uses
        // the same indexes. Usage already consumed is subtracted, and the result is clamped at
        // zero.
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
            // The Center's own position is skipped here; the Center is estimated separately below
            // from its own health and cost.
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
            double fullWaterCost = state.m_60713_(BlockRegistry.CONCRETE_BLOCK.get())
                    || state.m_60713_(BlockRegistry.CONCRETE_SLAB.get())
                    || state.m_60713_(BlockRegistry.CONCRETE_STAIRS.get())
                    ? Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get()
                    : 0.0;
            profiles.add(new HealthProfile(
                    wipeBlock.getMaxHealth(),
                    missingRatio,
                    repairCost,
                    fullWaterCost
            ));
            canRepairNow |= canApplyAutomaticRepair(createAutomaticRepairPlan(
                    pos,
                    state,
                    wipeBlock,
                    wipeBlock.getMaxHealth() * percent
            ));
            // The division by `percent` is safe here, because a `percent` of zero or less has
            // already returned above.
            maxFactor = Math.max(maxFactor, missingRatio / percent);
        }

        // The Center is only included in the estimate when no built blocks are damaged. This
        // assignment overwrites `canRepairNow` rather than OR-ing into it, so the Center's
        // affordability alone decides the result.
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
        // Binary search over the number of repair cycles, measured in units of `percent`, that
        // stored resources can pay for. The upper bound `maxFactor` is the largest missing ratio
        // divided by the percent, which is enough cycles to fully repair every profile. For
        // example, with percent 0.1 and a block missing 0.35 of its HP, that block needs 3.5
        // cycles.
        for (int step = 0; step < 32; step++) {
            double middle = (low + high) * 0.5;
            double[] required = new double[4];
            for (HealthProfile profile : profiles) {
                // Each profile is capped at its own missing ratio, so once a block is full it
                // stops adding cost. With percent 0.1, middle 5 and a missing ratio of 0.35, the
                // factor is 0.35, not 0.5.
                double factor = Math.min(
                        profile.missingRatio(),
                        percent * middle
                );
                required[0] += profile.cost().logs() * factor;
                required[1] += profile.cost().stones() * factor;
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
        if (low <= 0.0000001) {
            return new RepairEstimate(false, 0L, 0.0);
        }
        double repairableHp = 0.0;
        for (HealthProfile profile : profiles) {
            repairableHp += profile.maxHp()
                    * Math.min(profile.missingRatio(), percent * low);
        }
        // Duration is cycles times the interval in milliseconds, rounded up. For example, 3.5
        // cycles at a 1000 ms interval gives 3500 ms.
        return new RepairEstimate(
                true,
                (long) Math.ceil(low * interval),
                repairableHp
        );
    }

}
