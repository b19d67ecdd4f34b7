// Stand-in for Minecraft's BlockAndTintGetter: a block getter that also reports light and sky access.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    boolean m_45527_(BlockPos pos);

    int m_45517_(LightLayer layer, BlockPos pos);

    default int m_45524_(BlockPos pos, int skyDarken) {
        return Math.max(m_45517_(LightLayer.SKY, pos) - skyDarken, m_45517_(LightLayer.BLOCK, pos));
    }
}
