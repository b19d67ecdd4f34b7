/*
 * Spawn egg that always assigns itself to CreativeModeTab.f_40753_. When a creative tab is filled,
 * it inserts itself right behind the Items.f_42611_ entry and any CustomSpawnEggItem stacks
 * already there, so these eggs gather in one block in the order they fill.
 */
package item;

import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeSpawnEggItem;

import org.jetbrains.annotations.NotNull;

public class CustomSpawnEggItem extends ForgeSpawnEggItem {

    public CustomSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Properties props) {
        // The tab is set on the properties before the super constructor receives them, which
        // overrides any tab the caller chose.
        super(type, backgroundColor, highlightColor, props.m_41491_(CreativeModeTab.f_40753_));
    }

    @Override
    public void m_6787_(@NotNull CreativeModeTab group, @NotNull NonNullList<ItemStack> stacks) {
        // Only the tabs f_40753_ and f_40754_ receive the egg. super is never called, so the
        // insertion below is the only way the egg enters a list.
        if (group != CreativeModeTab.f_40753_ && group != CreativeModeTab.f_40754_) {
            return;
        }
        // Place the egg after the marker vanilla egg and any custom eggs already listed behind it
        //noinspection ConstantConditions
        int eggIndex = 0;
        while (eggIndex < stacks.size() && stacks.get(eggIndex).m_41720_() != Items.f_42611_) {
            eggIndex++;
        }
        if (eggIndex < stacks.size()) {
            eggIndex++;
        }
        while (eggIndex < stacks.size() && stacks.get(eggIndex).m_41720_() instanceof CustomSpawnEggItem) {
            eggIndex++;
        }
        // Example: [A, marker, Custom1, B] stops at index 1, steps to 2, then skips Custom1 to
        // reach 3, so the egg goes in before B. With no marker the index ends at size and the egg
        // is appended.
        stacks.add(eggIndex, new ItemStack(this));
    }
}
