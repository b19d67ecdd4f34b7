// Stand-in for CraftingDead's Gun: the per-stack gun capability.
package com.craftingdead.core.world.item.gun;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public interface Gun {

    Capability<Gun> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    TypedGunClient getClient();
}
