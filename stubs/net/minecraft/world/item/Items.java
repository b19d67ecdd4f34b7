// Stand-in for Minecraft's Items: the built-in items.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item f_41962_ = new Item(new Item.Properties());
    public static final Item f_42611_ = new Item(new Item.Properties());
    public static final Item f_42736_ = new Item(new Item.Properties().m_41487_(1));
    public static final Item f_42781_ = new Item(new Item.Properties());
}
