// Stand-in for Minecraft's RecipeSerializer: reads and writes a recipe type from JSON and network; the game's campfire serializer registers under its id.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;

public interface RecipeSerializer<T extends Recipe<?>> extends IForgeRegistryEntry<RecipeSerializer<?>> {
    RecipeSerializer<CampfireCookingRecipe> f_44094_ = ForgeRegistries.vanilla(ForgeRegistries.RECIPE_SERIALIZERS, "campfire_cooking",
            new SimpleCookingSerializer<>(CampfireCookingRecipe::new, 100));

    T m_6729_(ResourceLocation id, JsonObject json);
}
