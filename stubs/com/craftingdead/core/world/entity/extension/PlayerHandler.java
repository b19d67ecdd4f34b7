// Stand-in for CraftingDead's PlayerHandler: a player handler that may veto block interactions (true = cancel).
package com.craftingdead.core.world.entity.extension;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import org.apache.commons.lang3.mutable.MutableInt;

public interface PlayerHandler extends LivingHandler {

    default boolean handleBlockBreak(BlockPos pos, BlockState state, MutableInt expToDrop) {
        return false;
    }

    default boolean handleRightClickBlock(InteractionHand hand, BlockPos pos, Direction face) {
        return false;
    }

    default boolean handleBlockPlace(BlockSnapshot snapshot, BlockState placedBlock,
            BlockState placedAgainst) {
        return false;
    }

    default boolean handleMultiBlockPlace(List<BlockSnapshot> snapshots, BlockState placedBlock,
            BlockState placedAgainst) {
        return false;
    }
}
