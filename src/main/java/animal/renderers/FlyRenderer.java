/*
 * Draws the fly mob with its own model and fixed texture, adds a C4 layer on top, halves baby
 * flies, and makes flies in the Nether shake. The shake test feeds the rotation setup, which also
 * swaps in the attack yaw while the fly is attacking.
 */
package animal.renderers;

import c4.C4Layer;

import com.mojang.blaze3d.vertex.PoseStack;

import layers.ModLayers;

import model.FlyModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

import perch.FlyEntity;

public class FlyRenderer extends MobRenderer<FlyEntity, FlyModel<FlyEntity>> {
    private static final ResourceLocation TEXTURE_LOCATION =
            new ResourceLocation("tcdeuaddons", "textures/entity/animal/fly.png");

    public FlyRenderer(EntityRendererProvider.Context context) {
        super(context, new FlyModel<>(context.m_174023_(FlyModel.LAYER_LOCATION)), 0.2f);
        // The C4 layer is baked from the C4_EXPLOSIVE layer definition and draws over the fly
        // model.
        this.m_115326_(new C4Layer(this, context.m_174023_(ModLayers.C4_EXPLOSIVE)));
    }

    @Override
    protected void m_7546_(@NotNull FlyEntity entity, @NotNull PoseStack poseStack,
            float partialTickTime) {
        if (entity.m_6162_())
            poseStack.m_85841_(0.5F, 0.5F, 0.5F);
    }

    @Override
    protected boolean m_5936_(FlyEntity entity) {
        // Shaking depends only on being in the Nether, replacing the parent's own test.
        return entity.isInNether();
    }

    @Override
    protected void m_7523_(@NotNull FlyEntity entity, @NotNull PoseStack matrixStack,
            float ageInTicks, float rotationYaw, float partialTicks) {
        float jitterScale;

        // Attack yaw is set before the wobble is added, so an attacking fly in the Nether still
        // wobbles around its attack heading.
        if (entity.isAttackingTarget())
            rotationYaw = entity.getAttackYaw();

        if (this.m_5936_(entity)) {
            rotationYaw =
                    rotationYaw + (float) (Math.cos(entity.f_19797_ * 7.0D) * Math.PI * 0.9F);
            jitterScale = 0.2F;
            // Each axis gets a fresh random offset in [-0.1, 0.1) on every frame, because
            // (nextFloat - 0.5) * 0.2 spans that range.
            matrixStack.m_85837_((entity.m_21187_().nextFloat() - 0.5F) * jitterScale,
                    (entity.m_21187_().nextFloat() - 0.5F) * jitterScale,
                    (entity.m_21187_().nextFloat() - 0.5F) * jitterScale);
        }
        super.m_7523_(entity, matrixStack, ageInTicks, rotationYaw, partialTicks);
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull FlyEntity entity) {
        return TEXTURE_LOCATION;
    }
}
