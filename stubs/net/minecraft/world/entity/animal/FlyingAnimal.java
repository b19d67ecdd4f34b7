// Stand-in for Minecraft's FlyingAnimal: an animal that flies.
package net.minecraft.world.entity.animal;

/**
 * Lacks the game's flying check method.
 */
public interface FlyingAnimal {
}
