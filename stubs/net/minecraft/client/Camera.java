// Stand-in for Minecraft's Camera: the render camera's position.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    /**
     * Never moves here; Minecraft's follows the viewer.
     */
    private Vec3 position = Vec3.f_82478_;

    public Vec3 m_90583_() {
        return position;
    }
}
