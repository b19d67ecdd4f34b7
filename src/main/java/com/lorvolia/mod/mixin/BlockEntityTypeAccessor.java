package com.lorvolia.mod.mixin;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read and replace access to the blocks a block entity type accepts, so a vanilla type can be
 * given to one of the mod's blocks (the sleeping bag uses the bed's).
 */
@Mixin(BlockEntityType.class)
public interface BlockEntityTypeAccessor {

    @Accessor("validBlocks")
    Set<Block> getValidBlocks();

    /**
     * Mutable lets the setter assign the field even though it is final; without it the accessor
     * cannot be applied.
     */
    @Mutable
    @Accessor("validBlocks")
    void setValidBlocks(Set<Block> validBlocks);
}
