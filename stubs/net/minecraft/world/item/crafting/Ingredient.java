// Stand-in for Minecraft's Ingredient: a predicate over item stacks used in recipes.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    private final List<Value> values;

    private Ingredient(Stream<? extends Value> values) {
        this.values = values.map(Value.class::cast).toList();
    }

    public static Ingredient m_43938_(Stream<? extends Value> values) {
        return new Ingredient(values);
    }

    // A recipe file's {"item": id}, as the game's fromJson reads it.
    public static Ingredient m_43917_(JsonElement json) {
        // Only the "item" key is read; the game also accepts a "tag" key or an array, and rejects
        // an unknown item id.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.getAsJsonObject().get("item").getAsString()));
        return m_43938_(Stream.of(new ItemValue(new ItemStack(item))));
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        // With no values nothing matches here; the game's empty ingredient matches an empty stack.
        for (Value value : values) {
            if (value.matches(stack)) {
                return true;
            }
        }
        return false;
    }

    public interface Value {
        boolean matches(ItemStack stack);
    }

    public static class ItemValue implements Value {
        private final ItemStack item;

        public ItemValue(ItemStack item) {
            this.item = item;
        }

        @Override
        public boolean matches(ItemStack stack) {
            return stack.m_150930_(item.m_41720_());
        }
    }

    public static class TagValue implements Value {
        private final TagKey<Item> tag;

        public TagValue(TagKey<Item> tag) {
            this.tag = tag;
        }

        @Override
        public boolean matches(ItemStack stack) {
            return stack.m_204117_(tag);
        }
    }
}
