/*
 * Runs a water pump block that turns filled drink containers into stored water and empty
 * containers, and also gains water from rain, snow and a slow free trickle. Time is measured in
 * wall-clock milliseconds: updateProcessing credits the time since the last call as progress on
 * one active input slot, and inventory changes call it first so past time is counted with the old
 * contents. The server tick runs every 20 ticks and performs processing, rain catch-up and free
 * water in that order. Stored water is capped by the configured capacity, and every change is
 * pushed to clients and to the owning base's centre block entity.
 */
package app.base2;

import addons.core.RainHistoryData;

import menu.PumpMenu;

import blocks.PumpBlock;

import base.LevelExtension;
import base.BaseAccess;
import base.BaseLandOwner;

import com.craftingdead.survival.world.item.SurvivalItems;
import com.lorvolia.mod.config.Configuration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public class WaterPumpBlockEntity extends BlockEntity implements Container, MenuProvider, IAnimatable
{
    public static final int INPUT_SLOT_START = 0;
    /**
     * The input range is half-open, so slots 0, 1 and 2 are inputs; the output slot is the index
     * just past them.
     */
    public static final int INPUT_SLOT_END = 3;
    public static final int OUTPUT_SLOT = 3;
    public static final int SLOT_COUNT = 4;
    /**
     * Input slots take one item each, while the output slot may stack up to this many empty
     * containers before processing stalls.
     */
    public static final int SLOT_STACK_LIMIT = 3;
    /**
     * A single update may finish at most this many containers, even after a long gap; any further
     * progress is kept and finished by later updates.
     */
    private static final int MAX_CATCH_UP_COMPLETIONS = 3;
    private static final int PERIODIC_UPDATE_INTERVAL_TICKS = 20;
    /**
     * One rain interval of eligible rain time credits one configured rain or snow amount.
     */
    private static final long RAIN_COLLECTION_INTERVAL_MILLIS = 10_000L;
    /**
     * Free water is granted once every 60 periodic updates, since each update adds 20 ticks to the
     * counter.
     */
    private static final int FREE_WATER_INTERVAL_TICKS = 20 * 60;
    /**
     * While only the timer advances, the entity is marked for saving at most once per this many
     * milliseconds.
     */
    private static final long ACTIVE_PERSIST_INTERVAL_MILLIS = 1_000L;

    private static final String ITEMS_TAG = "Items";
    private static final String STORED_WATER_TAG = "StoredWater";
    private static final String ACTIVE_INPUT_SLOT_TAG = "ActiveInputSlot";
    private static final String LAST_PROCESS_TIMESTAMP_TAG = "LastProcessTimestamp";
    private static final String PROCESS_PROGRESS_TAG = "ProcessProgress";
    private static final String RAIN_CATCHMENT_KNOWN_TAG = "RainCatchmentKnown";
    private static final String RAIN_CATCHMENT_ELIGIBLE_TAG = "RainCatchmentEligible";
    private static final String OBSERVED_RAIN_MILLIS_TAG = "ObservedRainMillis";
    private static final String RAIN_REMAINDER_MILLIS_TAG = "RainRemainderMillis";

    private final AnimationFactory factory = GeckoLibUtil.createFactory(this);

    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    private int storedWater;
    /**
     * Index of the input slot being processed, or -1 when none is; load resets any out-of-range
     * value to -1.
     */
    private int activeInputSlot = -1;
    /**
     * Wall-clock time of the last processing update; zero or a later time than now makes the next
     * update set a new baseline and credit nothing.
     */
    private long lastProcessTimestamp;
    /**
     * Fraction of the active container that is done; it can pass 1.0 when the completion cap stops
     * the loop.
     */
    private double processProgress;
    private long lastActivePersistTimestamp;
    private boolean rainCatchmentKnown;
    private boolean rainCatchmentEligible;
    /**
     * Last rain-history value that was accounted for; the rain credited is the gap between this
     * and the current value.
     */
    private long observedRainMillis;
    /**
     * Eligible rain milliseconds left over after whole intervals were credited, carried into the
     * next check.
     */
    private long rainRemainderMillis;
    /**
     * Set while a rain catch-up is running, so a nested call returns at once.
     */
    private boolean applyingRainCatchUp;
    /**
     * Tick counter toward the next free water grant; it resets whenever the pump is full.
     */
    private int freeWaterGenerationTicks;

    /**
     * Exposes five ints to the menu: progress, stored water, capacity, active slot plus one, and
     * the selected container type's data value.
     */
    private final ContainerData data = new ContainerData()
    {
        @Override
        public int m_6413_(int index)
        {
            return switch(index)
            {
                // Progress is clamped to 1.0 and scaled to 0 to 10000, so 0.4567 is sent as 4567.
                case 0 -> (int) Math.round(Math.min(1.0, processProgress) * 10_000.0);
                case 1 -> storedWater;
                case 2 -> WaterPumpBlockEntity.getConfiguredCapacity();
                // Offset by one so "no active slot" (-1) is sent as 0.
                case 3 -> activeInputSlot + 1;
                case 4 -> WaterPumpBlockEntity.this.getSelectedContainerType().dataValue;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value)
        {
            switch(index)
            {
                case 0 -> processProgress = value / 10_000.0;
                case 1 -> storedWater = Math.max(0, value);
                case 3 -> activeInputSlot = value - 1;
                default -> {}
            }
        }

        @Override
        public int m_6499_()
        {
            return 5;
        }
    };

    public WaterPumpBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.waterPumpBlockEntity.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WaterPumpBlockEntity be)
    {
        // Runs once per second, staggered by position.
        if(Math.floorMod(level.m_46467_() + pos.m_121878_(), PERIODIC_UPDATE_INTERVAL_TICKS) != 0L)
            return;

        // If the pump is destroyed here, the rest of the update is skipped.
        if(PumpBlock.destroyUnsupportedTrackedPump(level, pos))
            return;

        be.updateProcessing(System.currentTimeMillis());
        if(level instanceof ServerLevel serverLevel)
            be.applyRainCatchUp(serverLevel);
        be.generateFreeWater(level, pos);
    }

    /**
     * The flag is cleared in a finally block, so an exception inside the catch-up cannot leave
     * later calls blocked.
     */
    public void applyRainCatchUp(ServerLevel level)
    {
        if(this.applyingRainCatchUp)
            return;

        this.applyingRainCatchUp = true;
        try
        {
            this.applyRainCatchUpInternal(level);
        }
        finally
        {
            this.applyingRainCatchUp = false;
        }
    }

    private void applyRainCatchUpInternal(ServerLevel level)
    {
        long observedAt = RainHistoryData.get(level).updateAndGet(level, System.currentTimeMillis());
        boolean canCollect = this.canCollectRain(level);

        /*
         * Without a baseline the first observation is only recorded. Later checks credit elapsed rain
         * in 10-second intervals while the pump can collect it.
         */
        if(!this.rainCatchmentKnown)
        {
            this.rainCatchmentKnown = true;
            this.rainCatchmentEligible = canCollect;
            this.observedRainMillis = observedAt;
            this.rainRemainderMillis = 0L;
            this.m_6596_();
            return;
        }

        // Clamped at zero, so a history value lower than the stored one credits nothing.
        long observedDelta = Math.max(0L, observedAt - this.observedRainMillis);
        boolean eligibilityChanged = this.rainCatchmentEligible != canCollect;
        // Only time from an eligible baseline counts. For example, a remainder of 4000 plus a
        // delta of 27000 gives 31000 ms, which is 3 intervals with 1000 left over.
        long eligibleMillis = this.rainCatchmentEligible ? saturatingAdd(this.rainRemainderMillis, observedDelta) : 0L;
        long intervals = eligibleMillis / RAIN_COLLECTION_INTERVAL_MILLIS;

        /*
         * Most checks do not collect water. Only mark the block entity dirty when the eligibility baseline
         * changes or collected rain/remainder changes.
         */
        if(!eligibilityChanged && intervals <= 0L && (this.rainCatchmentEligible || observedDelta < RAIN_COLLECTION_INTERVAL_MILLIS))
            return;

        // The remainder is kept only if the pump stays eligible; a change in eligibility drops it,
        // although intervals earned under the old state are still credited below.
        this.rainRemainderMillis = canCollect && !eligibilityChanged
                ? eligibleMillis % RAIN_COLLECTION_INTERVAL_MILLIS
                : 0L;
        this.observedRainMillis = observedAt;
        this.rainCatchmentEligible = canCollect;
        this.m_6596_();

        if(intervals > 0L)
        {
            Biome biome = level.m_204166_(this.f_58858_.m_7494_()).m_203334_();
            // The biome above the pump selects the snow amount or the rain amount.
            int amountPerInterval = biome.m_47530_() == Biome.Precipitation.SNOW
                    ? Configuration.SERVER_CONFIG.waterPumpSnowWaterAmount.get()
                    : Configuration.SERVER_CONFIG.waterPumpRainWaterAmount.get();
            // The product is capped at Integer.MAX_VALUE before the int cast, and addStoredWater
            // then clamps it to capacity; a zero or negative amount adds nothing.
            long creditedWater = intervals > Integer.MAX_VALUE / Math.max(1, amountPerInterval)
                    ? Integer.MAX_VALUE
                    : intervals * amountPerInterval;
            this.addStoredWater((int) creditedWater);
        }
    }

    /**
     * Clamps instead of wrapping; callers pass a non-negative right operand, so only the upper
     * bound matters.
     */
    private static long saturatingAdd(long left, long right)
    {
        return left > Long.MAX_VALUE - right ? Long.MAX_VALUE : left + right;
    }

    /**
     * The pump can collect only when the block above it passes the level's position check and its
     * biome has rain or snow precipitation.
     */
    private boolean canCollectRain(ServerLevel level)
    {
        BlockPos exteriorPos = this.f_58858_.m_7494_();
        Biome biome = level.m_204166_(exteriorPos).m_203334_();
        Biome.Precipitation precipitation = biome.m_47530_();
        return level.m_45527_(exteriorPos)
                && (precipitation == Biome.Precipitation.RAIN || precipitation == Biome.Precipitation.SNOW);
    }

    private void generateFreeWater(Level level, BlockPos pos)
    {
        // A full pump does not bank time toward free water; the counter starts again from zero
        // once there is room.
        if(this.storedWater >= WaterPumpBlockEntity.getConfiguredCapacity())
        {
            this.freeWaterGenerationTicks = 0;
            return;
        }

        this.freeWaterGenerationTicks += PERIODIC_UPDATE_INTERVAL_TICKS;
        if(this.freeWaterGenerationTicks < FREE_WATER_INTERVAL_TICKS)
            return;

        this.freeWaterGenerationTicks = 0;
        // The interval is used up even when no water is added, as happens for a pump inside an
        // active base.
        if(level instanceof ServerLevel serverLevel && !BaseAccess.isActiveBaseAt(serverLevel, pos))
            this.addStoredWater(Configuration.SERVER_CONFIG.waterPumpFreeWaterAmount.get());
    }

    @Override
    public void onLoad()
    {
        super.onLoad();

        // Catches up with the time that passed while the chunk was unloaded, using the saved
        // timestamp.
        if(this.f_58857_ != null && !this.f_58857_.m_5776_())
            this.updateProcessing(System.currentTimeMillis());
    }

    /**
     * Advances the active container by the elapsed milliseconds divided by that container type's
     * duration, then finishes up to three containers in a row. It marks the entity for saving and
     * syncs it when the slot or inventory changes, and saves at most once a second while only the
     * progress moves.
     */
    public void updateProcessing(long now)
    {
        if(this.f_58857_ == null || this.f_58857_.m_5776_())
            return;

        // Covers the first update and a clock that moved backwards: only the baseline is set, so
        // no progress is credited.
        if(this.lastProcessTimestamp <= 0L || now < this.lastProcessTimestamp)
        {
            this.lastProcessTimestamp = now;
            this.validateOrSelectActiveSlot();
            this.m_6596_();
            this.sync();
            return;
        }

        long deltaMillis = Math.max(0L, now - this.lastProcessTimestamp);
        this.lastProcessTimestamp = now;

        boolean changed = this.validateOrSelectActiveSlot();
        boolean timerMoved = false;
        int completions = 0;

        if(this.activeInputSlot >= 0 && this.canProcessSlot(this.activeInputSlot))
        {
            ContainerType type = this.getContainerType(this.items.get(this.activeInputSlot));
            // For example, with a duration of 30000 ms, a 45000 ms gap adds 1.5: one container
            // finishes, and 0.5 carries to the next container of the same type.
            this.processProgress += (double) deltaMillis / getConfiguredProcessDurationMillis(type);
            timerMoved = deltaMillis > 0L;

            while(true)
            {
                // The negated comparison also stops the loop if progress is not a number.
                if(!(this.processProgress >= 1.0) || completions >= MAX_CATCH_UP_COMPLETIONS
                        || this.activeInputSlot < 0 || !this.canProcessSlot(this.activeInputSlot))
                    break;

                this.processProgress -= 1.0;
                this.completeActiveContainer();
                completions++;
                changed = true;
                // The leftover progress is saved because selecting a new slot resets progress to
                // zero.
                double carriedProgress = this.processProgress;
                this.activeInputSlot = -1;

                // Completion freed the active slot; select the next container of the same type, if any.
                this.validateOrSelectActiveSlot();
                if(this.activeInputSlot < 0)
                {
                    this.processProgress = 0.0;
                    break;
                }
                this.processProgress = carriedProgress;
            }
        }

        // Progress is cleared when nothing can run, for example when the output slot is full or
        // there is not enough capacity.
        if(this.activeInputSlot < 0 || !this.canProcessSlot(this.activeInputSlot))
            this.processProgress = 0.0;

        boolean shouldPersist = completions > 0
                || changed
                || timerMoved && now - this.lastActivePersistTimestamp >= ACTIVE_PERSIST_INTERVAL_MILLIS;
        if(shouldPersist)
        {
            this.m_6596_();
            this.lastActivePersistTimestamp = now;
        }
        if(completions > 0 || changed)
            this.sync();
    }

    /**
     * Keeps or picks the active slot for the single loaded container type and returns whether the
     * slot or progress changed. Mixed or unknown inputs clear the selection.
     */
    private boolean validateOrSelectActiveSlot()
    {
        ContainerType type = this.getSelectedContainerType();
        if(type == ContainerType.INVALID || type == ContainerType.NONE)
        {
            boolean changed = this.activeInputSlot != -1 || this.processProgress != 0.0;
            this.activeInputSlot = -1;
            this.processProgress = 0.0;
            return changed;
        }

        // The current slot is kept whenever it is still usable, so its progress is not lost.
        if(this.activeInputSlot >= 0 && this.activeInputSlot < INPUT_SLOT_END
                && this.getContainerType(this.items.get(this.activeInputSlot)) == type
                && this.canProcessSlot(this.activeInputSlot))
            return false;

        // Otherwise the lowest usable input slot holding the selected type becomes active.
        for(int slot = INPUT_SLOT_START; slot < INPUT_SLOT_END; slot++)
        {
            if(this.getContainerType(this.items.get(slot)) == type && this.canProcessSlot(slot))
            {
                boolean changed = this.activeInputSlot != slot;
                this.activeInputSlot = slot;
                if(changed)
                    this.processProgress = 0.0;
                return changed;
            }
        }

        boolean changed = this.activeInputSlot != -1 || this.processProgress != 0.0;
        this.activeInputSlot = -1;
        this.processProgress = 0.0;
        return changed;
    }

    /**
     * A slot can run only if it holds a known container, its water fits under capacity, and the
     * output slot is empty or holds fewer than SLOT_STACK_LIMIT of that type's empty item.
     */
    private boolean canProcessSlot(int slot)
    {
        if(slot < INPUT_SLOT_START || slot >= INPUT_SLOT_END)
            return false;

        ContainerType type = this.getContainerType(this.items.get(slot));
        if(!type.isProcessable())
            return false;

        // The sum is taken in long, so large configured values cannot overflow past the capacity
        // check.
        if((long) this.storedWater + type.waterValue() > WaterPumpBlockEntity.getConfiguredCapacity())
            return false;

        ItemStack output = this.items.get(OUTPUT_SLOT);
        return output.m_41619_() || output.m_150930_(type.emptyItem()) && output.m_41613_() < SLOT_STACK_LIMIT;
    }

    /**
     * Assumes canProcessSlot passed for the active slot; it moves one container from input to
     * output and adds its water.
     */
    private void completeActiveContainer()
    {
        ItemStack input = this.items.get(this.activeInputSlot);
        ContainerType type = this.getContainerType(input);
        input.m_41774_(1);
        if(input.m_41619_())
            this.items.set(this.activeInputSlot, ItemStack.f_41583_);

        ItemStack output = this.items.get(OUTPUT_SLOT);
        if(output.m_41619_())
            this.items.set(OUTPUT_SLOT, new ItemStack(type.emptyItem()));
        else
            output.m_41769_(1);

        // Clamped to capacity, although canProcessSlot has already checked that the water fits.
        this.storedWater = Math.min(WaterPumpBlockEntity.getConfiguredCapacity(), this.storedWater + type.waterValue());
        this.syncOwningBasePlacementWater();
    }

    public boolean canPlaceInput(ItemStack stack)
    {
        ContainerType type = this.getContainerType(stack);
        if(!type.isProcessable())
            return false;

        // Only one container type may be loaded at a time.
        ContainerType selected = this.getSelectedContainerType();
        return selected == ContainerType.NONE || selected == type;
    }

    /**
     * Returns NONE when all inputs are empty, INVALID when any input is unknown or two types
     * differ, and otherwise the one shared type. For example, a canteen and a flask give INVALID.
     */
    private ContainerType getSelectedContainerType()
    {
        ContainerType selected = ContainerType.NONE;
        for(int slot = INPUT_SLOT_START; slot < INPUT_SLOT_END; slot++)
        {
            ContainerType type = this.getContainerType(this.items.get(slot));
            if(type == ContainerType.NONE)
                continue;
            if(!type.isProcessable())
                return ContainerType.INVALID;
            if(selected != ContainerType.NONE && selected != type)
                return ContainerType.INVALID;
            selected = type;
        }
        return selected;
    }

    /**
     * Empty stacks are NONE; a non-empty stack that matches no full container item is INVALID.
     */
    private ContainerType getContainerType(ItemStack stack)
    {
        if(stack.m_41619_())
            return ContainerType.NONE;

        for(ContainerType type : ContainerType.values())
            if(type.isProcessable() && stack.m_150930_(type.fullItem()))
                return type;
        return ContainerType.INVALID;
    }

    public static boolean isSupportedInput(ItemStack stack)
    {
        if(stack.m_41619_())
            return false;
        for(ContainerType type : ContainerType.values())
            if(type.isProcessable() && stack.m_150930_(type.fullItem()))
                return true;
        return false;
    }

    private static boolean isSupportedOutput(ItemStack stack)
    {
        for(ContainerType type : ContainerType.values())
            if(type.isProcessable() && stack.m_150930_(type.emptyItem()))
                return true;
        return false;
    }

    private static int getConfiguredCapacity()
    {
        return Configuration.SERVER_CONFIG.waterPumpCapacity.get();
    }

    /**
     * Scales the configured time by this type's water value over the largest configured water
     * value. For example, with 60 s, a canteen at 10 and a flask at 20, a canteen takes 30000 ms
     * and a flask takes 60000 ms.
     */
    private static long getConfiguredProcessDurationMillis(ContainerType type)
    {
        /*
         * The configured duration applies to the container with the largest water value; other containers
         * take proportionally less time.
         */
        int largestWaterValue = Math.max(Configuration.SERVER_CONFIG.waterCanteenWaterValue.get(), Configuration.SERVER_CONFIG.waterFlaskWaterValue.get());
        largestWaterValue = Math.max(largestWaterValue, Configuration.SERVER_CONFIG.milkCartonWaterValue.get());
        largestWaterValue = Math.max(largestWaterValue, Configuration.SERVER_CONFIG.otherDrinksWaterValue.get());
        // The base time is at least one second, and the divisor is at least 1.
        long baseDurationMillis = Math.max(1_000L, Configuration.SERVER_CONFIG.waterPumpProcessSeconds.get() * 1_000L);
        return Math.max(1L, Math.round((double) (baseDurationMillis * type.waterValue()) / Math.max(1, largestWaterValue)));
    }

    public ContainerData getContainerData()
    {
        return this.data;
    }

    public int getStoredWater()
    {
        return this.storedWater;
    }

    /**
     * Returns false for a negative amount or too little water; on success it lowers the stored
     * water, then saves, syncs and updates the owning base.
     */
    public boolean tryConsumeStoredWater(int amount)
    {
        if(amount < 0 || this.storedWater < amount)
            return false;

        // Bring processing up to date before withdrawing.
        this.updateProcessing(System.currentTimeMillis());
        if(this.storedWater < amount)
            return false;

        this.storedWater -= amount;
        this.m_6596_();
        this.sync();
        this.syncOwningBasePlacementWater();
        return true;
    }

    public void addStoredWater(int amount)
    {
        if(amount <= 0)
            return;

        // Summed in long and clamped to capacity, so large credits cannot wrap to a negative
        // value.
        this.storedWater = (int) Math.min(WaterPumpBlockEntity.getConfiguredCapacity(), (long) this.storedWater + amount);
        this.m_6596_();
        this.sync();
        this.syncOwningBasePlacementWater();
    }

    /**
     * Credits time up to now with the inventory as it was before the change.
     */
    private void beforeInventoryChange()
    {
        if(this.f_58857_ != null && !this.f_58857_.m_5776_())
            this.updateProcessing(System.currentTimeMillis());
    }

    /**
     * Restarts the clock at now, so the time just credited is not counted again, and reselects the
     * slot for the new contents.
     */
    private void afterInventoryChange()
    {
        this.m_6596_();
        if(this.f_58857_ != null && !this.f_58857_.m_5776_())
        {
            this.lastProcessTimestamp = System.currentTimeMillis();
            this.lastActivePersistTimestamp = this.lastProcessTimestamp;
            this.validateOrSelectActiveSlot();
            this.sync();
        }
    }

    private void sync()
    {
        if(this.f_58857_ != null)
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
    }

    /**
     * Only on the server: looks up the land owner at this position, and if it is a base owner with
     * a base centre block entity at its position, tells that centre to refresh its available
     * water.
     */
    private void syncOwningBasePlacementWater()
    {
        if(!(this.f_58857_ instanceof ServerLevel))
            return;

        LevelExtension.get(this.f_58857_).getOwnerStorage().getOwnerAt(this.f_58858_)
                .filter(BaseLandOwner.class::isInstance)
                .map(BaseLandOwner.class::cast)
                .flatMap(owner -> this.f_58857_.m_141902_(
                        owner.getBlockPos(),
                        ModBlockEntities.baseCenterBlockEntity.get()))
                .ifPresent(BaseCenterBlockEntity::syncAvailablePlacementWater);
    }

    @Override
    public int m_6643_()
    {
        return SLOT_COUNT;
    }

    @Override
    public int m_6893_()
    {
        return SLOT_STACK_LIMIT;
    }

    @Override
    public boolean m_7983_()
    {
        return this.items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    @NotNull
    public ItemStack m_8020_(int slot)
    {
        return this.items.get(slot);
    }

    @Override
    @NotNull
    public ItemStack m_7407_(int slot, int amount)
    {
        this.beforeInventoryChange();
        // The after-change step runs only when something was actually removed.
        ItemStack result = ContainerHelper.m_18969_(this.items, slot, amount);
        if(!result.m_41619_())
            this.afterInventoryChange();
        return result;
    }

    @Override
    @NotNull
    public ItemStack m_8016_(int slot)
    {
        return ContainerHelper.m_18966_(this.items, slot);
    }

    @Override
    public void m_6836_(int slot, @NotNull ItemStack stack)
    {
        this.beforeInventoryChange();

        // Input that would mix container types, or that is not a container, is silently rejected;
        // the output slot accepts only known empty containers.
        if(slot < OUTPUT_SLOT && !stack.m_41619_() && !this.canPlaceInput(stack))
            return;
        if(slot == OUTPUT_SLOT && !stack.m_41619_() && !WaterPumpBlockEntity.isSupportedOutput(stack))
            return;

        // Input slots hold one container each; the output slot holds up to SLOT_STACK_LIMIT.
        int maximumCount = slot >= INPUT_SLOT_START && slot < INPUT_SLOT_END
                ? 1
                : SLOT_STACK_LIMIT;
        // The passed stack itself is trimmed, so putting 5 empty cans in the output slot stores 3.
        if(!stack.m_41619_() && stack.m_41613_() > maximumCount)
            stack.m_41764_(maximumCount);

        this.items.set(slot, stack);
        this.afterInventoryChange();
    }

    @Override
    public boolean m_7013_(int slot, @NotNull ItemStack stack)
    {
        // Only input slots accept insertion this way, and only for the container type already
        // loaded.
        return slot >= INPUT_SLOT_START && slot < INPUT_SLOT_END && this.canPlaceInput(stack);
    }

    @Override
    public boolean m_6542_(@NotNull Player player)
    {
        // Valid only while this exact entity is still at its position and the player's distance
        // value to the block centre is at most 64.0.
        return this.f_58857_ != null
                && this.f_58857_.m_7702_(this.f_58858_) == this
                && player.m_20275_(this.f_58858_.m_123341_() + 0.5,
                this.f_58858_.m_123342_() + 0.5,
                this.f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_6211_()
    {
        // Elapsed time is credited before the inputs are wiped.
        this.beforeInventoryChange();
        this.items.clear();
        this.activeInputSlot = -1;
        this.processProgress = 0.0;
        this.afterInventoryChange();
    }

    @NotNull
    @Override
    public Component m_5446_()
    {
        return new TranslatableComponent("container.tcdeuaddons.water_pump");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, @NotNull Inventory playerInventory, @NotNull Player player)
    {
        return new PumpMenu(windowId, playerInventory, this, this.data);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag)
    {
        super.m_142466_(tag);
        // A fresh list is built first, so slots missing from the tag end up empty instead of
        // keeping old stacks.
        this.items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag.m_128469_(ITEMS_TAG), this.items);
        this.storedWater = Math.max(0, tag.m_128451_(STORED_WATER_TAG));
        this.activeInputSlot = tag.m_128451_(ACTIVE_INPUT_SLOT_TAG);
        // Any saved slot outside -1 to 2 is reset to "none".
        if(this.activeInputSlot < -1 || this.activeInputSlot >= INPUT_SLOT_END)
            this.activeInputSlot = -1;
        this.lastProcessTimestamp = tag.m_128454_(LAST_PROCESS_TIMESTAMP_TAG);
        this.processProgress = Math.max(0.0, tag.m_128459_(PROCESS_PROGRESS_TAG));
        this.rainCatchmentKnown = tag.m_128471_(RAIN_CATCHMENT_KNOWN_TAG);
        this.rainCatchmentEligible = tag.m_128471_(RAIN_CATCHMENT_ELIGIBLE_TAG);
        this.observedRainMillis = Math.max(0L, tag.m_128454_(OBSERVED_RAIN_MILLIS_TAG));
        this.rainRemainderMillis = Math.max(0L, tag.m_128454_(RAIN_REMAINDER_MILLIS_TAG));
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag)
    {
        super.m_183515_(tag);
        CompoundTag itemTag = new CompoundTag();
        ContainerHelper.m_18973_(itemTag, this.items);
        tag.m_128365_(ITEMS_TAG, itemTag);
        tag.m_128405_(STORED_WATER_TAG, this.storedWater);
        tag.m_128405_(ACTIVE_INPUT_SLOT_TAG, this.activeInputSlot);
        tag.m_128356_(LAST_PROCESS_TIMESTAMP_TAG, this.lastProcessTimestamp);
        tag.m_128347_(PROCESS_PROGRESS_TAG, this.processProgress);
        tag.m_128379_(RAIN_CATCHMENT_KNOWN_TAG, this.rainCatchmentKnown);
        tag.m_128379_(RAIN_CATCHMENT_ELIGIBLE_TAG, this.rainCatchmentEligible);
        tag.m_128356_(OBSERVED_RAIN_MILLIS_TAG, this.observedRainMillis);
        tag.m_128356_(RAIN_REMAINDER_MILLIS_TAG, this.rainRemainderMillis);
    }

    @NotNull
    @Override
    public CompoundTag m_5995_()
    {
        // The update tag is the full saved data, so clients receive every field that is saved.
        return this.m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_183216_()
    {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt)
    {
        // Loads the packet's tag through the normal load path, applying the same clamping.
        if(pkt.m_131708_() != null)
            this.m_142466_(pkt.m_131708_());
    }

    @Override
    public void registerControllers(AnimationData data)
    {
        // No animation controllers are registered.
    }

    @Override
    public AnimationFactory getFactory()
    {
        return this.factory;
    }

    /**
     * The ordinals are stored in dataValue for the menu; NONE means no item and INVALID means an
     * unknown or mixed input.
     */
    private enum ContainerType
    {
        NONE(0),
        CANTEEN(1),
        FLASK(2),
        MILK_CARTON(3),
        ICED_TEA(4),
        IRON_BREW(5),
        JUICE_POUCH(6),
        LEMON_SODA(7),
        ORANGE_SODA(8),
        PEPE_SODA(9),
        SPRITE(10),
        COLA(11),
        ZOMBIE_ENERGY(12),
        WATER_BOTTLE(13),
        INVALID(14);

        private final int dataValue;

        ContainerType(int dataValue)
        {
            this.dataValue = dataValue;
        }

        private boolean isProcessable()
        {
            return this != NONE && this != INVALID;
        }

        /**
         * Throws for NONE and INVALID, so callers check isProcessable first.
         */
        private Item fullItem()
        {
            return switch(this)
            {
                case CANTEEN -> SurvivalItems.WATER_CANTEEN.get();
                case FLASK -> SurvivalItems.FLASK.get();
                case MILK_CARTON -> SurvivalItems.MILK_CARTON.get();
                case ICED_TEA -> SurvivalItems.ICED_TEA.get();
                case IRON_BREW -> SurvivalItems.IRON_BREW.get();
                case JUICE_POUCH -> SurvivalItems.JUICE_POUCH.get();
                case LEMON_SODA -> SurvivalItems.LEMON_SODA.get();
                case ORANGE_SODA -> SurvivalItems.ORANGE_SODA.get();
                case PEPE_SODA -> SurvivalItems.PEPE_SODA.get();
                case SPRITE -> SurvivalItems.SPRITE.get();
                case COLA -> SurvivalItems.COLA.get();
                case ZOMBIE_ENERGY -> SurvivalItems.ZOMBIE_ENERGY.get();
                case WATER_BOTTLE -> SurvivalItems.WATER_BOTTLE.get();
                default -> throw new IllegalStateException("Not a Water Pump container: " + this);
            };
        }

        private Item emptyItem()
        {
            return switch(this)
            {
                case CANTEEN -> SurvivalItems.EMPTY_WATER_CANTEEN.get();
                case FLASK -> SurvivalItems.EMPTY_FLASK.get();
                case MILK_CARTON -> SurvivalItems.EMPTY_MILK_CARTON.get();
                case ICED_TEA -> SurvivalItems.EMPTY_ICED_TEA.get();
                case IRON_BREW -> SurvivalItems.EMPTY_IRON_BREW.get();
                case JUICE_POUCH -> SurvivalItems.EMPTY_JUICE_POUCH.get();
                case LEMON_SODA -> SurvivalItems.EMPTY_LEMON_SODA.get();
                case ORANGE_SODA -> SurvivalItems.EMPTY_ORANGE_SODA.get();
                case PEPE_SODA -> SurvivalItems.EMPTY_PEPE_SODA.get();
                case SPRITE -> SurvivalItems.EMPTY_SPRITE.get();
                case COLA -> SurvivalItems.EMPTY_COLA.get();
                case ZOMBIE_ENERGY -> SurvivalItems.EMPTY_ZOMBIE_ENERGY.get();
                case WATER_BOTTLE -> SurvivalItems.EMPTY_WATER_BOTTLE.get();
                default -> throw new IllegalStateException("Not a Water Pump container: " + this);
            };
        }

        /**
         * All drinks other than canteen, flask and milk carton share one configured value; NONE
         * and INVALID hold no water.
         */
        private int waterValue()
        {
            return switch(this)
            {
                case CANTEEN -> Configuration.SERVER_CONFIG.waterCanteenWaterValue.get();
                case FLASK -> Configuration.SERVER_CONFIG.waterFlaskWaterValue.get();
                case MILK_CARTON -> Configuration.SERVER_CONFIG.milkCartonWaterValue.get();
                case ICED_TEA, IRON_BREW, JUICE_POUCH, LEMON_SODA, ORANGE_SODA, PEPE_SODA, SPRITE, COLA, ZOMBIE_ENERGY, WATER_BOTTLE -> Configuration.SERVER_CONFIG.otherDrinksWaterValue.get();
                default -> 0;
            };
        }
    }
}
