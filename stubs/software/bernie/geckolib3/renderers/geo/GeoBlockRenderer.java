// Stand-in for GeckoLib's GeoBlockRenderer: a block-entity renderer driven by a GeckoLib model; draws nothing here.
package software.bernie.geckolib3.renderers.geo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.geo.render.built.GeoModel;
import software.bernie.geckolib3.model.AnimatedGeoModel;

public abstract class GeoBlockRenderer<T extends BlockEntity & IAnimatable> implements BlockEntityRenderer<T> {
    protected final AnimatedGeoModel<T> modelProvider;

    public GeoBlockRenderer(BlockEntityRendererProvider.Context context, AnimatedGeoModel<T> modelProvider) {
        this.modelProvider = modelProvider;
    }

    public AnimatedGeoModel<T> getGeoModelProvider() {
        return modelProvider;
    }

    // One animation state per block position.
    public Integer getInstanceId(T animatable) {
        return animatable.m_58899_().hashCode();
    }

    public ResourceLocation getTextureLocation(T instance) {
        return modelProvider.getTextureLocation(instance);
    }

    /**
     * Empty in this stub, so no model is ever drawn; GeckoLib's version draws the model's bones
     * into the buffer.
     */
    public void render(GeoModel model, T animatable, float partialTick, RenderType type, PoseStack poseStack,
                       MultiBufferSource bufferSource, VertexConsumer buffer, int packedLight, int packedOverlay,
                       float red, float green, float blue, float alpha) {
    }

    @Override
    public void m_6922_(T animatable, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                        int packedLight, int packedOverlay) {
        GeoModel model = modelProvider.getModel(modelProvider.getModelLocation(animatable));
        modelProvider.setLivingAnimations(animatable, getInstanceId(animatable));
        // This passes null for the render type and the buffer. GeckoLib instead moves and rotates
        // the pose to fit the block, then chooses a render type before drawing.
        render(model, animatable, partialTick, null, poseStack, bufferSource, null, packedLight, packedOverlay,
                1.0F, 1.0F, 1.0F, 1.0F);
    }
}
