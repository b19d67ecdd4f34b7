/*
 * Draws a C4 model on a fly entity's back while the fly is alive and carries a charge. It moves to
 * the model's back anchor, then offsets and scales inside a pushed pose so none of these
 * transforms leak into later layers.
 */
package c4;

import perch.FlyEntity;
import model.FlyModel;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders an attached C4 charge on the back of a {@link FlyEntity}.
 */
public final class C4Layer extends RenderLayer<FlyEntity, FlyModel<FlyEntity>>
{
    private static final ResourceLocation C4_TEXTURE = new ResourceLocation(
        "tcdeuaddons", "textures/entity/grenade/c4_explosive.png");

    /**
     * Nine steps of 1/32 give 0.28125 along x.
     */
    private static final double OFFSET_X = 9f * 0.03125;
    private static final double OFFSET_Y = -0.1125;
    private static final double OFFSET_Z = 0.1375;
    /**
     * Applied after the offset, so the offset is measured in unscaled units.
     */
    private static final float MODEL_SCALE = 0.29f;

    private final ModelPart c4Model;

    public C4Layer(RenderLayerParent<FlyEntity, FlyModel<FlyEntity>> parent,
                           ModelPart c4Model)
    {
        super(parent);
        this.c4Model = c4Model;
    }

    public void m_6494_(PoseStack stack,
                       MultiBufferSource source,
                       int packedLight,
                       FlyEntity fly,
                       float limbSwing, float limbSwingAmount, float partialTicks,
                       float ageInTicks, float netHeadYaw, float headPitch)
    {
        // Skips flies that are dead, dying (death timer above zero) or carrying no charge.
        if (!fly.m_6084_() || fly.f_20919_ > 0 || !fly.hasAttachedC4())
        {
            return;
        }

        // Must pair with the pop at the end so the back anchor, offset and scale apply only to
        // this model.
        stack.m_85836_();

        // Attach to model's back
        this.m_117386_().translateToBack(stack);

        // Adjust position relative to back
        stack.m_85837_(OFFSET_X, OFFSET_Y, OFFSET_Z);

        // Uniform scale
        stack.m_85841_(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);

        // Drawn with no overlay tint and white, fully opaque color, so the texture appears
        // unchanged.
        this.c4Model.m_104306_(stack,
            source.m_6299_(RenderType.m_110458_(C4_TEXTURE)),
            packedLight, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);

        stack.m_85849_();
    }
}
