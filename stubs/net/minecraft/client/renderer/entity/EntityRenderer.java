// Stand-in for Minecraft's EntityRenderer: renders one entity type.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                        int packedLight) {
    }

    public abstract ResourceLocation m_5478_(T entity);

    /**
     * Always false here; Minecraft checks the entity's name-display and custom-name state.
     */
    protected boolean m_6512_(T entity) {
        return false;
    }
}
