/*
 * Generates a setter for CreativeModeTab's id field. @Mutable lifts its final modifier so tabs can
 * be renumbered after being moved within the tab array.
 */
package com.lorvolia.mod.mixin.screen;

import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CreativeModeTab.class)
public interface CreativeModeTabAccessor {

    @Mutable
    @Accessor("id")
    void setId(int id);
}
