// Stand-in for Minecraft's Attributes: the built-in attributes.
package net.minecraft.world.entity.ai.attributes;

/**
 * The defaults match Minecraft's, but unlike its ranged attributes these set no bounds to clamp
 * values to.
 */
public class Attributes {
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20.0D);
    public static final Attribute f_22278_ = new Attribute("attribute.name.generic.knockback_resistance", 0.0D);
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed", 0.7D);
    public static final Attribute f_22280_ = new Attribute("attribute.name.generic.flying_speed", 0.4D);
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 2.0D);
    public static final Attribute f_22288_ = new Attribute("attribute.name.horse.jump_strength", 0.7D);
}
