package item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Extra tooltip lines per item. Lines are added while the items are still registry entries
 * without a value (ModItems2's static block), and are bound to the items by register() once
 * registration is done; the client's tooltip handler then asks for an item's providers.
 */
public final class ItemTooltips {

    /**
     * Makes one tooltip line for a stack; a null line is skipped. The level is null when the
     * tooltip has no owning entity.
     */
    @FunctionalInterface
    public interface TooltipProvider {
        @Nullable
        Component createTooltip(ItemStack stack, @Nullable Level level, TooltipFlag flag);
    }

    private record PendingTooltip(Supplier<? extends Item> item, TooltipProvider provider) {}

    /**
     * Kept in the order lines were added; register() walks it in that order, which fixes the line
     * order per item.
     */
    private static final List<PendingTooltip> pending = new ArrayList<>();
    private static final Map<Item, List<TooltipProvider>> providers = new HashMap<>();

    private ItemTooltips() {}

    /**
     * Adds a fixed line for the item, after any lines added for it before.
     */
    public static void addTooltip(Supplier<? extends Item> item, Component line) {
        // Only the supplier is stored, because the item may not exist yet when this is called.
        pending.add(new PendingTooltip(item, (stack, level, flag) -> line));
    }

    /**
     * Binds every added line to its item. Must run after item registration; running it again
     * rebuilds the same table.
     */
    public static void register() {
        // Clearing first keeps a second run from adding every line twice.
        providers.clear();
        for (PendingTooltip tooltip : pending) {
            providers.computeIfAbsent(tooltip.item().get(), item -> new ArrayList<>()).add(tooltip.provider());
        }
    }

    /**
     * The item's providers in the order their lines were added; empty for items without any.
     */
    public static Collection<TooltipProvider> getProviders(Item item) {
        // Before register() has run, every item gets the empty list. For a known item the stored
        // list itself is returned, not a copy.
        return providers.getOrDefault(item, List.of());
    }
}
