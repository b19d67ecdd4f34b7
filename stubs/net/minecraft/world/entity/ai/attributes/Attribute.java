// Stand-in for Minecraft's Attribute: a numeric entity attribute (max health, speed...).
package net.minecraft.world.entity.ai.attributes;

import net.minecraftforge.registries.ForgeRegistryEntry;

/**
 * The description id is dropped, unlike the game's.
 */
public class Attribute extends ForgeRegistryEntry<Attribute> {
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double m_22082_() {
        return defaultValue;
    }
}
