// Stand-in for Minecraft's Potions: the built-in potion types.
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion f_43605_ = new Potion("invisibility");
    private static final java.util.Map<String, Potion> BY_NAME = java.util.Map.of(f_43605_.getName(), f_43605_);

    static Potion byName(String name) {
        return BY_NAME.get(name);
    }
}
