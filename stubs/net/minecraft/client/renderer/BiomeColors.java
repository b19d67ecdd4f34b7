// Stand-in for Minecraft's BiomeColors: biome tint lookups for blocks.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.GrassColor;

public class BiomeColors {
    /**
     * A fixed grass color; level and pos are ignored, unlike Minecraft's biome lookup.
     */
    public static int m_108793_(BlockAndTintGetter level, BlockPos pos) {
        return GrassColor.m_46415_(0.5D, 1.0D);
    }
}
