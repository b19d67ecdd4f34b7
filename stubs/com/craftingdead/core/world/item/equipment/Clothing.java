// Stand-in for CraftingDead's Clothing: equipment worn in the clothing slot, with a skin texture per model type.
package com.craftingdead.core.world.item.equipment;

import net.minecraft.resources.ResourceLocation;

public interface Clothing extends Equipment {

    ResourceLocation getTexture(String skinType);
}
