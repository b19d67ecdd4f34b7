// Stand-in for Minecraft's WorldBorder: a square border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/**
 * Centre and size stay at their defaults here, while the game's border can move and resize.
 */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public double m_61955_() {
        return centerX - size / 2.0;
    }

    public double m_61956_() {
        return centerZ - size / 2.0;
    }

    public double m_61957_() {
        return centerX + size / 2.0;
    }

    public double m_61958_() {
        return centerZ + size / 2.0;
    }

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > m_61955_() && pos.m_123341_() < m_61957_()
                && pos.m_123343_() + 1 > m_61956_() && pos.m_123343_() < m_61958_();
    }
}
