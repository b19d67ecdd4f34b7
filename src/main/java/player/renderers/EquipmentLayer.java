/*
 * Draws the items recorded in a corpse's equipment snapshot onto the body. The gun, vest, melee
 * weapon and backpack go at the layer's current pose, and the hat is attached to the model's head.
 * Each item is drawn with the HEAD item transform inside its own pushed pose, so transforms never
 * carry over from one item to the next.
 */
package player.renderers;

import com.mojang.blaze3d.vertex.PoseStack;

import corpse.CorpseEntity;

import corpse.EquipmentSnapshot;

import models.player.PlayerBodyModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class EquipmentLayer extends RenderLayer<CorpseEntity, PlayerBodyModel> {

    public EquipmentLayer(RenderLayerParent<CorpseEntity, PlayerBodyModel> renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(@NotNull PoseStack poseStack,
            @NotNull MultiBufferSource bufferSource,
            int packedLight,
            CorpseEntity entity,
            float limbSwing,
            float limbSwingAmount,
            float partialTicks,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        EquipmentSnapshot equipmentSnapshot = entity.getEquipmentSnapshot();

        // The order of these five calls is the draw order; only the hat passes true for head
        // attachment.
        this.renderEquipment(equipmentSnapshot.getGunItem(), entity, poseStack, bufferSource,
                packedLight,
                false);
        this.renderEquipment(equipmentSnapshot.getVestItem(), entity, poseStack,
                bufferSource, packedLight,
                false);
        this.renderEquipment(equipmentSnapshot.getMeleeItem(), entity, poseStack, bufferSource,
                packedLight,
                false);
        this.renderEquipment(equipmentSnapshot.getBackpackItem(), entity, poseStack, bufferSource,
                packedLight,
                false);
        this.renderEquipment(equipmentSnapshot.getHatItem(), entity,
                poseStack, bufferSource, packedLight,
                true);
    }

    private void renderEquipment(
            ItemStack itemStack,
            CorpseEntity entity,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            boolean attachToHead) {

        // Empty stacks, for example a corpse with no backpack, are skipped before any model lookup
        // or pose push.
        if (itemStack.m_41619_()) {
            return;
        }

        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        // Resolves the baked model for this stack in the corpse's level, with 0 as the seed.
        BakedModel bakedModel =
                itemRenderer.m_174264_(itemStack, entity.f_19853_, entity, 0);

        // This push pairs with the pop after drawing, which keeps the head transform and the flip
        // local to this one item.
        poseStack.m_85836_();

        if (attachToHead) {
            // Follow the head's pose, flipped to match the item's orientation
            this.m_117386_().f_102808_.m_104299_(poseStack);
            // Scale (-1, -1, 1) mirrors X and Y, which equals a 180-degree turn about Z.
            poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        }

        // Every item, not just the hat, uses the HEAD display transform.
        itemRenderer.m_115143_(
                itemStack,
                ItemTransforms.TransformType.HEAD,
                false,
                poseStack,
                bufferSource,
                packedLight,
                OverlayTexture.f_118083_,
                bakedModel);
        poseStack.m_85849_();
    }
}
