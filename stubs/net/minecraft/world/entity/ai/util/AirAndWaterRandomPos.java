// Stand-in for Minecraft's AirAndWaterRandomPos: picks random positions in air or water.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class AirAndWaterRandomPos {
    /**
     * Never null here; the game's can be.
     */
    public static Vec3 m_148357_(PathfinderMob mob, int horizontalRange, int verticalRange, int yOffset, double dirX, double dirZ, double angle) {
        return DefaultRandomPos.offset(mob, horizontalRange, verticalRange, dirX, dirZ, angle).m_82520_(0, yOffset, 0);
    }
}
