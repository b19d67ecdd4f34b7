// Stand-in for Minecraft's Items: the built-in items, registered under their game ids.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /**
     * Each entry is a plain Item here, unlike the game, where furnace is a block item and beef
     * carries food properties.
     */
    public static final Item f_41962_ = register("furnace", new Item(new Item.Properties()));
    public static final Item f_42611_ = register("zombified_piglin_spawn_egg", new Item(new Item.Properties()));
    public static final Item f_42736_ = register("splash_potion", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42781_ = register("campfire", new Item(new Item.Properties()));
    public static final Item f_42579_ = register("beef", new Item(new Item.Properties()));
    public static final Item f_42580_ = register("cooked_beef", new Item(new Item.Properties()));

    private static Item register(String id, Item item) {
        return ForgeRegistries.vanilla(ForgeRegistries.ITEMS, id, item);
    }
}
