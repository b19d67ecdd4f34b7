/*
 * Exposes CraftingMenu's craftingGrid field through a getter generated by Mixin; the tcdeuaddons$
 * prefix keeps the name apart from the target's own members.
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.world.inventory.CraftingMenu;

import net.minecraft.world.inventory.CraftingContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CraftingMenu.class)
public interface CraftingMenuAccessor {
    @Accessor("craftingGrid")
    CraftingContainer tcdeuaddons$getCraftingGrid();
}
