/*
 * Generates a getter for the lootTable field of RandomizableContainerBlockEntity, returning a
 * ResourceLocation that may be null.
 */
package com.lorvolia.mod.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RandomizableContainerBlockEntity.class)
public interface RandomizableContainerBlockEntityAccessor {

    @Accessor("lootTable")
    @Nullable
    ResourceLocation lorvolia$getLootTable();
}
