/*
 * A fence that refuses to connect to the wired fence block and uses the normal fence rules for
 * every other neighbour.
 */
package blocks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockState;

public class RestrictedFenceBlock extends FenceBlock {

    public RestrictedFenceBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_53329_(BlockState state, boolean pIsSideSolidFullSquare, Direction direction) {
        // This check comes first, so a wired fence is rejected even when the parent would treat it
        // as a fence or a solid side.
        if (state.m_60713_(BlockRegistry.wiredFence.get())) {
            return false;
        }
        return super.m_53329_(state, pIsSideSolidFullSquare, direction);
    }
}
