/*
 * Models a round frag grenade from ten boxes: a 4×4×4 body wrapped in thinner plates on five
 * sides, a neck and a top block stacked above it, and two rotated bars off the top.
 * createBodyLayer defines them on a 64×32 texture, and the constructor looks each one up by name.
 * Rendering draws all ten unchanged with the caller's pose, light, overlay and colour. Part names
 * must stay in step across these three places.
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

public class FragGrenadeModel extends Model {

	private final ModelPart shape1;
	private final ModelPart shape2;
	private final ModelPart shape3;
	private final ModelPart shape4;
	private final ModelPart shape5;
	private final ModelPart shape6;
	private final ModelPart shape7;
	private final ModelPart shape8;
	private final ModelPart shape9;
	private final ModelPart shape10;

	public FragGrenadeModel(ModelPart root) {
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
		this.shape10 = root.m_171324_("shape10");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshDefinition = new MeshDefinition();
		PartDefinition partDefinition = meshDefinition.m_171576_();

		// The body cube spans 0 to 4 on each axis. Shapes 2 to 6 share its texture offset of (0,
		// 0), so their faces come from the same corner of the texture.
		partDefinition.m_171599_("shape1", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0.0F, 0.0F, 0.0F, 4.0F, 4.0F, 4.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// Each plate is 3×3 across and 1 thick, inset 0.5 from the body's edges and pushed half a
		// unit out. This one spans x -0.5 to 0.5 on the -x face.
		partDefinition.m_171599_("shape2", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 3.0F), PartPose.m_171419_(-0.5F, 0.5F, 0.5F));

		partDefinition.m_171599_("shape3", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 1.0F), PartPose.m_171419_(0.5F, 0.5F, -0.5F));

		// The opposite plate sits on the +x face at x 3.5 to 4.5. Shape3 and shape5 do the same
		// for z, at -0.5 and 3.5.
		partDefinition.m_171599_("shape4", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 3.0F), PartPose.m_171419_(3.5F, 0.5F, 0.5F));

		partDefinition.m_171599_("shape5", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0.0F, 0.0F, 0.0F, 3.0F, 3.0F, 1.0F), PartPose.m_171419_(0.5F, 0.5F, 3.5F));

		// Plate on the +y face at y 3.5 to 4.5. The -y face gets shape7 instead, which sits flush
		// at y -1 to 0.
		partDefinition.m_171599_("shape6", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0.0F, 0.0F, 0.0F, 3.0F, 1.0F, 3.0F), PartPose.m_171419_(0.5F, 3.5F, 0.5F));

		partDefinition.m_171599_("shape7", CubeListBuilder.m_171558_().m_171514_(11, 10).m_171481_(0.0F, 0.0F, 0.0F, 3.0F, 1.0F, 3.0F), PartPose.m_171419_(0.5F, -1.0F, 0.5F));

		// The 2×2×2 top block spans y -3 to -1, stacked on shape7 and inset 1 on x and z.
		partDefinition.m_171599_("shape8", CubeListBuilder.m_171558_().m_171514_(0, 10).m_171481_(0.0F, 0.0F, 0.0F, 2.0F, 2.0F, 2.0F), PartPose.m_171419_(1.0F, -3.0F, 1.0F));

		// A 2×1×1 bar pivoted at (3, -3, 1.5), the top block's +x edge, and turned 0.6457718 rad,
		// about 37°, around z.
		partDefinition.m_171599_("shape9", CubeListBuilder.m_171558_().m_171514_(0, 15).m_171481_(0.0F, 0.0F, 0.0F, 2.0F, 1.0F, 1.0F), PartPose.m_171423_(3.0F, -3.0F, 1.5F, 0.0F, 0.0F, 0.6457718F));

		// A 4×1×1 bar pivoted at (4.5, -1.9, 1.5), just past the body's +x side, and turned
		// 1.047198 rad, about 60°, around z.
		partDefinition.m_171599_("shape10", CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0.0F, 0.0F, 0.0F, 4.0F, 1.0F, 1.0F), PartPose.m_171423_(4.5F, -1.9F, 1.5F, 0.0F, 0.0F, 1.047198F));
		return LayerDefinition.m_171565_(meshDefinition, 64, 32);
	}

	/**
	 * No part is moved or hidden, so all ten boxes draw in their built pose every call.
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
		shape10.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
