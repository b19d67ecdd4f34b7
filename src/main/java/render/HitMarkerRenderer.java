/*
 * Shows one hit marker at a time, tinted aqua. show replaces any current marker, and render draws
 * it each frame until the marker reports that it has finished. While drawing, the shared HIT type
 * colour is swapped to aqua through an accessor. A finally block puts the old colour back, so
 * other hit markers keep their colour even if rendering throws.
 */
package render;

import com.craftingdead.core.client.gui.HitMarker;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.mixin.craftingdead.HitMarkerTypeAccessor;

import net.minecraft.world.phys.Vec3;

public final class HitMarkerRenderer {

    private static final int AQUA = 0xFF00FFFF;
    private static HitMarker marker;

    public static void show(Vec3 hitPosition) {
        // If no marker is created, the field becomes null and render draws nothing.
        marker = HitMarker.Mode.HIT_AND_KILL.createHitMarker(hitPosition, false).orElse(null);
    }

    public static void render(PoseStack poseStack, int screenWidth, int screenHeight, float partialTick) {
        if (marker == null) {
            return;
        }

        HitMarkerTypeAccessor hitMarkerType = (HitMarkerTypeAccessor) (Object) HitMarker.Type.HIT;
        int previousColour = hitMarkerType.getColour();
        try {
            hitMarkerType.setColour(AQUA);
            boolean finished = marker.render(poseStack, screenWidth, screenHeight, partialTick);
            if (finished) {
                marker = null;
            }
        } finally {
            hitMarkerType.setColour(previousColour);
        }
    }
}
