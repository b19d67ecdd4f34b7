/*
 * Loads recipes from JSON resources on each reload and swaps them into a list supplied by the
 * subclass. The overridden m_5787_ receives the parsed files keyed by ResourceLocation, builds one
 * recipe per file with parseOutput, parseStack and the subclass hooks, and sorts the results by
 * sort. Subclasses must implement createRecipe and may override createInjectedInputs and
 * shouldSkipJsonInput to add or filter inputs.
 */
package recipes;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import addons2.AddonsMod;

public abstract class RecipeLoader<T extends Recipe> extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();

    /**
     * Cleared and refilled in place rather than replaced, so every holder of this list sees the
     * reloaded recipes.
     */
    private final List<T> recipes;

    protected RecipeLoader(String directory, List<T> recipes) {
        super(GSON, directory);
        this.recipes = recipes;
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, @NotNull ResourceManager manager, @NotNull ProfilerFiller filler) {
        List<T> loaded = new ArrayList<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
            try {
                JsonObject obj = entry.getValue().getAsJsonObject();

                // Entries lacking name or output are skipped without any log message.
                if (!obj.has("name") || !obj.has("output")) continue;

                String name = obj.get("name").getAsString();
                ItemStack output = parseOutput(obj);
                int sort = obj.has("sort") ? obj.get("sort").getAsInt() : 0;

                // Injected inputs come first and never pass through shouldSkipJsonInput; only JSON
                // inputs are filtered.
                List<ItemStack> inputs = new ArrayList<>(createInjectedInputs());
                if (obj.has("inputs")) {
                    JsonArray inputsArray = obj.getAsJsonArray("inputs");
                    for (JsonElement element : inputsArray) {
                        JsonObject in = element.getAsJsonObject();
                        // Each input needs both item and count; a missing field throws and drops
                        // the whole recipe, unlike additional outputs, where count defaults to 1.
                        ItemStack stack = parseStack(in.get("item").getAsString(), in.get("count").getAsInt(), "input");
                        if (!shouldSkipJsonInput(stack)) {
                            inputs.add(stack);
                        }
                    }
                }

                List<ItemStack> additionalOutputs = new ArrayList<>();
                if (obj.has("additional_outputs")) {
                    JsonArray addArray = obj.getAsJsonArray("additional_outputs");
                    for (JsonElement element : addArray) {
                        JsonObject out = element.getAsJsonObject();
                        int count = out.has("count") ? out.get("count").getAsInt() : 1;
                        additionalOutputs.add(parseStack(out.get("item").getAsString(), count, "additional output"));
                    }
                }

                loaded.add(createRecipe(name, output, additionalOutputs, sort, inputs.toArray(new ItemStack[0])));
            } catch (Exception e) {
                // A failing file is logged with its key and skipped, so the other files still
                // load.
                AddonsMod.LOGGER.error("Failed to load recipe from {}: {}", entry.getKey(), e.getMessage());
            }
        }

        // List.sort is stable, so recipes with equal sort keep their map iteration order; a
        // missing sort counts as 0.
        loaded.sort(Comparator.comparingInt(recipe -> recipe.sort));
        recipes.clear();
        recipes.addAll(loaded);
    }

    protected List<ItemStack> createInjectedInputs() {
        return List.of();
    }

    protected boolean shouldSkipJsonInput(ItemStack stack) {
        return false;
    }

    protected abstract T createRecipe(String name, ItemStack output, List<ItemStack> additionalOutputs, int sort, ItemStack[] inputs);

    /**
     * Accepts an object with item and optional count, or a bare id string with a sibling
     * output_count: "minecraft:stick" with output_count 4 gives 4 sticks.
     */
    private static ItemStack parseOutput(JsonObject obj) {
        JsonElement outputElement = obj.get("output");
        if (outputElement.isJsonObject()) {
            JsonObject output = outputElement.getAsJsonObject();
            if (!output.has("item")) {
                throw new IllegalArgumentException("Missing output item");
            }
            int count = output.has("count") ? output.get("count").getAsInt() : 1;
            return parseStack(output.get("item").getAsString(), count, "output");
        }

        int count = obj.has("output_count") ? obj.get("output_count").getAsInt() : 1;
        return parseStack(outputElement.getAsString(), count, "output");
    }

    /**
     * A null registry result throws, so the caller's catch drops the recipe; counts below 1 become
     * 1, so 0 or -3 both give one item.
     */
    private static ItemStack parseStack(String id, int count, String kind) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) {
            throw new IllegalArgumentException("Invalid " + kind + " item: " + id);
        }
        return new ItemStack(item, Math.max(1, count));
    }
}
