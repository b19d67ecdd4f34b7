/*
 * Draws the supply drop entity with its own model and texture, and shows the parachute part only
 * while the drop is falling through the air.
 */
package entity.renderers;

import app.entity.LootDropEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Vector3f;

import models.lootbag.SupplyDropModel;

import layers.ModLayers;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class SupplyDropRenderer extends EntityRenderer<LootDropEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("craftingdeadsurvival", "textures/entity/supply_drop.png");

    private final SupplyDropModel model;

    public SupplyDropRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager);
        this.model = new SupplyDropModel(renderManager.m_174023_(ModLayers.SUPPLY_DROP));
    }

    public void m_7392_(LootDropEntity entity, float entityYaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The pose is lifted 1.51 blocks before the 180-degree turn about X, so the upside-down
        // model hangs from that raised point.
        poseStack.m_85837_(0, 1.51, 0);
        poseStack.m_85845_(Vector3f.f_122223_.m_122240_(180.0F));
        // The parachute shows only when the fall distance is positive and the entity is off the
        // ground; landing, or a zero fall distance, hides it.
        this.model.parachute.f_104207_ = entity.f_19789_ > 0.0F && !entity.m_20096_();
        VertexConsumer vertexConsumer =
                bufferSource.m_6299_(this.model.m_103119_(this.m_5478_(entity)));
        // The colour multipliers are 1.0 for red, green and blue, with 0.15 as the final argument,
        // and no overlay tint is applied.
        this.model.m_7695_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1.0F,
                1.0F, 1.0F, 0.15F);
    }

    @Override
    public ResourceLocation m_5478_(LootDropEntity entity) {
        return TEXTURE;
    }
}
