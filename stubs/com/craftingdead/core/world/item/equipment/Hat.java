// Stand-in for CraftingDead's Hat: equipment worn in the hat slot.
package com.craftingdead.core.world.item.equipment;

public interface Hat extends Equipment {

    boolean immuneToGas();
}
