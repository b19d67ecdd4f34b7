// Stand-in for Minecraft's ItemRenderer: draws item stacks in the GUI and world (drawing is a no-op).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final BakedModel missingModel = new BakedModel();

    /**
     * Ignores both flags and returns the plain layer's consumer; Minecraft adds the glint layer
     * when withGlint is set.
     */
    public static VertexConsumer m_115184_(MultiBufferSource buffer, RenderType renderType, boolean noEntity,
                                           boolean withGlint) {
        return buffer.m_6299_(renderType);
    }

    public void m_115203_(ItemStack stack, int x, int y) {
    }

    public void m_115218_(ItemStack stack, int x, int y) {
    }

    public void m_115169_(Font font, ItemStack stack, int x, int y) {
    }

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return missingModel;
    }

    public void m_115143_(ItemStack stack, ItemTransforms.TransformType transformType, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay,
                          BakedModel model) {
    }
}
