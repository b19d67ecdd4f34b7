/*
 * Models a cylindrical grenade from nine boxes: a square core whose faces are padded outward to
 * round its cross-section, a cap on top, and small tilted pieces beside the cap. createBodyLayer
 * lays the parts out on a 64×32 texture. The constructor looks each one up by the same name, and
 * rendering draws all nine in order with the caller's pose, light, overlay and colour. Adding or
 * renaming a part means changing all three places.
 */
package models.shapes;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;

import org.jetbrains.annotations.NotNull;

public class CylinderGrenadeModel extends Model {

	private final ModelPart shape1;
	private final ModelPart shape2;
	private final ModelPart shape3;
	private final ModelPart shape4;
	private final ModelPart shape5;
	private final ModelPart shape6;
	private final ModelPart shape7;
	private final ModelPart shape8;
	private final ModelPart shape9;

	public CylinderGrenadeModel(ModelPart root) {
		super(RenderType::m_110458_);
		this.shape1 = root.m_171324_("shape1");
		this.shape2 = root.m_171324_("shape2");
		this.shape3 = root.m_171324_("shape3");
		this.shape4 = root.m_171324_("shape4");
		this.shape5 = root.m_171324_("shape5");
		this.shape6 = root.m_171324_("shape6");
		this.shape7 = root.m_171324_("shape7");
		this.shape8 = root.m_171324_("shape8");
		this.shape9 = root.m_171324_("shape9");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshDefinition = new MeshDefinition();
		PartDefinition partDefinition = meshDefinition.m_171576_();

		// Core column is 3×8×3 from the origin, spanning x and z 0 to 3 and y 0 to 8.
		partDefinition.m_171599_("shape1", CubeListBuilder.m_171558_().m_171514_(30, 16).m_171481_(0.0F, 0.0F, 0.0F, 3.0F, 8.0F, 3.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// Shapes 2 to 5 are slabs as tall as the core, each 2 wide and pushed 0.3 past one face.
		// This one spans z -0.3 to 0.7 and x 0.5 to 2.5, so it overlaps the core and sticks out
		// 0.3 on the -z side.
		partDefinition.m_171599_("shape2", CubeListBuilder.m_171558_().m_171514_(16, 17).m_171481_(0.0F, 0.0F, 0.0F, 2.0F, 8.0F, 1.0F), PartPose.m_171419_(0.5F, 0.0F, -0.3F));

		// Matches shape2 on the +z face: z 2.3 to 3.3 reaches 0.3 past the core's edge at 3.
		partDefinition.m_171599_("shape3", CubeListBuilder.m_171558_().m_171514_(2, 17).m_171481_(0.0F, 0.0F, 0.0F, 2.0F, 8.0F, 1.0F), PartPose.m_171419_(0.5F, 0.0F, 2.3F));

		// Same slab turned for the x faces, spanning x -0.3 to 0.7 and z 0.5 to 2.5. Shape5 does
		// the +x face.
		partDefinition.m_171599_("shape4", CubeListBuilder.m_171558_().m_171514_(23, 17).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 8.0F, 2.0F), PartPose.m_171419_(-0.3F, 0.0F, 0.5F));

		partDefinition.m_171599_("shape5", CubeListBuilder.m_171558_().m_171514_(9, 17).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 8.0F, 2.0F), PartPose.m_171419_(2.3F, 0.0F, 0.5F));

		// The 2×2×2 cap spans y -2 to 0, directly above the core's top at y 0, and is inset 0.5 on
		// x and z.
		partDefinition.m_171599_("shape6", CubeListBuilder.m_171558_().m_171514_(34, 11).m_171481_(0.0F, 0.0F, 0.0F, 2.0F, 2.0F, 2.0F), PartPose.m_171419_(0.5F, -2.0F, 0.5F));

		partDefinition.m_171599_("shape7", CubeListBuilder.m_171558_().m_171514_(43, 13).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F), PartPose.m_171419_(0.0F, -2.0F, 1.0F));

		// The box reaches from x -2 to 0 behind its pivot at (0, -2, 1). It is then turned
		// -0.837758 rad, about -48°, around z, so it slants away from the cap's corner.
		partDefinition.m_171599_("shape8", CubeListBuilder.m_171558_().m_171514_(48, 16).m_171481_(-2.0F, 0.0F, 0.0F, 2.0F, 1.0F, 1.0F), PartPose.m_171423_(0.0F, -2.0F, 1.0F, 0.0F, 0.0F, -0.837758F));

		// A 1×6×1 strip pivoted at x -1.35, left of the core, and tilted 0.0698132 rad, about 4°,
		// around z.
		partDefinition.m_171599_("shape9", CubeListBuilder.m_171558_().m_171514_(43, 16).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 6.0F, 1.0F), PartPose.m_171423_(-1.35F, -0.5F, 1.0F, 0.0F, 0.0F, 0.0698132F));

		return LayerDefinition.m_171565_(meshDefinition, 64, 32);
	}

	/**
	 * No part is moved or hidden here, so every call draws all nine boxes in their built pose.
	 */
	@Override
	public void m_7695_(@NotNull PoseStack poseStack, @NotNull VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		shape1.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape2.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape3.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape4.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape5.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape6.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape7.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape8.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape9.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
