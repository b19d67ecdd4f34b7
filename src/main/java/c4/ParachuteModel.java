package c4;

import effects.ModMobEffects2;

import layers.ModLayers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Third-person parachute: a render layer added to every player skin renderer that draws the canopy
 * above anyone under the parachute effect. The same layer definition is drawn in first person by
 * ClientEventHandler.renderParachute.
 */
public class ParachuteModel<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    /**
     * Same texture the first-person pass uses.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/entity/miscellaneous/parachute.png");

    private final ModelPart parachute;

    public ParachuteModel(RenderLayerParent<T, M> parent, EntityModelSet models) {
        super(parent);
        // Bakes the parts registered under ModLayers.PARACHUTE, so that layer must be registered
        // with createParachuteBodyLayer or this lookup has nothing to return.
        this.parachute = models.m_171103_(ModLayers.PARACHUTE);
    }

    /**
     * Model space has y pointing down with the player's feet at y 24, so the canopy at y -34 hangs
     * a little under four blocks above the feet. The centre panel is 20x20, the side panels drop
     * away from it at 20 degrees, and four cords run from the panel corners down to the shoulders.
     */
    public static LayerDefinition createParachuteBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition root = meshDefinition.m_171576_();

        // The canopy's UV box takes 2 × (20 + 20) = 80 by 20 + 2 = 22 texels, which is why the
        // side panels start at v 22.
        PartDefinition canopy = root.m_171599_("canopy",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-10.0F, -2.0F, -10.0F, 20.0F, 2.0F, 20.0F),
                PartPose.m_171419_(0.0F, -34.0F, 0.0F));

        // 0.349066 rad is 20 degrees; each side panel hinges on an outer edge of the centre panel.
        canopy.m_171599_("canopy_left",
                CubeListBuilder.m_171558_().m_171514_(0, 22).m_171481_(-10.0F, -2.0F, -10.0F, 10.0F, 2.0F, 20.0F),
                PartPose.m_171423_(-10.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.349066F));
        // The left panel spans x -20 to -10 from its pivot at -10, and this one spans 10 to 20
        // from its pivot at 10. Its UV starts at u 60 because the left panel's box is 2 × (10 +
        // 20) = 60 texels wide.
        canopy.m_171599_("canopy_right",
                CubeListBuilder.m_171558_().m_171514_(60, 22).m_171506_(0.0F, -2.0F, -10.0F, 10.0F, 2.0F, 20.0F, true),
                PartPose.m_171423_(10.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.349066F));

        // Each cord is 34 long and tilted 0.25 rad (about 14 degrees) inwards on both axes, so it
        // runs from a panel corner towards the shoulders at y 0.
        CubeListBuilder cord = CubeListBuilder.m_171558_().m_171514_(120, 0).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 34.0F, 1.0F);
        // Cords start at ±9, just inside the panel corners at ±10. Each tilt moves the lower end
        // in by roughly 34 × sin 0.25 ≈ 8.4, so it ends near the centre line.
        root.m_171599_("cord_front_left", cord, PartPose.m_171423_(-9.0F, -34.0F, -9.0F, 0.25F, 0.0F, -0.25F));
        root.m_171599_("cord_front_right", cord, PartPose.m_171423_(9.0F, -34.0F, -9.0F, 0.25F, 0.0F, 0.25F));
        root.m_171599_("cord_back_left", cord, PartPose.m_171423_(-9.0F, -34.0F, 9.0F, -0.25F, 0.0F, -0.25F));
        root.m_171599_("cord_back_right", cord, PartPose.m_171423_(9.0F, -34.0F, 9.0F, -0.25F, 0.0F, 0.25F));

        // Must match the texture size. The cord's UV box at u 120 needs 4 texels across and 35
        // down, which fits inside 128 by 64.
        return LayerDefinition.m_171565_(meshDefinition, 128, 64);
    }

    /**
     * No pose is copied from the parent model, so the canopy follows only the pose stack the
     * renderer has set up.
     */
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTicks,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        // The server syncs the effect to everyone tracking the player, so remote players show
        // their canopy as well.
        if (!entity.m_21023_(ModMobEffects2.PARACHUTE.get())) {
            return;
        }
        // Drawn with the entity's packed light, so the canopy is lit like its wearer.
        this.parachute.m_104301_(poseStack,
                buffer.m_6299_(RenderType.m_110431_(TEXTURE)),
                packedLight,
                OverlayTexture.f_118083_);
    }
}
