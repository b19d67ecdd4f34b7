// Stand-in for Minecraft's BaseFireBlock: fire, which sits on top of a sturdy block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties) {
        super(properties);
    }

    /**
     * This always gives plain fire; the game gives soul fire over blocks that burn with soul fire.
     */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        return Blocks.f_50083_.m_49966_();
    }

    public static boolean m_49255_(Level level, BlockPos pos, Direction direction) {
        BlockPos below = pos.m_7495_();
        return level.m_8055_(pos).m_60795_() && level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }
}
