/*
 * Turns a recipe list into one compound tag holding a "recipes" list and rebuilds the list from
 * such a tag. write stores each recipe as an entry with its name, output, additional outputs, sort
 * value and inputs. read walks those entries in index order and passes the same five fields to a
 * caller-supplied factory, so one codec serves both recipe types. The key names used in write and
 * read must match.
 */
package recipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/**
 * Writes recipe lists to NBT and reads them back, for the login sync of the server's recipes.
 */
final class RecipeNbt {

    /**
     * Receives the decoded fields and builds the caller's recipe type; CraftRecipe and RecipeBook
     * pass their constructor references.
     */
    @FunctionalInterface
    interface RecipeFactory<T extends Recipe> {
        T create(String name, ItemStack output, List<ItemStack> additionalOutputs, int sort, ItemStack[] inputs);
    }

    private RecipeNbt() {}

    static CompoundTag write(List<? extends Recipe> recipes) {
        ListTag list = new ListTag();
        // Entries follow the list's iteration order, and read keeps index order, so the receiver
        // gets the sender's sorted order without re-sorting.
        for (Recipe recipe : recipes) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("name", recipe.name);
            entry.m_128365_("output", recipe.output.m_41739_(new CompoundTag()));
            entry.m_128365_("additionalOutputs", writeStacks(recipe.additionalOutputs));
            entry.m_128405_("sort", recipe.sort);
            entry.m_128365_("inputs", writeStacks(recipe.inputs));
            list.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("recipes", list);
        return tag;
    }

    /**
     * Recipes in the order they were written, which is already the sorted order.
     */
    static <T extends Recipe> List<T> read(CompoundTag tag, RecipeFactory<T> factory) {
        List<T> recipes = new ArrayList<>();
        // Looks up the list that write stored under "recipes".
        ListTag list = tag.m_128437_("recipes", Tag.f_178203_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            recipes.add(factory.create(
                    entry.m_128461_("name"),
                    ItemStack.m_41712_(entry.m_128469_("output")),
                    readStacks(entry.m_128437_("additionalOutputs", Tag.f_178203_)),
                    entry.m_128451_("sort"),
                    readStacks(entry.m_128437_("inputs", Tag.f_178203_)).toArray(new ItemStack[0])));
        }
        return recipes;
    }

    /**
     * Each stack becomes its own compound element, in list order.
     */
    private static ListTag writeStacks(List<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (ItemStack stack : stacks) {
            list.add(stack.m_41739_(new CompoundTag()));
        }
        return list;
    }

    /**
     * Rebuilds stacks in element order, the inverse of writeStacks.
     */
    private static List<ItemStack> readStacks(ListTag list) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            stacks.add(ItemStack.m_41712_(list.m_128728_(i)));
        }
        return stacks;
    }
}
