// Stand-in for the furniture mod's MailBoxBlock: a horizontally facing mailbox block.
package com.mrcrayfish.furniture.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class MailBoxBlock extends Block {
    public static final DirectionProperty DIRECTION = BlockStateProperties.f_61374_;

    public MailBoxBlock(Properties properties) {
        super(properties);
    }
}
