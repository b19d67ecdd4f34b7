// Stand-in for CraftingDead's Equipment: an item capability for stacks worn in a player's equipment slots.
package com.craftingdead.core.world.item.equipment;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public interface Equipment {

    Capability<Equipment> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    enum Slot {
        HAT,
        CLOTHING,
        VEST,
        BACKPACK,
        GUN,
        MELEE
    }
}
