// Stand-in for Minecraft's HorseArmorItem: an item a horse can wear, with an armor value and a texture name.
package net.minecraft.world.item;

public class HorseArmorItem extends Item {
    private final int protection;
    private final String identifier;

    public HorseArmorItem(int protection, String identifier, Item.Properties properties) {
        super(properties);
        this.protection = protection;
        this.identifier = identifier;
    }
}
