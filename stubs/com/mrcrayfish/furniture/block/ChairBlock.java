// Stand-in for the furniture mod's ChairBlock: a horizontally facing chair block.
package com.mrcrayfish.furniture.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class ChairBlock extends Block {
    public static final DirectionProperty DIRECTION = BlockStateProperties.f_61374_;

    public ChairBlock(Properties properties) {
        super(properties);
    }
}
