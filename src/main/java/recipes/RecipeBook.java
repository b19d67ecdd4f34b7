package recipes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The player recipes, crafted from the inventory (the recipe book's page of the recipe screen).
 * Loaded from the data pack's recipe_book folder on the server and sent to each client at login.
 */
public final class RecipeBook {

    /**
     * The same list object is handed to the reload listener, so it is only ever cleared and
     * refilled, never reassigned.
     */
    private static final List<Recipe> recipes = new ArrayList<>();

    private RecipeBook() {}

    /**
     * The loaded recipes, sorted; the list is read-only and replaced as a whole on reload or sync.
     */
    public static List<Recipe> getRecipes() {
        // This is a view, not a copy, so a caller holding it sees later reloads and syncs.
        return Collections.unmodifiableList(recipes);
    }

    public static CompoundTag getSyncData() {
        return RecipeNbt.write(recipes);
    }

    /**
     * Replaces the client's list with the server's.
     */
    public static void loadSyncData(CompoundTag data) {
        // The whole tag is read before the clear, so a read that throws leaves the old recipes in
        // place.
        List<Recipe> loaded = RecipeNbt.read(data, Recipe::new);
        recipes.clear();
        recipes.addAll(loaded);
    }

    public static class ReloadListener extends RecipeLoader<Recipe> {

        public ReloadListener() {
            super("recipe_book", recipes);
        }

        @Override
        protected Recipe createRecipe(String name, ItemStack output, List<ItemStack> additionalOutputs, int sort, ItemStack[] inputs) {
            return new Recipe(name, output, additionalOutputs, sort, inputs);
        }
    }
}
