// Stand-in for Minecraft's DefaultRandomPos: picks random walkable positions.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    public static Vec3 m_148403_(PathfinderMob mob, int horizontalRange, int verticalRange) {
        return offset(mob, horizontalRange, verticalRange, 0.0D, 0.0D, 1.0D);
    }

    /**
     * Ignores the angle argument and uses a fixed spread.
     */
    public static Vec3 m_148412_(PathfinderMob mob, int horizontalRange, int verticalRange, Vec3 target, double angle) {
        Vec3 dir = target.m_82546_(mob.m_20182_());
        return offset(mob, horizontalRange, verticalRange, dir.f_82479_, dir.f_82481_, 0.5D);
    }

    public static Vec3 m_148407_(PathfinderMob mob, int horizontalRange, int verticalRange, Vec3 avoid) {
        Vec3 dir = mob.m_20182_().m_82546_(avoid);
        return offset(mob, horizontalRange, verticalRange, dir.f_82479_, dir.f_82481_, 0.5D);
    }

    /**
     * Never returns null and checks no blocks; Minecraft tests candidate positions for walkability
     * and can return null.
     */
    static Vec3 offset(PathfinderMob mob, int horizontalRange, int verticalRange, double dirX, double dirZ, double spread) {
        double len = Math.sqrt(dirX * dirX + dirZ * dirZ);
        double nx = len < 1.0E-6D ? 0.0D : dirX / len;
        double nz = len < 1.0E-6D ? 0.0D : dirZ / len;
        double rx = (mob.m_21187_().nextDouble() * 2.0D - 1.0D) * spread + nx;
        double rz = (mob.m_21187_().nextDouble() * 2.0D - 1.0D) * spread + nz;
        double rl = Math.max(1.0E-6D, Math.sqrt(rx * rx + rz * rz));
        double dist = mob.m_21187_().nextDouble() * horizontalRange;
        int dy = verticalRange == 0 ? 0 : mob.m_21187_().nextInt(2 * verticalRange + 1) - verticalRange;
        return mob.m_20182_().m_82520_(rx / rl * dist, dy, rz / rl * dist);
    }
}
