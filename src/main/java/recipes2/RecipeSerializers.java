/*
 * Registers the mod's recipe serializers under the "tcdeuaddons" namespace. The single
 * "chalk_transfer" serializer is created by its supplier only when Forge fires registration.
 */
package recipes2;

import addons.recipes.AttachmentCraftingRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class RecipeSerializers {
	public static final DeferredRegister<RecipeSerializer<?>> serializerRegister = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "tcdeuaddons");
	
	public static final RegistryObject<RecipeSerializer<?>> chalkTransferSerializer = serializerRegister.register(
			"chalk_transfer", 
			() -> new SimpleRecipeSerializer<>(AttachmentCraftingRecipe::new));
}
