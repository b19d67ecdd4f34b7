package app.base2;

import addons.core.OfflineProtectionData;

import base.BaseLandOwner;
import base.LevelExtension;
import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.base.BaseUnderSiegeEvent;
import item.ModItems2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import raid.damage.RaidBalance;
import recipes.InventoryHelper;
import repair.RepairCost;
import repair.RepairCostLookup;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    private GameProfile ownerId;
    private UUID baseId;

    private final Map<BlockPos, WipeBlock> wipeBlocks = new HashMap<>();
    private final Set<UUID> siegeWarningRecipients = new HashSet<>();
    private double centerHealth = RaidBalance.baseCenterBaseHp();
    private long offlineRaidProtectionSinceMillis;
    private boolean offlineRaidProtectionActive;
    private long lastSecureTransitionMillis;
    private long baseCenterRaidDamageSequence;

    private long siegeUntilGameTime;
    private long recoveringUntilGameTime;
    private long siegeStartedAtMillis;
    private long siegeUntilMillis;
    private long siegeDurationMillis;
    private long siegeTimerStartedAtMillis;
    private long recoveringUntilMillis;
    private int storedSplitLogs;
    private int storedStonePebbles;
    private int storedScrapMetal;
    private double storedSplitLogUsage;
    private double storedStonePebbleUsage;
    private double storedScrapMetalUsage;
    private int storedNormalBaseShields;
    private int storedPremiumBaseShields;

    public double getBaseCenterHealth() {
        return Mth.m_14008_(centerHealth, 0.0D, getBaseCenterMaxHealth());
    }

    public double getRaidHealth(BlockPos pos) {
        double protectionMultiplier = getActiveOfflineRaidProtectionMultiplier();
        // The center block's own position uses the center HP. Every other position uses its
        // tracked wipe block, and an untracked position gives 0.
        if (pos.equals(this.f_58858_)) {
            return getBaseCenterHealth() * protectionMultiplier;
        }
        WipeBlock blockState = wipeBlocks.get(pos);
        return blockState == null ? 0.0D : blockState.getHealth() * protectionMultiplier;
    }

    public long getBaseCenterRaidDamageSequence() {
        return baseCenterRaidDamageSequence;
    }

    public double getBaseCenterBaseHealth() {
        return RaidBalance.baseCenterBaseHp();
    }

    public double getBaseCenterBonusHealth() {
        return Math.max(0.0D, getBaseCenterMaxHealth() - RaidBalance.baseCenterBaseHp());
    }

    public double getBaseCenterTotalHealth() {
        return getBaseCenterMaxHealth();
    }

    public int getMaxHealth() {
        // Rounding up means a fractional max health never shows or costs less than the real value.
        return (int) Math.ceil(getBaseCenterMaxHealth());
    }

    @Nullable
    public String getRaidHitPointsText(BlockPos pos) {
        double protectionMultiplier = getActiveOfflineRaidProtectionMultiplier();
        if (pos.equals(this.f_58858_)) {
            return formatHitPoints(
                getBaseCenterHealth() * protectionMultiplier,
                getBaseCenterMaxHealth() * protectionMultiplier
            );
        }

        WipeBlock blockState = wipeBlocks.get(pos);
        // Unlike getRaidHealth, the text also requires the position to still hold a valid
        // base-built block. Otherwise it returns null.
        if (blockState == null || !isValidBaseBuiltBlock(pos)) {
            return null;
        }

        return formatHitPoints(
            blockState.getHealth() * protectionMultiplier,
            blockState.getMaxHealth() * protectionMultiplier
        );
    }

    private double getActiveOfflineRaidProtectionMultiplier() {
        // The protection state is refreshed only on the server. Otherwise the last synced flag is
        // used.
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            refreshOfflineRaidProtection();
        }
        return offlineRaidProtectionActive ? RaidBalance.offlineRaidProtectionHpMultiplier() : 1.0D;
    }

    private void refreshOfflineRaidProtection() {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel) || baseId == null) {
            return;
        }

        BaseLandOwner owner = LevelExtension.get(serverLevel)
            .getOwnerStorage()
            .findOwner(baseId)
            .filter(BaseLandOwner.class::isInstance)
            .map(BaseLandOwner.class::cast)
            .orElse(null);
        // A base with no land owner record never gets offline protection.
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
            // Any online owner, admin, trusted player or member resets the offline start, so the
            // full delay must pass again.
            OfflineProtectionData.get(server).setOfflineSince(baseId, 0L);
            setOfflineRaidProtectionState(0L, false);
            return;
        }
        // A siege or recovery cannot switch protection on. Protection that is already active stays
        // active, and an inactive state is reset to zero.
        if (isSiege() || isRecovering()) {
            if (!offlineRaidProtectionActive) {
                setOfflineRaidProtectionState(0L, false);
            }
            return;
        }

        long now = System.currentTimeMillis();
        OfflineProtectionData offlineProtection = OfflineProtectionData.get(server);
        long offlineSince = offlineProtection.getOfflineSince(baseId);
        // A stored value of zero or less means no offline start has been recorded, so the first
        // offline check records the current time.
        if (offlineSince <= 0L) {
            offlineSince = now;
            offlineProtection.setOfflineSince(baseId, offlineSince);
        }
        // The offline clock never starts before the last secure transition. With offlineSince
        // 1000, lastSecureTransitionMillis 5000 and a delay of 3000, protection turns on at 8000,
        // not 4000.
        offlineSince = Math.max(offlineSince, lastSecureTransitionMillis);
        boolean protectionActive = now - offlineSince >= RaidBalance.offlineRaidProtectionDelay();
        setOfflineRaidProtectionState(offlineSince, protectionActive);
    }

    private void setOfflineRaidProtectionState(long offlineSinceMillis, boolean active) {
        // Returning early when nothing changed avoids marking the entity dirty on every HP query.
        // The client is synced only when the active flag flips, not when just the timestamp moves.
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

    public void basePlayerCameOnline() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        if (this.f_58857_ instanceof ServerLevel serverLevel && baseId != null) {
            OfflineProtectionData.get(serverLevel.m_142572_()).setOfflineSince(baseId, 0L);
        }
        setOfflineRaidProtectionState(0L, false);
    }

    public RepairCost getBaseRepairResources() {
        if (this.f_58857_ == null) {
            return RepairCost.EMPTY;
        }

        RepairCost ingredients = getBaseCenterRepairResources();

        for (Map.Entry<BlockPos, WipeBlock> wipeBlock : wipeBlocks.entrySet()) {
            BlockPos pos = wipeBlock.getKey();
            WipeBlock blockState = wipeBlock.getValue();
            BlockState state = this.f_58857_.m_8055_(pos);
            if (!isValidBaseBuiltBlock(pos, state)) {
                continue;
            }

            double missingPercentage = getRepairMissingHealthRatio(pos, state, blockState);
            if (missingPercentage <= 0.0D) {
                continue;
            }

            // Blocks without a repair cost entry add nothing to the total.
            RepairCost repair = RepairCostLookup.forBlockState(state).orElse(null);
            if (repair != null) {
                ingredients = ingredients.plus(repair.scale(missingPercentage));
            }
        }
        return ingredients;
    }

    public RepairCost getBaseRepairResourceConsumption() {
        RepairCost repairResources = getBaseRepairResources();
        // Fractional usage carried over from earlier repairs is added in before the amount is
        // converted to whole items.
        return new RepairCost(
            getWholeRepairResourceUsage(storedSplitLogUsage + repairResources.getSplitLogs()),
            getWholeRepairResourceUsage(storedStonePebbleUsage + repairResources.getStonePebbles()),
            getWholeRepairResourceUsage(storedScrapMetalUsage + repairResources.getScrapMetal())
        );
    }

    public RepairCost getBaseStorageResources() {
        return new RepairCost(storedSplitLogs, storedStonePebbles, storedScrapMetal);
    }

    private RepairCost getBaseCenterRepairResources() {
        if (!canRepairBaseCenter()) {
            return RepairCost.EMPTY;
        }

        int maxHealth = getMaxHealth();
        // The missing share of health is clamped to the range 0 to 1. With maxHealth 200 and
        // health 50, it is 0.75 of the full repair cost.
        double missingPercentage = Mth.m_14008_((double) (maxHealth - getBaseCenterHealth()) / (double) maxHealth, 0.0D, 1.0D);
        if (missingPercentage <= 0.0D) {
            return RepairCost.EMPTY;
        }

        return RepairCostLookup.forMaxHealth(maxHealth)
            .map(repair -> repair.scale(missingPercentage))
            .orElse(RepairCost.EMPTY);
    }

    public boolean importShieldStorageResources(Player player) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return false;
        }

        int premiumShieldsMoved = importShieldStorageResource(player, ModItems2.baseShieldPremium.get());
        storedPremiumBaseShields += premiumShieldsMoved;

        int shieldsMoved = importShieldStorageResource(player, ModItems2.baseShieldNormal.get());
        storedNormalBaseShields += shieldsMoved;

        // The counts were already added above, so false means neither shield type moved anything.
        if (premiumShieldsMoved <= 0 && shieldsMoved <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean exportShieldStorageResources(Player player) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return false;
        }

        int premiumShieldsMoved = exportBaseStorageResource(player, ModItems2.baseShieldPremium.get(), storedPremiumBaseShields);
        // Only what actually fit into the inventory is subtracted, so any overflow stays in
        // storage.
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

    public boolean canConsumeRepairResources(@Nullable Player player, RepairCost repairResources) {
        return canConsumeRepairResource(player, ModItems2.splitLog.get(), storedSplitLogs, storedSplitLogUsage, repairResources.getSplitLogs())
            && canConsumeRepairResource(player, ModItems2.stonePebble.get(), storedStonePebbles, storedStonePebbleUsage, repairResources.getStonePebbles())
            && canConsumeRepairResource(player, ModItems2.scrapMetal.get(), storedScrapMetal, storedScrapMetalUsage, repairResources.getScrapMetal());
    }

    public boolean consumeRepairResources(@Nullable Player player, RepairCost repairResources) {
        // All three resources are checked before any is taken, so a failed call consumes nothing.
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

    private int importBaseStorageResource(Player player, Item item, int storedCount) {
        int inventoryCount = countInventoryItem(player, item);
        if (inventoryCount <= 0) {
            return 0;
        }

        int moveCount = getBaseStorageInsertableCount(storedCount, inventoryCount);
        return removeFromInventory(player, item, moveCount);
    }

    private int importShieldStorageResource(Player player, Item item) {
        int inventoryCount = countInventoryItem(player, item);
        if (inventoryCount <= 0) {
            return 0;
        }

        int moveCount = getShieldStorageInsertableCount(inventoryCount);
        return removeFromInventory(player, item, moveCount);
    }

    private static int exportBaseStorageResource(Player player, Item item, int storedCount) {
        if (storedCount <= 0) {
            return 0;
        }
        return addToInventory(player, item, storedCount);
    }

    // Tops up the partly filled stack first, then uses the free slots of the 160-slot storage.
    private int getBaseStorageInsertableCount(int storedCount, int inventoryCount) {
        // This is the room left in the last partly filled stack of 64. A stored count of 130
        // leaves 130 % 64 = 2 items in it, so 62 fit. A count of zero or an exact multiple of 64
        // leaves no partial stack.
        int stackCapacity = storedCount <= 0 || storedCount % 64 == 0 ? 0 : 64 - storedCount % 64;
        int directlyInsertable = Math.min(inventoryCount, stackCapacity);
        int remainingCount = inventoryCount - directlyInsertable;
        if (remainingCount <= 0) {
            return directlyInsertable;
        }

        int availableSlots = 160 - getBaseStorageUsedSlotCount();
        if (availableSlots <= 0) {
            return directlyInsertable;
        }

        // Each free slot holds 64 items. With 157 of the 160 slots in use, 3 are free, so up to
        // 192 more items fit beyond the top-up.
        return directlyInsertable + Math.min(remainingCount, availableSlots * 64);
    }

    private int getShieldStorageInsertableCount(int inventoryCount) {
        // Shields have a flat cap of 160 items. The max with zero keeps the result from going
        // negative when storage is already above the cap.
        return Math.max(0, Math.min(inventoryCount, 160 - getShieldStorageBaseShields()));
    }

    private int getBaseStorageUsedSlotCount() {
        return getBaseStorageSlotCount(storedSplitLogs)
            + getBaseStorageSlotCount(storedStonePebbles)
            + getBaseStorageSlotCount(storedScrapMetal);
    }

    private static int getBaseStorageSlotCount(int storedCount) {
        // This is ceiling division. 64 items take one slot, and 65 items take two.
        return storedCount <= 0 ? 0 : (storedCount + 64 - 1) / 64;
    }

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

    private static int removeFromInventory(Player player, Item item, int count) {
        if (count <= 0) {
            return 0;
        }

        int movedCount = 0;
        Inventory inventory = player.m_150109_();
        // The main inventory list is drained first. The method returns as soon as the requested
        // count is reached and touches the second list only if needed.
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

    private static int addToInventory(Player player, Item item, int count) {
        if (count <= 0) {
            return 0;
        }

        Inventory inventory = player.m_150109_();
        int remainingCount = count;
        remainingCount = fillExistingInventoryStacks(inventory, item, remainingCount);
        remainingCount = fillEmptyInventorySlots(inventory, item, remainingCount);
        // The inventory is marked changed only if at least one item was placed.
        if (remainingCount != count) {
            inventory.m_6596_();
        }
        return count - remainingCount;
    }

    private static int fillExistingInventoryStacks(Inventory inventory, Item item, int count) {
        int remainingCount = count;
        // Existing matching stacks are topped up in export slot order before any empty slot is
        // used.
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
        ArrayList<Integer> slotOrder = new ArrayList<>(inventory.f_35974_.size());
        addInventorySlotsRightToLeft(slotOrder, inventory, 0, 8);
        addInventorySlotsRightToLeft(slotOrder, inventory, 27, 35);
        addInventorySlotsRightToLeft(slotOrder, inventory, 18, 26);
        addInventorySlotsRightToLeft(slotOrder, inventory, 9, 17);
        return slotOrder.stream().mapToInt(Integer::intValue).toArray();
    }

    private static void addInventorySlotsRightToLeft(ArrayList<Integer> slotOrder, Inventory inventory, int startInclusive, int endInclusive) {
        // The end is clamped so an inventory with fewer slots does not index past its end.
        int clampedEnd = Math.min(endInclusive, inventory.f_35974_.size() - 1);
        for (int index = clampedEnd; index >= startInclusive; index--) {
            slotOrder.add(index);
        }
    }

    private static int removeStackItems(ItemStack stack, Item item, int count) {
        if (count <= 0 || !stack.m_150930_(item)) {
            return 0;
        }

        int movedCount = Math.min(stack.m_41613_(), count);
        stack.m_41774_(movedCount);
        return movedCount;
    }

    public void markSiege() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        long now = System.currentTimeMillis();
        long newUntil = this.f_58857_.m_46467_() + RaidBalance.siegeDurationTicks();
        // Ticks are converted at 50 ms each. A duration of 6000 ticks gives a deadline 300000 ms
        // from now.
        long newUntilMillis = now + Math.max(0L, RaidBalance.siegeDurationTicks()) * 50L;
        // A new hit only ever extends the siege and never shortens it. A hit that does not extend
        // it only warns online members who have not been warned yet.
        if (siegeUntilMillis >= newUntilMillis) {
            if (isSiege()) {
                notifyBaseMembersOfSiege();
            }
            return;
        }

        // This must be read before the siege fields are updated, or an ongoing siege would never
        // count as new.
        boolean startedNewSiege = !isSiege();
        if (startedNewSiege) {
            siegeStartedAtMillis = now;
            siegeDurationMillis = Math.max(0L, RaidBalance.siegeDurationTicks()) * 50L;
            // Clearing the recipients lets every member be warned again for a new siege.
            siegeWarningRecipients.clear();
        }
        siegeUntilGameTime = newUntil;
        siegeUntilMillis = newUntilMillis;
        siegeTimerStartedAtMillis = now;
        siegeDurationMillis = Math.max(0L, newUntilMillis - now);
        // Starting or extending a siege ends any recovery period.
        recoveringUntilGameTime = 0L;
        recoveringUntilMillis = 0L;
        m_6596_();
        syncBlockEntityData();
        notifyBaseMembersOfSiege();
        if (startedNewSiege) {
            postBaseUnderSiegeEvent();
        }
    }

    private void notifyBaseMembersOfSiege() {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel) || baseId == null) {
            return;
        }

        BaseLandOwner owner = LevelExtension.get(serverLevel)
            .getOwnerStorage()
            .findOwner(baseId)
            .filter(BaseLandOwner.class::isInstance)
            .map(BaseLandOwner.class::cast)
            .orElse(null);
        if (owner == null) {
            return;
        }

        PlayerList playerList = serverLevel.m_142572_().m_6846_();
        ServerPlayer ownerPlayer = playerList.m_11259_(owner.getOwnerId());
        // Set.add returns false for a player already warned, so each player gets at most one
        // warning per siege.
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
        // The owner is removed here because the owner gets the separate owner message above.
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

    private boolean canPostBaseLifecycleEvent() {
        return this.f_58857_ instanceof ServerLevel
            && baseId != null
            && ownerId != null;
    }

    private void postBaseUnderSiegeEvent() {
        // The event needs a server level, a base id and an owner profile, and it is skipped if any
        // is missing.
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

    private record ResourceConsumeResult(int storedCount, double usage) {
    }
}
