/*
 * Supplies text-and-progress bars for item actions. Each bar pairs a translatable message, built
 * from a key plus one lazily read argument, with a progress value computed by a float function of
 * partial ticks. create wraps those three pieces, while whileHeld ties progress to ActionUtils
 * charge progress and returns nothing unless the performer holds the action. describeTarget
 * returns a component naming the targeted block: fixed translation keys for fifteen base blocks,
 * and the block's own m_49954_ component otherwise.
 */
package app.base.action;

import com.craftingdead.core.world.action.ProgressBar;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import it.unimi.dsi.fastutil.floats.FloatUnaryOperator;

import java.util.Optional;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import actions.ActionUtils;
import blocks.BlockRegistry;

import org.jetbrains.annotations.Nullable;

/**
 * Fields are final and set once. The message argument and the progress are recomputed on every
 * call and never cached.
 */
final class TextProgressBar implements ProgressBar {

    private final String messageKey;
    /**
     * Read each time getMessage runs, so the text follows the argument's current value.
     */
    private final Supplier<Component> messageArg;
    /**
     * Receives partialTicks, and getProgress returns its result unclamped.
     */
    private final FloatUnaryOperator progressFunction;

    private TextProgressBar(String messageKey, Supplier<Component> messageArg,
            FloatUnaryOperator progressFunction) {
        this.messageKey = messageKey;
        this.messageArg = messageArg;
        this.progressFunction = progressFunction;
    }

    /**
     * The only construction path, since the constructor is private.
     */
    static ProgressBar create(String messageKey, Supplier<Component> messageArg,
            FloatUnaryOperator progressFunction) {
        return new TextProgressBar(messageKey, messageArg, progressFunction);
    }

    // The bar of a charge action: only the action the performer holds shows its progress.
    static Optional<ProgressBar> whileHeld(ItemAction action, String messageKey, Supplier<Component> messageArg,
            LongSupplier startTick, IntSupplier totalTicks) {
        // startTick and totalTicks are suppliers read inside the progress lambda, so each
        // getProgress call uses their current values. The hasAction check runs once, when the bar
        // is requested.
        return ActionUtils.hasAction(action.performer(), action)
                ? Optional.of(create(messageKey, messageArg, partialTicks -> ActionUtils.getChargeProgress(
                        action.performer(), startTick.getAsLong(), totalTicks.getAsInt(), partialTicks)))
                : Optional.empty();
    }

    // Falls back to the block at the clicked position when no usable state is given.
    static Component describeTarget(LivingExtension<?, ?> extension, UseOnContext use,
            @Nullable BlockState state) {
        // A non-null state for which m_60795_() is false is used as given. Otherwise the state at
        // use.m_8083_() is read from the performer's level.
        BlockState target =
                state != null && !state.m_60795_() ? state
                        : extension.level().m_8055_(use.m_8083_());
        // When neither source yields such a state, the generic base_block key is returned.
        if (target == null || target.m_60795_()) {
            return new TranslatableComponent("action.tcdeuaddons.base_block");
        }
        return describeBlock(target.m_60734_());
    }

    private static Component describeBlock(Block block) {
        // Fifteen blocks have dedicated keys, and any other block falls back to its own m_49954_
        // component.
        return findBlockMessage(block).orElseGet(block::m_49954_);
    }

    private static Optional<Component> findBlockMessage(Block block) {
        // Tried in order and short-circuited by Optional.or, so the first matching entry wins and
        // no later supplier runs after a hit.
        return matchBlock(block, BlockRegistry.woodBlock, "action.tcdeuaddons.block.wood_block")
                .or(() -> matchBlock(block, BlockRegistry.stoneBlock,
                        "action.tcdeuaddons.block.stone_block"))
                .or(() -> matchBlock(block, BlockRegistry.metalBlock,
                        "action.tcdeuaddons.block.metal_block"))
                .or(() -> matchBlock(block, BlockRegistry.concreteBlock,
                        "action.tcdeuaddons.block.concrete_block"))
                .or(() -> matchBlock(block, BlockRegistry.woodSlab,
                        "action.tcdeuaddons.block.wood_slab"))
                .or(() -> matchBlock(block, BlockRegistry.stoneSlab,
                        "action.tcdeuaddons.block.stone_slab"))
                .or(() -> matchBlock(block, BlockRegistry.metalSlab,
                        "action.tcdeuaddons.block.metal_slab"))
                .or(() -> matchBlock(block, BlockRegistry.concreteSlab,
                        "action.tcdeuaddons.block.concrete_slab"))
                .or(() -> matchBlock(block, BlockRegistry.woodStairs,
                        "action.tcdeuaddons.block.wood_stairs"))
                .or(() -> matchBlock(block, BlockRegistry.stoneStairs,
                        "action.tcdeuaddons.block.stone_stairs"))
                .or(() -> matchBlock(block, BlockRegistry.metalStairs,
                        "action.tcdeuaddons.block.metal_stairs"))
                .or(() -> matchBlock(block, BlockRegistry.concreteStairs,
                        "action.tcdeuaddons.block.concrete_stairs"))
                .or(() -> matchBlock(block, BlockRegistry.woodDoor,
                        "action.tcdeuaddons.block.wood_door"))
                .or(() -> matchBlock(block, BlockRegistry.metalDoor,
                        "action.tcdeuaddons.block.metal_door"))
                .or(() -> matchBlock(block, BlockRegistry.steelDoor,
                        "action.tcdeuaddons.block.steel_door"));
    }

    private static Optional<Component> matchBlock(Block block, Supplier<? extends Block> expected,
            String key) {
        // Compares by identity against the registered instance. expected.get() runs on every call,
        // so the block entries must be registered by then.
        return block == expected.get() ? Optional.of(new TranslatableComponent(key))
                : Optional.empty();
    }

    @Override
    public Component getMessage() {
        // messageArg is fetched fresh and supplies the single format argument for the translation
        // key.
        return new TranslatableComponent(this.messageKey, this.messageArg.get());
    }

    @Override
    public Optional<Component> getSubMessage() {
        // These bars never carry a sub-message.
        return Optional.empty();
    }

    @Override
    public float getProgress(float partialTicks) {
        return this.progressFunction.apply(partialTicks);
    }
}
