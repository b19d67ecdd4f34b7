package app.base2;

import base.BaseTier;
import base.ShieldActivation;
import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import menu.BaseMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import raid.damage.RaidBalance;
import repair.RepairCost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block entity of the base center. Holds the base's owner, its blocks, raid, shield and storage state
 * and writes all of it to NBT.
 */
public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {

    private GameProfile ownerId;
    private UUID baseId;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Map<BlockPos, WipeBlock> wipeBlocks = new HashMap<>();
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    private double centerHealth = RaidBalance.baseCenterBaseHp();
    private long offlineRaidProtectionSinceMillis;
    private boolean offlineRaidProtectionActive;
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
    private final ArrayList<ShieldActivation> shieldActivationHistory = new ArrayList<>();
    private BaseTier activeShieldType = BaseTier.NORMAL;

    @Override
    public void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        // The owner and base id are written only when present. A missing key on load therefore
        // means null rather than a default value.
        if (ownerId != null) {
            tag.m_128365_("Owner", NbtUtils.m_129230_(new CompoundTag(), ownerId));
        }
        if (baseId != null) {
            tag.m_128362_("BaseId", baseId);
        }
        ListTag playerBlocksTag = new ListTag();
        for (BlockPos pos : playerBlocks) {
            CompoundTag playerBlockTag = new CompoundTag();
            // Positions are packed into a single long each. The loader must unpack them with the
            // matching BlockPos decode.
            playerBlockTag.m_128356_("Pos", pos.m_121878_());
            playerBlocksTag.add(playerBlockTag);
        }
        tag.m_128365_("PlayerBlocks", playerBlocksTag);
        // Health is clamped to 0..tracked max only in the written tag; the field itself is left
        // unchanged.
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
        // The resource counts and their fractional pending usage are kept together under Storage,
        // so partial usage carries over across saves.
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
        // The enum is stored by name, so renaming a BaseTier constant breaks loading of existing
        // saves.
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
            // WipeBlock.save writes into the same compound as Pos, so its keys must never collide
            // with "Pos".
            wipeBlock.save(wipeBlockTag);
            wipeBlocksTag.add(wipeBlockTag);
        });
        tag.m_128365_("WipeBlocks", wipeBlocksTag);
        ListTag concreteTag = new ListTag();
        for (ConcreteWaterEntry entry : concreteWaterEntries.values()) {
            CompoundTag concreteEntryTag = new CompoundTag();
            // Only the main position is written as a key. On load, entries are keyed however the
            // loader chooses, and the full member list is stored separately under Positions.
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

    @Override
    public Packet<ClientGamePacketListener> m_183216_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public @NotNull CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // The client update tag is built from the full save data, so everything written to disk is
        // also sent to clients.
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // An update tag goes through the normal load path, so the client state is rebuilt from the
        // same keys that saveAdditional writes.
        m_142466_(tag);
    }

    @Override
    public @NotNull Component m_5446_() {
        return new TranslatableComponent("container.base_center_title");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, @NotNull Inventory inventory, @NotNull Player player) {
        // The menu gets this block entity's position so it can find the base center again.
        return new BaseMenu(containerId, inventory, f_58858_);
    }

    private record WipeRepairPlan(BlockPos firstPos, @Nullable BlockPos secondPos, WipeBlock firstHitPoints,
            @Nullable WipeBlock secondHitPoints, double repair, double repairedHealth, RepairCost repairCost) { }

    private record RepairAmount(double repair, RepairCost repairCost) { }

    public record RepairStatus(boolean active, long estimatedDurationMillis, double repairableHp) { }

    private record RepairEstimate(double maxHp, double missingRatio, RepairCost cost, double fullWaterCost) { }

    private record ResourceConsumeResult(int storedCount, double usage) { }

    private record BedPositions(BlockPos footPos, BlockPos headPos) { }

    private record BlockPair(BlockPos firstPos, BlockPos secondPos) { }

    private record ProgressUpdate(boolean changed, boolean progressChanged) { }

    private record UpdateResult(boolean changed, boolean sync) { }

    /**
     * Water bookkeeping for one group of concrete blocks, keyed by its main position. The position
     * list is held by reference, not copied.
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
            // A negative processing timestamp is raised to 0, and negative fractional usage to 0.
            // The other timestamps and the fractional damage are kept exactly as given.
            this.nextProcessingTimestamp = Math.max(0L, nextProcessingTimestamp);
            this.waterStarvationStartTimestamp = waterStarvationStartTimestamp;
            this.lastWaterDamageTimestamp = lastWaterDamageTimestamp;
            this.fractionalWaterDamage = fractionalWaterDamage;
            this.fractionalWaterUsage = Math.max(0.0D, fractionalWaterUsage);
        }
    }

    /**
     * Hit points of one tracked block. Health always stays within 0..maxHealth apart from damage
     * called with a negative amount, and maxHealth is at least 1.
     */
    private static final class WipeBlock {
        private final double maxHealth;

        private double health;

        private WipeBlock(double initialHealth, double initialMaxHealth) {
            // Max health is floored at 1 so the ratio in getMissingHealthRatio never divides by
            // zero, and the health clamp below always has a non-empty range.
            this.maxHealth = Math.max(1.0D, initialMaxHealth);
            // Health is kept within 0..maxHealth on construction, so loaded or created values out
            // of range are pulled back in.
            this.health = Mth.m_14008_(initialHealth, 0.0D, this.maxHealth);
        }

        static WipeBlock create(double initialHealth) {
            // A new block starts at full health, because health and max are the same value.
            return new WipeBlock(initialHealth, initialHealth);
        }

        static WipeBlock load(CompoundTag tag) {
            // Tag type 99 matches any numeric tag. The capitalised key is preferred and the
            // lower-case key is read only as a fallback, so both spellings load; save only ever
            // writes the capitalised form.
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
            // Only the lower bound is applied here; damage never drives health below 0, and a
            // negative amount can raise it with no upper clamp.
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
            // The ratio is clamped to 0..1. Example: health 25 of max 100 gives 0.75.
            return Mth.m_14008_((this.maxHealth - this.health) / this.maxHealth, 0.0D, 1.0D);
        }

        boolean willRepairFully(double amount) {
            // This checks against the unclamped sum, whereas repair itself clamps to maxHealth, so
            // an overshooting amount still counts as a full repair.
            return this.health + amount >= this.maxHealth;
        }

        boolean isDestroyed() {
            return this.health <= 0.0D;
        }

        int getDestroyProgress() {
            return getDestroyProgress(this.health, this.maxHealth);
        }

        static int getDestroyProgress(double healthValue, double maxHealthValue) {
            // Damage fraction is taken against maxHealth floored at 1, so a zero or negative max
            // never divides by zero.
            double damageFraction = 1.0D - (healthValue / Math.max(1.0D, maxHealthValue));
            // Full or over-full health yields -1, which callers can use to mean no crack overlay
            // at all.
            if (damageFraction <= 0.0D) {
                return -1;
            }
            // Damage is mapped to ten stages 0 to 9. Example: health 35 of max 100 gives fraction
            // 0.65, floor(6.5) is 6; health 0 gives floor(10.0) = 10, clamped to 9.
            return Mth.m_14045_((int) Math.floor(damageFraction * 10.0D), 0, 9);
        }
    }
}
