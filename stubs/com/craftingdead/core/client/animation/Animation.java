// Stand-in for CraftingDead's Animation: a client-side animation played on a held item.
package com.craftingdead.core.client.animation;

public interface Animation {
}
