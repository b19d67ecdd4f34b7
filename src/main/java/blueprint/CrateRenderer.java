package blueprint;

import app.base2.BaseCenterBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Draws the shield of a base center: while the base shield is active, a translucent shell two
 * pixels around the block that slowly pulses; tinted red while the base is under siege. The block
 * itself is drawn from its block model.
 */
public class CrateRenderer implements BlockEntityRenderer<BaseCenterBlockEntity> {

    private static final ResourceLocation SHIELD_TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/entity/base_shield.png");
    // The alpha swings between 0.2 and 0.4, one full pulse every 40 ticks.
    private static final float BASE_ALPHA = 0.3F;
    private static final float PULSE_ALPHA = 0.1F;
    private static final float PULSE_TICKS = 40.0F;

    private final ModelPart shell;

    public CrateRenderer(BlockEntityRendererProvider.Context context) {
        // Only the shell part is kept. It is baked once and reused every frame.
        this.shell = createShellLayer().m_171564_().m_171324_("shell");
    }

    /**
     * A 20x20x20 cube from -2 to 18 pixels on each axis, so it stands 2 pixels off every face.
     */
    private static LayerDefinition createShellLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();
        partDefinition.m_171599_("shell", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-2.0F, -2.0F, -2.0F, 20.0F, 20.0F, 20.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The 20-pixel cube unwraps to 80x40, which fits inside the 128x64 texture.
        return LayerDefinition.m_171565_(meshDefinition, 128, 64);
    }

    @Override
    public void m_6922_(BaseCenterBlockEntity baseCenter, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // An inactive shield draws nothing at all.
        if (!baseCenter.isShieldActive()) {
            return;
        }
        Level level = baseCenter.m_58904_();
        // Adding partialTick moves the pulse smoothly between game ticks. With no level the time
        // starts at 0.
        float time = (level == null ? 0L : level.m_46467_()) + partialTick;
        // At time 10, sin(pi/2) is 1, giving alpha 0.4. At time 30 the alpha is 0.2.
        float alpha = BASE_ALPHA + PULSE_ALPHA * (float) Math.sin(time * 2.0D * Math.PI / PULSE_TICKS);
        boolean siege = baseCenter.isSiege();
        // Under siege the tint is red (1.0, 0.35, 0.35); otherwise it is a light blue (0.45, 0.75,
        // 1.0).
        float red = siege ? 1.0F : 0.45F;
        float green = siege ? 0.35F : 0.75F;
        float blue = siege ? 0.35F : 1.0F;
        this.shell.m_104306_(poseStack, buffer.m_6299_(RenderType.m_110473_(SHIELD_TEXTURE)),
                packedLight, packedOverlay, red, green, blue, alpha);
    }
}
