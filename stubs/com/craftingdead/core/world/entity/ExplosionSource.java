// Stand-in for CraftingDead's ExplosionSource: marks an entity whose explosions are attributed to it.
package com.craftingdead.core.world.entity;

public interface ExplosionSource {
}
