// Stand-in for CraftingDead's Scope: an item capability for stacks a living entity can aim through.
package com.craftingdead.core.world.item.scope;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public interface Scope {

    Capability<Scope> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    boolean isScoping(LivingExtension<?, ?> living);
}
