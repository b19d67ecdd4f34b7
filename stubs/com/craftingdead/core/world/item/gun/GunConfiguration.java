// Stand-in for CraftingDead's GunConfiguration: the data-driven stats of a gun type, held in a registry.
package com.craftingdead.core.world.item.gun;

public class GunConfiguration {
}
