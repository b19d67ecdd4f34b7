// Stand-in for Minecraft's EntityRenderDispatcher: picks entity renderers; holds the hitbox-debug flag.
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
    private boolean renderHitBoxes;

    public void m_114473_(boolean renderHitBoxes) {
        this.renderHitBoxes = renderHitBoxes;
    }
}
