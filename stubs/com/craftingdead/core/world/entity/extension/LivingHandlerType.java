// Stand-in for CraftingDead's LivingHandlerType: the typed key under which a handler is registered.
package com.craftingdead.core.world.entity.extension;

import net.minecraft.resources.ResourceLocation;

public record LivingHandlerType<T extends LivingHandler>(ResourceLocation id) {}
