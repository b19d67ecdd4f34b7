// Stand-in for Forge's IForgeShearable: marks a block or entity that shears can act on.
package net.minecraftforge.common;

/**
 * Lacks Forge's isShearable and onSheared.
 */
public interface IForgeShearable {
}
