// Stand-in for Minecraft's Saddleable: a mount that can wear a saddle.
package net.minecraft.world.entity;

/**
 * Declares none of the game's saddle methods.
 */
public interface Saddleable {
}
