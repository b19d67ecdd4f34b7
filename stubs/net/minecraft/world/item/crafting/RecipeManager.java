// Stand-in for Minecraft's RecipeManager: the recipes read from data/*/recipes on reload, each built by the serializer its "type" names, kept by recipe type.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager extends SimpleJsonResourceReloadListener {
    private final Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> recipes = new HashMap<>();

    public RecipeManager() {
        super(new Gson(), "recipes");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        recipes.clear();
        files.forEach((id, json) -> {
            JsonObject object = json.getAsJsonObject();
            // A file with an unknown type or bad fields throws here and stops the whole load; the
            // game logs that recipe and skips it.
            Recipe<?> recipe = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(object.get("type").getAsString())).m_6729_(id, object);
            recipes.computeIfAbsent(recipe.m_6671_(), type -> new HashMap<>()).put(id, recipe);
        });
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : recipes.getOrDefault(type, Map.of()).values()) {
            T typed = (T) recipe;
            if (typed.m_5818_(container, level)) {
                return Optional.of(typed);
            }
        }
        return Optional.empty();
    }
}
