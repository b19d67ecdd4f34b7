// Stand-in for Minecraft's HoverRandomPos: picks random positions for hovering mobs.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class HoverRandomPos {
    public static Vec3 m_148465_(PathfinderMob mob, int horizontalRange, int verticalRange, double dirX, double dirZ, float angle, int maxAbove, int minBelow) {
        Vec3 pos = DefaultRandomPos.offset(mob, horizontalRange, verticalRange, dirX, dirZ, angle);
        // Never null here and ignores blocks; Minecraft's version can return null.
        double y = Math.max(mob.m_20186_() - minBelow, Math.min(pos.f_82480_, mob.m_20186_() + maxAbove));
        return new Vec3(pos.f_82479_, y, pos.f_82481_);
    }
}
