/*
 * Runs a campfire block entity that slowly burns split logs from the input slot into charcoal in
 * the output slot, and separately cooks up to four placed food items. Burning is measured in
 * wall-clock milliseconds, not ticks, so time that passes while the chunk is unloaded is credited
 * on the next update. The inventory hooks call updateProcessing to settle elapsed burn time before
 * a slot changes. They then reset the timestamp and try to start new fuel afterwards. Lit block
 * state, client sync and the menu's ContainerData all read the same activeFuel, burnProgressMillis
 * and output-room state.
 */
package app.base2;

import com.lorvolia.mod.config.Configuration;

import item.ModItems2;
import menu.BaseCampfireMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseCampfireBlockEntity extends BlockEntity implements MenuProvider, WorldlyContainer {
    public static final int INPUT_SLOT = 0;
    public static final int OUTPUT_SLOT = 1;
    public static final int SLOT_COUNT = 2;

    private static final int[] INPUT_SLOTS = {INPUT_SLOT};
    private static final int[] OUTPUT_SLOTS = {OUTPUT_SLOT};
    private static final int[] ALL_SLOTS = {INPUT_SLOT, OUTPUT_SLOT};
    private static final String ITEMS_TAG = "Items";
    private static final String ACTIVE_FUEL_TAG = "ActiveFuel";
    private static final String BURN_PROGRESS_TAG = "BurnProgress";
    private static final String BURN_DURATION_TAG = "BurnDurationMillis";
    private static final String LAST_PROGRESS_TIMESTAMP_TAG = "LastProgressTimestamp";
    private static final String COOKING_ITEMS_TAG = "CookingItems";
    private static final String COOKING_PROGRESS_TAG = "CookingProgress";
    private static final String COOKING_TIME_TAG = "CookingTime";

    /**
     * Slot 0 holds split logs and slot 1 holds charcoal; the per-face and per-item rules enforce
     * this.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    /**
     * Four food slots; index i matches cookingProgress[i] and cookingTime[i], and particleTick
     * places slot i at a 90-degree step around the fire.
     */
    private NonNullList<ItemStack> cookingItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
    private final int[] cookingProgress = new int[4];
    private final int[] cookingTime = new int[4];
    /**
     * True when one log has already been taken from the input and is burning; it is not counted in
     * the input stack.
     */
    private boolean activeFuel;
    private boolean suppressLitStateUpdate;
    /**
     * Progress toward the current charcoal, in milliseconds; it is kept below burnDurationMillis
     * between updates.
     */
    private double burnProgressMillis;
    /**
     * Wall-clock time of the last settled update; a value of zero or less makes updateProcessing
     * restart its baseline instead of crediting time.
     */
    private long lastProgressTimestamp;
    private final long burnDurationMillis;

    // Data synced to the menu.
    // Slot 0: burn progress scaled to 0..10000.
    // Slot 1: 1 while fuel is actively burning, otherwise 0.
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int id) {
            return switch (id) {
                // For example, 30000 ms of a 60000 ms burn reports 5000; the min caps it at 10000.
                case 0 -> (int) Math.min(10_000.0, burnProgressMillis * 10_000.0 / burnDurationMillis);
                case 1 -> isActivelyBurning() ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int id, int value) {
            if (id == 0) {
                // Reverses the scaling of id 0, so 5000 on a 60000 ms burn sets 30000 ms; writes
                // to id 1 are ignored.
                burnProgressMillis = value * (double) burnDurationMillis / 10_000.0;
            }
        }

        @Override
        public int m_6499_() {
            return 2;
        }
    };

    public BaseCampfireBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.baseCampfireBlockEntity.get(), pos, state, getConfiguredBurnDurationMillis());
    }

    private static long getConfiguredBurnDurationMillis() {
        // Converts the configured seconds to milliseconds with a floor of one second; a setting of
        // 0 or less gives 1000 ms, which also keeps the divisions in data and load from dividing
        // by zero.
        return Math.max(1_000L, Configuration.SERVER_CONFIG.baseCampfireBurnTimeSeconds.get() * 1_000L);
    }

    protected BaseCampfireBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, long burnDurationMillis) {
        super(type, pos, state);
        this.burnDurationMillis = burnDurationMillis;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BaseCampfireBlockEntity blockEntity) {
        // Runs once every 20 ticks, offset by the block position.
        if (Math.floorMod(level.m_46467_() + pos.m_121878_(), 20L) == 0L) {
            blockEntity.updateProcessing(System.currentTimeMillis());
            // Twenty ticks are credited because this branch runs once per 20 ticks; metal
            // processing is credited a matching 1000 ms.
            blockEntity.tickCooking(20);
            if (blockEntity instanceof MetalFurnaceBlockEntity metalFurnace) {
                metalFurnace.tickMetalProcessing(1_000L);
            }
        }
    }

    public static void particleTick(Level level, BlockPos pos, BlockState state, BaseCampfireBlockEntity blockEntity) {
        // Nothing is drawn while the block state is unlit.
        if (!state.m_61143_(BlockStateProperties.f_61443_)) {
            return;
        }

        // A 20% chance per call emits two or three campfire smoke particles.
        if (level.f_46441_.nextFloat() < 0.2F) {
            int burst = 2 + level.f_46441_.nextInt(2);
            for (int i = 0; i < burst; i++) {
                CampfireBlock.m_51251_(level, pos, state.m_61143_(BlockStateProperties.f_61450_), false);
            }
        }

        Direction direction = state.m_61143_(BlockStateProperties.f_61374_);
        for (int i = 0; i < blockEntity.cookingItems.size(); i++) {
            if (blockEntity.cookingItems.get(i).m_41619_() || level.f_46441_.nextFloat() >= 0.35F) {
                continue;
            }

            // Each occupied food slot has a 35% chance to steam; the fixed -0.3125 offset is
            // rotated by the facing plus i * 90 degrees, so the four slots sit at four corners
            // around the centre.
            double angle = Math.toRadians(-direction.m_122435_() + i * 90.0);
            double xOffset = -0.3125;
            double zOffset = -0.3125;
            double x = pos.m_123341_() + 0.5 + Math.cos(angle) * xOffset + Math.sin(angle) * zOffset;
            double z = pos.m_123343_() + 0.5 - Math.sin(angle) * xOffset + Math.cos(angle) * zOffset;
            for (int burst = 0; burst < 2; burst++) {
                // Two particles per slot are drawn with a jitter of at most ±0.02 blocks and a
                // small upward speed.
                level.m_7106_(ParticleTypes.f_123762_, x + (level.f_46441_.nextDouble() - 0.5) * 0.04, pos.m_123342_() + 0.5,
                        z + (level.f_46441_.nextDouble() - 0.5) * 0.04, 0.0, 0.025 + level.f_46441_.nextDouble() * 0.01, 0.0);
            }
        }
    }

    public NonNullList<ItemStack> getCookingItems() {
        // Returns the live list, not a copy; dropCookingItems and load replace the list, so a
        // reference held across those calls goes stale.
        return cookingItems;
    }

    public void dropCookingItems() {
        if (f_58857_ == null) {
            return;
        }
        for (ItemStack stack : cookingItems) {
            if (!stack.m_41619_()) {
                Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                        f_58858_.m_123343_() + 0.5, stack);
            }
        }
        // A fresh list is assigned rather than clearing the old one, which also detaches any list
        // handed out by getCookingItems.
        cookingItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
    }

    public boolean placeFood(Player player, ItemStack stack, CampfireCookingRecipe recipe) {
        for (int i = 0; i < cookingItems.size(); i++) {
            if (!cookingItems.get(i).m_41619_()) {
                continue;
            }

            // Splits one item off the caller's stack, so the caller's stack shrinks by one on
            // success; if all four slots are full, the method returns false and leaves the stack
            // unchanged.
            cookingItems.set(i, stack.m_41620_(1));
            cookingProgress[i] = 0;
            // A recipe time of zero or less becomes 1, so the item finishes on the next cooking
            // tick.
            cookingTime[i] = Math.max(1, recipe.m_43753_());
            m_6596_();
            sync();
            return true;
        }
        return false;
    }

    private void tickCooking(int ticks) {
        // Cooking advances only on the server and only while fuel actually burns, so a full output
        // slot or a waterlogged state also pauses the food.
        if (f_58857_ == null || f_58857_.m_5776_() || !isActivelyBurning()) {
            return;
        }

        boolean changed = false;
        for (int i = 0; i < cookingItems.size(); i++) {
            ItemStack stack = cookingItems.get(i);
            if (stack.m_41619_()) {
                continue;
            }

            cookingProgress[i] += ticks;
            if (cookingProgress[i] >= cookingTime[i]) {
                // The recipe is looked up again from the current item. If no recipe matches any
                // more, a copy of the raw item is dropped instead, so the food is never lost.
                CampfireCookingRecipe recipe = f_58857_.m_7465_()
                        .m_44015_(RecipeType.f_44111_, new SimpleContainer(stack), f_58857_)
                        .orElse(null);
                ItemStack result = recipe == null ? stack.m_41777_() : recipe.m_5874_(new SimpleContainer(stack));
                // Finished food is spawned one block above the campfire's base instead of going
                // into the inventory.
                Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0,
                        f_58858_.m_123343_() + 0.5, result);
                cookingItems.set(i, ItemStack.f_41583_);
                cookingProgress[i] = 0;
                cookingTime[i] = 0;
                changed = true;
            }
        }
        if (changed) {
            m_6596_();
            sync();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            // On the server, this credits the time since the saved timestamp, so burning continues
            // across unloads.
            updateProcessing(System.currentTimeMillis());
        }
    }

    public void updateProcessing(long now) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }
        // On the first run, or if the clock moved backwards, only the baseline is reset and no
        // progress is credited; fuel may still be started.
        if (lastProgressTimestamp <= 0L || now < lastProgressTimestamp) {
            lastProgressTimestamp = now;
            boolean startedFuel = tryStartFuel();
            boolean litChanged = updateLitState();
            m_6596_();
            if (startedFuel || litChanged) {
                sync();
            }
            return;
        }

        long elapsed = now - lastProgressTimestamp;
        lastProgressTimestamp = now;

        boolean fuelChanged = tryStartFuel();
        boolean changed = fuelChanged;
        if (elapsed > 0L && isActivelyBurning()) {
            double progress = burnProgressMillis + elapsed;
            // Each completed cycle is one charcoal. For example, with a 60000 ms duration, 10000
            // ms saved and 130000 ms elapsed, progress is 140000 and 2 cycles complete.
            long completed = (long) Math.floor(progress / burnDurationMillis);
            if (completed > 0L) {
                ItemStack input = items.get(INPUT_SLOT);
                int availableOutputRoom = getOutputRoom();
                // Each completed cycle uses the burning fuel plus one more from the input slot.
                int produced = (int) Math.min(completed, Math.min(1L + input.m_41613_(), availableOutputRoom));
                if (produced > 0) {
                    activeFuel = false;
                    input.m_41774_(produced - 1);
                    if (input.m_41619_()) {
                        items.set(INPUT_SLOT, ItemStack.f_41583_);
                    }
                    ItemStack output = items.get(OUTPUT_SLOT);
                    if (output.m_41619_()) {
                        items.set(OUTPUT_SLOT,
                                new ItemStack(ModItems2.charcoal.get(), produced));
                    } else {
                        output.m_41769_(produced);
                    }
                    fuelChanged = true;
                    // Here remaining is 140000 - 120000 = 20000. That carry-over is kept only if
                    // every completed cycle produced output and another log could be lit;
                    // otherwise the leftover time is discarded.
                    double remaining = progress - produced * (double) burnDurationMillis;
                    burnProgressMillis = 0.0;
                    if (produced == completed && tryStartFuel()) {
                        // The cap keeps progress just under one full cycle, so the next update
                        // cannot count a completion that never burned a log.
                        burnProgressMillis = Math.min(remaining, burnDurationMillis - 0.000001);
                    }
                    changed = true;
                }
            } else {
                burnProgressMillis = progress;
                changed = true;
            }
        }

        boolean litChanged = updateLitState();
        if (changed || litChanged) {
            m_6596_();
            // A plain progress change only marks the block entity as changed. Client sync is sent
            // only when fuel, items or the lit state changed.
            if (fuelChanged || litChanged) {
                sync();
            }
        }
    }

    /**
     * The flag stops updateLitState from rewriting the block state while the block is being
     * removed. The finally block clears it even if the transfer throws.
     */
    public void transferForRemoval(long now, Runnable inventoryTransfer) {
        suppressLitStateUpdate = true;
        try {
            updateProcessing(now);
            inventoryTransfer.run();
        } finally {
            suppressLitStateUpdate = false;
        }
    }

    private int getOutputRoom() {
        ItemStack output = items.get(OUTPUT_SLOT);
        if (output.m_41619_()) {
            // The output cap is fixed at 64 regardless of the item's own limit.
            return 64;
        }
        if (!output.m_150930_(ModItems2.charcoal.get())) {
            // Anything other than charcoal in the output reports no room, which stops both
            // lighting and burning.
            return 0;
        }
        return Math.max(0, 64 - output.m_41613_());
    }

    private boolean tryStartFuel() {
        // No new log is lit while one already burns, while the output is full, or while the block
        // is waterlogged.
        if (activeFuel || getOutputRoom() <= 0 || isWaterlogged()) {
            return false;
        }
        ItemStack input = items.get(INPUT_SLOT);
        if (!input.m_150930_(ModItems2.splitLog.get()) || input.m_41619_()) {
            return false;
        }

        input.m_41774_(1);
        if (input.m_41619_()) {
            items.set(INPUT_SLOT, ItemStack.f_41583_);
        }
        activeFuel = true;
        return true;
    }

    private boolean isWaterlogged() {
        // The property is checked for presence first, so block states without it count as not
        // waterlogged instead of failing.
        return m_58900_().m_61138_(BlockStateProperties.f_61362_)
                && m_58900_().m_61143_(BlockStateProperties.f_61362_);
    }

    public boolean isActivelyBurning() {
        // Having active fuel is not enough. A full output or water pauses the burn without putting
        // the fuel out, and burning resumes once the blocking condition clears.
        return activeFuel && getOutputRoom() > 0 && !isWaterlogged();
    }

    protected boolean hasActiveFuel() {
        return activeFuel;
    }

    /** Synced progress/fuel data for the menu. */
    public ContainerData getContainerData() {
        return data;
    }

    private boolean updateLitState() {
        if (f_58857_ == null || suppressLitStateUpdate) {
            return false;
        }
        BlockState state = m_58900_();
        boolean lit = isActivelyBurning();
        if (state.m_61138_(BlockStateProperties.f_61443_)
                && state.m_61143_(BlockStateProperties.f_61443_) != lit) {
            // Flag 3 updates neighbours and clients. The state is written only when the block has
            // the lit property and its value differs.
            f_58857_.m_7731_(f_58858_, state.m_61124_(BlockStateProperties.f_61443_, lit), 3);
            return true;
        }
        return false;
    }

    private void beforeInventoryChange() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }
        // Settles elapsed time against the old slot contents before they change, so time burned
        // with the old contents is credited to them.
        updateProcessing(System.currentTimeMillis());
    }

    private void afterInventoryChange() {
        m_6596_();
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }
        // Resetting the timestamp after a change prevents the time just settled from being counted
        // again. Lighting is then retried, because new logs or freed output room may allow it.
        lastProgressTimestamp = System.currentTimeMillis();
        tryStartFuel();
        updateLitState();
        sync();
    }

    private void sync() {
        if (f_58857_ != null) {
            // Passing the same state as old and new asks the level to resend the block, which
            // triggers the update packet below.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    @Override
    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public @NotNull ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public @NotNull ItemStack m_7407_(int slot, int amount) {
        beforeInventoryChange();
        // The after-change hook runs only if something was actually taken.
        ItemStack result = ContainerHelper.m_18969_(items, slot, amount);
        if (!result.m_41619_()) {
            afterInventoryChange();
        }
        return result;
    }

    @Override
    public @NotNull ItemStack m_8016_(int slot) {
        // This path skips both hooks, so neither burn time nor fuel state is updated here.
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, @NotNull ItemStack stack) {
        beforeInventoryChange();
        // A wrong item type is silently dropped. beforeInventoryChange has already settled time,
        // but the slot and fuel state are left unchanged.
        if (slot == INPUT_SLOT && !stack.m_41619_() && !stack.m_150930_(ModItems2.splitLog.get())) {
            return;
        }
        if (slot == OUTPUT_SLOT && !stack.m_41619_() && !stack.m_150930_(ModItems2.charcoal.get())) {
            return;
        }
        items.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > 64) {
            // The clamp changes the same stack object already stored in the list, so the slot
            // holds at most 64.
            stack.m_41764_(64);
        }
        afterInventoryChange();
    }

    @Override
    public boolean m_6542_(@NotNull Player player) {
        // Usable only while this exact instance is still at its position and the player is within
        // 8 blocks (the distance is compared squared, so 64).
        return f_58857_ != null
                && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_6211_() {
        beforeInventoryChange();
        // Clearing also puts out any burning log and drops its progress, so the log is lost.
        items.clear();
        activeFuel = false;
        burnProgressMillis = 0.0;
        afterInventoryChange();
    }

    @Override
    public int @NotNull [] m_7071_(@NotNull Direction side) {
        // Automation inserts from the top into input only, extracts from the bottom from output
        // only, and may use both slots from the sides.
        if (side == Direction.UP) {
            return INPUT_SLOTS;
        }
        if (side == Direction.DOWN) {
            return OUTPUT_SLOTS;
        }
        return ALL_SLOTS;
    }

    @Override
    public boolean m_7155_(int slot, @NotNull ItemStack stack, @Nullable Direction side) {
        // The side is ignored: only split logs may enter, and only through the input slot.
        return slot == INPUT_SLOT && stack.m_150930_(ModItems2.splitLog.get());
    }

    @Override
    public boolean m_7157_(int slot, @NotNull ItemStack stack, @NotNull Direction side) {
        return slot == OUTPUT_SLOT && stack.m_150930_(ModItems2.charcoal.get());
    }

    @Override
    public boolean m_7013_(int slot, @NotNull ItemStack stack) {
        return slot == INPUT_SLOT && stack.m_150930_(ModItems2.splitLog.get());
    }

    @Override
    public @NotNull Component m_5446_() {
        return new TranslatableComponent("container.tcdeuaddons.base_campfire");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, @NotNull Inventory inventory, @NotNull Player player) {
        return new BaseCampfireMenu(containerId, inventory, this, data);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag.m_128469_(ITEMS_TAG), items);
        activeFuel = tag.m_128471_(ACTIVE_FUEL_TAG);
        // A saved duration lets progress be rescaled to the current configured duration. For
        // example, 30000 of a saved 60000 becomes 60000 of a current 120000; saved values below 1
        // are raised to 1.
        double savedBurnDuration = tag.m_128441_(BURN_DURATION_TAG)
                ? Math.max(1.0, tag.m_128454_(BURN_DURATION_TAG))
                : burnDurationMillis;
        double savedProgress = Math.max(0.0, tag.m_128459_(BURN_PROGRESS_TAG));
        burnProgressMillis = Math.min(burnDurationMillis, savedProgress / savedBurnDuration * burnDurationMillis);
        // If no timestamp is stored, this reads zero, so the next updateProcessing only restarts
        // its baseline.
        lastProgressTimestamp = tag.m_128454_(LAST_PROGRESS_TIMESTAMP_TAG);
        cookingItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag.m_128469_(COOKING_ITEMS_TAG), cookingItems);
        int[] progress = tag.m_128465_(COOKING_PROGRESS_TAG);
        int[] times = tag.m_128465_(COOKING_TIME_TAG);
        for (int i = 0; i < 4; i++) {
            // Missing or short arrays fill with 0, and negative values are raised to 0.
            cookingProgress[i] = i < progress.length ? Math.max(0, progress[i]) : 0;
            cookingTime[i] = i < times.length ? Math.max(0, times[i]) : 0;
        }
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        CompoundTag itemTag = new CompoundTag();
        ContainerHelper.m_18973_(itemTag, items);
        tag.m_128365_(ITEMS_TAG, itemTag);
        tag.m_128379_(ACTIVE_FUEL_TAG, activeFuel);
        tag.m_128347_(BURN_PROGRESS_TAG, burnProgressMillis);
        // The duration is written so that load can rescale progress if the configuration later
        // changes.
        tag.m_128356_(BURN_DURATION_TAG, burnDurationMillis);
        tag.m_128356_(LAST_PROGRESS_TIMESTAMP_TAG, lastProgressTimestamp);
        CompoundTag cookingItemTag = new CompoundTag();
        ContainerHelper.m_18973_(cookingItemTag, cookingItems);
        tag.m_128365_(COOKING_ITEMS_TAG, cookingItemTag);
        tag.m_128385_(COOKING_PROGRESS_TAG, cookingProgress);
        tag.m_128385_(COOKING_TIME_TAG, cookingTime);
    }

    @Override
    public @NotNull CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_183216_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            // The client applies the packet with the full load logic, which replaces its item and
            // cooking lists; particleTick then reads the cooking items from them.
            m_142466_(tag);
        }
    }
}
