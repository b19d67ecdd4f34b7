/*
 * Extends BaseCampfireBlockEntity with two more slots that turn metal into metal ingots while the
 * parent reports isActivelyBurning. Indices below SLOT_COUNT go to the parent inventory, and
 * higher indices are kept in metalItems at index minus SLOT_COUNT. tickMetalProcessing drives the
 * batches: tryStartMetalBatch takes the metal up front, progress builds in milliseconds, and a
 * finished batch adds one ingot and at once tries to start the next. Slot edits call
 * tickMetalProcessing(0) so a batch can start without waiting for a timed tick. The menu sees
 * progress as a 0..10000 value through furnaceData.
 */
package app.base2;

import com.lorvolia.mod.config.Configuration;

import item.ModItems2;
import menu.BaseFurnaceMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetalFurnaceBlockEntity extends BaseCampfireBlockEntity {
    /**
     * FURNACE_SLOT_COUNT is the whole container size that m_6643_ reports, parent slots included.
     */
    public static final int METAL_INPUT_SLOT = 2;
    public static final int METAL_OUTPUT_SLOT = 3;
    public static final int FURNACE_SLOT_COUNT = 4;

    /**
     * Top and side faces expose only the two input slots, and the bottom face exposes the two
     * outputs.
     */
    private static final int[] TOP_SLOTS = new int[]{INPUT_SLOT, METAL_INPUT_SLOT};
    private static final int[] SIDE_SLOTS = new int[]{INPUT_SLOT, METAL_INPUT_SLOT};
    private static final int[] BOTTOM_SLOTS = new int[]{OUTPUT_SLOT, METAL_OUTPUT_SLOT};
    private static final String METAL_ITEMS_TAG = "MetalItems";
    private static final String ACTIVE_METAL_BATCH_TAG = "HasActiveMetalBatch";
    private static final String METAL_PROGRESS_TAG = "MetalProcessingMillis";

    /**
     * Element 0 holds metal waiting to be smelted and element 1 holds finished ingots. The list is
     * replaced, not cleared, on reset and on load.
     */
    private NonNullList<ItemStack> metalItems = NonNullList.m_122780_(2, ItemStack.f_41583_);
    /**
     * Set once metal has been taken for a batch, and stays set until the ingot is produced or
     * m_6211_ clears it.
     */
    private boolean hasActiveMetalBatch;
    private long metalProcessingMillis;
    // Index 2 carries the metal progress scaled to 0..10000.
    private final ContainerData furnaceData = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Indices 0 and 1 pass straight through to the parent's data.
            if (index < 2) {
                return MetalFurnaceBlockEntity.super.getContainerData().m_6413_(index);
            }
            if (index == 2) {
                // Scales progress to 0..10000. For example, 15000 ms of a 30000 ms batch gives
                // 15000*10000/30000 = 5000. The duration is at least 1000, so the divisor is never
                // zero.
                return (int) Math.min(10000L,
                        metalProcessingMillis * 10000L / getMetalProcessDurationMillis());
            }
            return 0;
        }

        @Override
        public void m_8050_(int index, int value) {
            if (index < 2) {
                MetalFurnaceBlockEntity.super.getContainerData().m_8050_(index, value);
            } else if (index == 2) {
                // Inverse of the getter: a value of 5000 with a 30000 ms duration gives back 15000
                // ms, and integer division truncates any remainder.
                metalProcessingMillis = value * getMetalProcessDurationMillis() / 10000L;
            }
        }

        @Override
        public int m_6499_() {
            return 3;
        }
    };

    public MetalFurnaceBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(ModBlockEntities.baseFurnaceBlockEntity.get(), worldPosition, blockState,
                getConfiguredBurnDurationMillis());
    }

    private static long getConfiguredBurnDurationMillis() {
        // Converts the configured seconds to milliseconds with a one-second floor, so a setting of
        // 0 still yields 1000 ms.
        return Math.max(1000L, Configuration.SERVER_CONFIG.baseFurnaceBurnTimeSeconds.get() * 1000L);
    }

    private static long getMetalProcessDurationMillis() {
        // Uses the same conversion for one metal batch, and the floor keeps the progress divisor
        // above zero.
        return Math.max(1000L, Configuration.SERVER_CONFIG.baseFurnaceMetalIngotProcessSeconds.get() * 1000L);
    }

    public void tickMetalProcessing(long elapsedMillis) {
        // Nothing happens when f_58857_ is null or its m_5776_ check returns true.
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }
        // With no fuel and an empty INPUT_SLOT, a partly done batch loses its progress but stays
        // active. It restarts from zero once burning resumes, and the metal already taken is not
        // returned.
        if (hasActiveMetalBatch && metalProcessingMillis > 0L && !hasActiveFuel()
                && this.m_8020_(INPUT_SLOT).m_41619_()) {
            metalProcessingMillis = 0L;
            this.m_6596_();
            syncMetalState();
        }

        // The start attempt comes before the advance, so a batch started here can gain time in
        // this same call.
        boolean batchStarted = tryStartMetalBatch();
        boolean changed = batchStarted;
        // A zero elapsedMillis, as passed from slot edits, never advances progress.
        if (hasActiveMetalBatch && isActivelyBurning() && elapsedMillis > 0L) {
            // Progress is clamped to the duration, so one large step finishes only one batch. For
            // example, 5000 ms into a 3000 ms batch yields one ingot and the extra 2000 ms is
            // dropped.
            metalProcessingMillis = Math.min(getMetalProcessDurationMillis(),
                    metalProcessingMillis + elapsedMillis);
            changed = true;
            if (metalProcessingMillis >= getMetalProcessDurationMillis()) {
                ItemStack output = metalItems.get(1);
                // An empty output slot gets a fresh stack of one ingot, and otherwise the existing
                // stack grows by one.
                if (output.m_41619_()) {
                    metalItems.set(1, new ItemStack(ModItems2.metalIngot.get()));
                } else {
                    output.m_41769_(1);
                }
                hasActiveMetalBatch = false;
                metalProcessingMillis = 0L;
                // Completion also counts as a start, so the finished state is synced even when no
                // new batch can begin.
                batchStarted = true;
                batchStarted = tryStartMetalBatch() || batchStarted;
            }
        }

        // Plain progress steps only call m_6596_, and syncMetalState runs only when a batch starts
        // or finishes.
        if (changed) {
            this.m_6596_();
            if (batchStarted) {
                syncMetalState();
            }
        }
    }

    private boolean tryStartMetalBatch() {
        // A batch needs no active batch, active burning, and output room for one more ingot.
        if (hasActiveMetalBatch || !isActivelyBurning() || !canAcceptMetalIngot()) {
            return false;
        }

        ItemStack metal = metalItems.get(0);
        int metalRequired = Configuration.SERVER_CONFIG.baseFurnaceMetalRequired.get();
        // For example, with baseFurnaceMetalRequired at 3, a stack of 5 drops to 2, while a stack
        // of 2 starts nothing.
        if (metal.m_150930_(ModItems2.metal.get()) && metal.m_41613_() >= metalRequired) {
            metal.m_41774_(metalRequired);
            if (metal.m_41619_()) {
                metalItems.set(0, ItemStack.f_41583_);
            }
            hasActiveMetalBatch = true;
            metalProcessingMillis = 0L;
            return true;
        }
        return false;
    }

    private boolean canAcceptMetalIngot() {
        ItemStack output = metalItems.get(1);
        // Because && binds tighter than ||, the check passes when the output is empty or holds
        // ingots below their max stack size.
        return output.m_41619_() || output.m_150930_(ModItems2.metalIngot.get())
                && output.m_41613_() < output.m_41741_();
    }

    private void syncMetalState() {
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    @Override
    public ContainerData getContainerData() {
        return furnaceData;
    }

    @Override
    public int m_6643_() {
        return FURNACE_SLOT_COUNT;
    }

    @Override
    public boolean m_7983_() {
        // Empty only when the parent reports empty and both metal stacks are empty.
        return super.m_7983_() && metalItems.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public @NotNull ItemStack m_8020_(int index) {
        return index < SLOT_COUNT ? super.m_8020_(index) :
                metalItems.get(index - SLOT_COUNT);
    }

    @Override
    public @NotNull ItemStack m_7407_(int index, int count) {
        if (index < SLOT_COUNT) {
            return super.m_7407_(index, count);
        }
        ItemStack stack = ContainerHelper.m_18969_(metalItems, index - SLOT_COUNT,
                count);
        // After a non-empty removal, a zero-length tick lets freed output space start a waiting
        // batch right away.
        if (!stack.m_41619_()) {
            this.m_6596_();
            tickMetalProcessing(0L);
            syncMetalState();
        }
        return stack;
    }

    @Override
    public @NotNull ItemStack m_8016_(int index) {
        // Taking a metal slot's whole stack here skips the tick and sync that m_7407_ performs.
        return index < SLOT_COUNT ? super.m_8016_(index) :
                ContainerHelper.m_18966_(metalItems, index - SLOT_COUNT);
    }

    @Override
    public void m_6836_(int index, @NotNull ItemStack stack) {
        if (index < SLOT_COUNT) {
            super.m_6836_(index, stack);
            return;
        }

        // Wrong item types are ignored without error, while an empty stack is always accepted so a
        // slot can be cleared.
        if (index == METAL_INPUT_SLOT && !stack.m_41619_()
                && !stack.m_150930_(ModItems2.metal.get())) {
            return;
        }
        if (index == METAL_OUTPUT_SLOT && !stack.m_41619_()
                && !stack.m_150930_(ModItems2.metalIngot.get())) {
            return;
        }

        metalItems.set(index - SLOT_COUNT, stack);
        // The stack is stored first and then trimmed, so the stored object itself is clamped to
        // its max stack size.
        if (!stack.m_41619_() && stack.m_41613_() > stack.m_41741_()) {
            stack.m_41764_(stack.m_41741_());
        }
        this.m_6596_();
        tickMetalProcessing(0L);
        syncMetalState();
    }

    @Override
    public void m_6211_() {
        super.m_6211_();
        // The fresh list and reset flags also discard any metal already taken by an active batch.
        metalItems = NonNullList.m_122780_(2, ItemStack.f_41583_);
        hasActiveMetalBatch = false;
        metalProcessingMillis = 0L;
        this.m_6596_();
    }

    @Override
    public int @NotNull [] m_7071_(@NotNull Direction side) {
        return side == Direction.UP ? TOP_SLOTS : side == Direction.DOWN ? BOTTOM_SLOTS : SIDE_SLOTS;
    }

    @Override
    public boolean m_7155_(int index, @NotNull ItemStack stack,
                           @Nullable Direction direction) {
        // Direction is ignored, so the answer matches m_7013_.
        return m_7013_(index, stack);
    }

    @Override
    public boolean m_7157_(int index, @NotNull ItemStack stack,
                           @NotNull Direction direction) {
        // Only charcoal in OUTPUT_SLOT or ingots in METAL_OUTPUT_SLOT pass, and every input slot
        // returns false.
        return (index == OUTPUT_SLOT && stack.m_150930_(ModItems2.charcoal.get())) ||
                (index == METAL_OUTPUT_SLOT && stack.m_150930_(ModItems2.metalIngot.get()));
    }

    @Override
    public boolean m_7013_(int index, @NotNull ItemStack stack) {
        return (index == INPUT_SLOT && stack.m_150930_(ModItems2.splitLog.get())) ||
                (index == METAL_INPUT_SLOT && stack.m_150930_(ModItems2.metal.get()));
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        // Building a new list first makes slots absent from the tag load as empty instead of
        // keeping old stacks.
        metalItems = NonNullList.m_122780_(2, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag.m_128469_(METAL_ITEMS_TAG), metalItems);
        hasActiveMetalBatch = tag.m_128471_(ACTIVE_METAL_BATCH_TAG);
        // Stored progress is clamped to 0..duration, which also trims it if the configured
        // duration has since shrunk.
        metalProcessingMillis = Math.min(getMetalProcessDurationMillis(),
                Math.max(0L, tag.m_128454_(METAL_PROGRESS_TAG)));
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        CompoundTag metalTag = new CompoundTag();
        ContainerHelper.m_18973_(metalTag, metalItems);
        // Metal stacks sit in their own nested compound, which m_142466_ reads back with the
        // matching helper.
        tag.m_128365_(METAL_ITEMS_TAG, metalTag);
        tag.m_128379_(ACTIVE_METAL_BATCH_TAG, hasActiveMetalBatch);
        tag.m_128356_(METAL_PROGRESS_TAG, metalProcessingMillis);
    }

    @Override
    public @NotNull Component m_5446_() {
        return new TranslatableComponent("container.tcdeuaddons.base_furnace");
    }

    @Override
    public @Nullable AbstractContainerMenu m_7208_(int id, @NotNull Inventory inventory,
                                                   @NotNull Player player) {
        // The menu gets furnaceData, so it sees metal progress at index 2.
        return new BaseFurnaceMenu(id, inventory, this, getContainerData());
    }
}
