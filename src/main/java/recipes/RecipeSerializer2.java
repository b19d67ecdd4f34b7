/*
 * Writes a recipe list to a FriendlyByteBuf and reads it back through a RecipeFactory. write and
 * read must keep the same order: name, output, sort, then additional outputs and inputs, each list
 * preceded by its int size. Each stack is sent as its registry id string and count only.
 */
package recipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class RecipeSerializer2 {

    public static void write(List<? extends Recipe> recipes, FriendlyByteBuf buf) {
        buf.writeInt(recipes.size());

        for (Recipe recipe : recipes) {
            buf.m_130070_(recipe.name);
            writeStack(buf, recipe.output);
            buf.writeInt(recipe.sort);

            buf.writeInt(recipe.getAdditionalOutputs().size());
            for (ItemStack stack : recipe.getAdditionalOutputs()) {
                writeStack(buf, stack);
            }

            buf.writeInt(recipe.inputs.size());
            for (ItemStack input : recipe.inputs) {
                writeStack(buf, input);
            }
        }
    }

    /**
     * A registry id that is not found throws from requireNonNull and aborts the whole read.
     */
    public static <T extends Recipe> List<T> read(FriendlyByteBuf buf, RecipeFactory<T> factory) {
        int count = buf.readInt();

        List<T> result = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            String name = buf.m_130277_();
            ItemStack output = readStack(buf);
            int sort = buf.readInt();
            // доп. выходы
            List<ItemStack> additionalOutputs = new ArrayList<>();
            int additionalOutputsSize = buf.readInt();
            for (int j = 0; j < additionalOutputsSize; j++) {
                additionalOutputs.add(readStack(buf));
            }
            // входные предметы
            int inputCount = buf.readInt();
            ItemStack[] inputs = new ItemStack[inputCount];

            for (int j = 0; j < inputCount; j++) {
                inputs[j] = readStack(buf);
            }
            result.add(factory.create(name, output, additionalOutputs, sort, inputs));
        }
        return result;
    }

    private static void writeStack(FriendlyByteBuf buf, ItemStack stack) {
        // requireNonNull throws when the item has no registry key, before this stack's id is
        // written.
        buf.m_130070_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString());
        buf.writeInt(stack.m_41613_());
    }

    /**
     * Unlike RecipeLoader.parseStack, the count is not raised to 1; it comes back exactly as
     * written.
     */
    private static ItemStack readStack(FriendlyByteBuf buf) {
        ResourceLocation id = new ResourceLocation(buf.m_130277_());
        Item item = Objects.requireNonNull(ForgeRegistries.ITEMS.getValue(id));
        int count = buf.readInt();
        return new ItemStack(item, count);
    }

    /**
     * Matches the parameters of RecipeLoader.createRecipe, so the same construction logic can be
     * passed here to rebuild subclass recipes.
     */
    @FunctionalInterface
    public interface RecipeFactory<T extends Recipe> {
        T create(String name, ItemStack output, List<ItemStack> additionalOutputs, int sort, ItemStack[] inputs);
    }
}
