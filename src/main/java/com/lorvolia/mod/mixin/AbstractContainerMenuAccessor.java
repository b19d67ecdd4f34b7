package com.lorvolia.mod.mixin;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor for AbstractContainerMenu to allow replacing the menuType field.
 */
@Mixin(AbstractContainerMenu.class)
public interface AbstractContainerMenuAccessor {

    /**
     * Access to the menuType field to modify the MenuType of this container.
     */
    @Accessor("menuType")
    @Mutable
    void setMenuType(MenuType<?> menuType);
}
