// Stand-in for Minecraft's ExplosionDamageCalculator: decides which blocks an explosion may break.
package net.minecraft.world.level;

/**
 * Empty here, while the game's class decides block resistance and which blocks explode.
 */
public class ExplosionDamageCalculator {
}
