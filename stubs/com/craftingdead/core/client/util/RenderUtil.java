// Stand-in for CraftingDead's RenderUtil: client drawing helpers; drawing is left out.
package com.craftingdead.core.client.util;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class RenderUtil {

    public static void blit(float x, float y, float width, float height) {}

    // A view cone in place of the frustum: the entity is in view when the angle between the local player's look and
    // the direction from its eyes to the entity is within half the field of view (the options' fov widened by the
    // window's aspect); with the hitbox, widened by the angle half its width spans.
    public static boolean isInsideFrustum(Entity entity, boolean includeHitbox) {
        Minecraft minecraft = Minecraft.m_91087_();
        Vec3 look = minecraft.f_91074_.m_20252_(1.0F);
        Vec3 toEntity = entity.m_20182_().m_82546_(minecraft.f_91074_.m_20299_(1.0F));
        double aspect = (double) minecraft.m_91268_().m_85445_() / minecraft.m_91268_().m_85446_();
        double halfFov = Math.atan(Math.tan(Math.toRadians(minecraft.f_91066_.f_92068_ / 2.0D)) * aspect);
        double spread = includeHitbox ? Math.atan2(entity.m_20205_() / 2.0D, toEntity.m_82553_()) : 0.0D;
        Vec3 direction = toEntity.m_82541_();
        double cos = look.f_82479_ * direction.f_82479_ + look.f_82480_ * direction.f_82480_ + look.f_82481_ * direction.f_82481_;
        return cos >= Math.cos(halfFov + spread);
    }
}
