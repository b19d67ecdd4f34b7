/*
 * Holds one recipe's name, main output, additional outputs, sort key and inputs in final fields.
 */
package recipes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.item.ItemStack;

public class Recipe {
    public final String name;
    public final ItemStack output;
    public final List<ItemStack> additionalOutputs;
    public final int sort;
    public final List<ItemStack> inputs;
    /**
     * Both lists are new ArrayLists, so later edits to the caller's list or array don't show here,
     * though the ItemStack objects are shared.
     */
    public Recipe(String name, ItemStack output, List<ItemStack> additionalOutputs, int sort, ItemStack... inputs) {
    this.name = name;
    this.output = output;
    this.additionalOutputs = additionalOutputs != null ? new ArrayList<>(additionalOutputs) : new ArrayList<>();
    this.sort = sort;
    this.inputs = new ArrayList<>(Arrays.asList(inputs));
    }

    public List<ItemStack> getAdditionalOutputs() {
        return Collections.unmodifiableList(additionalOutputs);
    }

    public String getTranslationKey() {
    // After lowercasing, each run outside a-z and 0-9 becomes one underscore: "Iron Ingot!" gives
    // recipe.tcdeuaddons.iron_ingot_.
    return "recipe.tcdeuaddons." + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
    }
}
