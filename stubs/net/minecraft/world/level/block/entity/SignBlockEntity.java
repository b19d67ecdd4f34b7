// Stand-in for Minecraft's SignBlockEntity: the block entity of a sign.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    public SignBlockEntity(BlockPos pos, BlockState state) {
        // Passes a null type, where the game's sign passes its own SIGN type.
        super(null, pos, state);
    }
}
