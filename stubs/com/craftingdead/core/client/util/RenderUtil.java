// Stand-in for CraftingDead's RenderUtil: client drawing helpers; drawing is left out.
package com.craftingdead.core.client.util;

import net.minecraft.world.entity.Entity;

public class RenderUtil {

    public static void blit(float x, float y, float width, float height) {}

    // There is no view frustum in the stand-ins, so every entity counts as on screen.
    public static boolean isInsideFrustum(Entity entity, boolean includeHitbox) {
        return true;
    }
}
