// Stand-in for Minecraft's EntityRenderer: renders one entity type; SRG entry points take any Entity (the project overrides them so), mapped-name hooks take T.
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

    public void m_7392_(Entity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                        int packedLight) {
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                       int packedLight) {
        m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @SuppressWarnings("unchecked")
    public ResourceLocation m_5478_(Entity entity) {
        return getTextureLocation((T) entity);
    }

    public ResourceLocation getTextureLocation(T entity) {
        throw new UnsupportedOperationException(getClass().getName() + " has no texture for " + entity);
    }

    protected boolean shouldShowName(T entity) {
        return false;
    }
}
