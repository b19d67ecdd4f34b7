/*
 * Generates a getter and a setter for the colour field of HitMarker.Type; @Mutable lets the setter
 * assign that field even if it is declared final.
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.client.gui.HitMarker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = HitMarker.Type.class, remap = false)
public interface HitMarkerTypeAccessor {
    @Accessor("colour")
    int getColour();

    @Mutable
    @Accessor("colour")
    void setColour(int colour);
}
