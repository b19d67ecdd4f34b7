// Stand-in for Minecraft's ProjectileUtil: helpers for projectile hit detection.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        EntityHitResult result = null;
        for (Entity target : shooter.f_19853_.m_6249_(shooter, box, filter)) {
            // Target boxes are not grown by each target's pick radius here, as the game's are.
            AABB targetBox = target.m_142469_();
            if (targetBox.m_82390_(start)) {
                return new EntityHitResult(target, start);
            }
            var hit = targetBox.m_82371_(start, end);
            if (hit.isPresent()) {
                double d = start.m_82557_(hit.get());
                if (d < best) {
                    best = d;
                    result = new EntityHitResult(target, hit.get());
                }
            }
        }
        return result;
    }
}
