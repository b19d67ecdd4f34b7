package recipes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * A base crafting recipe, crafted at a base center. The list is loaded from the data pack's
 * craft_recipes folder on the server and sent to each client at login.
 */
public class CraftRecipe extends Recipe {

    /**
     * The reload listener is handed this same list object, so the list is filled in place and must
     * never be reassigned.
     */
    private static final List<CraftRecipe> recipes = new ArrayList<>();

    /**
     * The names the base screen and the craft packet use for the recipe's name, output and inputs.
     */
    public final String id;
    public final ItemStack result;
    public final List<ItemStack> ingredients;

    public CraftRecipe(String name, ItemStack output, List<ItemStack> additionalOutputs, int sort, ItemStack... inputs) {
        super(name, output, additionalOutputs, sort, inputs);
        // These are set after super, so they name the same values and list objects as the Recipe
        // fields.
        this.id = this.name;
        this.result = this.output;
        this.ingredients = this.inputs;
    }

    public String getNameKey() {
        return this.getTranslationKey();
    }

    /**
     * The loaded recipes, sorted; the list is read-only and replaced as a whole on reload or sync.
     */
    public static List<CraftRecipe> getAll() {
        // A live read-only view: a later clear and addAll show through a list already handed out.
        return Collections.unmodifiableList(recipes);
    }

    public static List<CraftRecipe> getRecipes() {
        return getAll();
    }

    public static CompoundTag getSyncData() {
        // Serializes the current list for the login sync.
        return RecipeNbt.write(recipes);
    }

    /**
     * Replaces the client's list with the server's.
     */
    public static void loadSyncData(CompoundTag data) {
        // The data is read fully before clearing, so a failing read leaves the old list in place.
        List<CraftRecipe> loaded = RecipeNbt.read(data, CraftRecipe::new);
        recipes.clear();
        recipes.addAll(loaded);
    }

    public static class ReloadListener extends RecipeLoader<CraftRecipe> {

        public ReloadListener() {
            // Passing the shared list makes data pack loads show up in getAll().
            super("craft_recipes", recipes);
        }

        @Override
        protected CraftRecipe createRecipe(String name, ItemStack output, List<ItemStack> additionalOutputs, int sort, ItemStack[] inputs) {
            return new CraftRecipe(name, output, additionalOutputs, sort, inputs);
        }
    }
}
