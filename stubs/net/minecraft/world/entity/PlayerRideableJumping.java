// Stand-in for Minecraft's PlayerRideableJumping: a mount that a rider can make jump.
package net.minecraft.world.entity;

/**
 * Declares none of the game's jump methods.
 */
public interface PlayerRideableJumping {
}
