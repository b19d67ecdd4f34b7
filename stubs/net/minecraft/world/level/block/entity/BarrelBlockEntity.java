// Stand-in for Minecraft's BarrelBlockEntity: a barrel's inventory.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends RandomizableContainerBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        // Passes a null type, unlike the game's barrel.
        super(null, pos, state);
    }
}
