/*
 * Defines a mesh as a tree under a root "perch", with a body that parents five fin parts, and
 * swings only the back fin from the age value. createBodyLayer builds the tree, and the
 * constructor fetches seven parts by the same names and nesting. m_6195_ returns those seven, and
 * rendering starts at the root alone.
 */
package model;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.ListModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.NotNull;

public class PerchModel<T extends Entity> extends ListModel<T> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("tcdeuaddons", "perch"), "main");
	private final ModelPart perch;
	private final ModelPart body;
	private final ModelPart back_fin;
	private final ModelPart front_fin_1;
	private final ModelPart front_fin_2;
	private final ModelPart side_fin_1;
	private final ModelPart side_fin_2;

	/**
	 * Every fin is fetched under body, not under perch, as createBodyLayer nests them; the side
	 * fins' _r1 children are never fetched.
	 */
	public PerchModel(ModelPart root) {
		this.perch = root.m_171324_("perch");
		this.body = this.perch.m_171324_("body");
		this.back_fin = this.body.m_171324_("back_fin");
		this.front_fin_1 = this.body.m_171324_("front_fin_1");
		this.front_fin_2 = this.body.m_171324_("front_fin_2");
		this.side_fin_1 = this.body.m_171324_("side_fin_1");
		this.side_fin_2 = this.body.m_171324_("side_fin_2");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshDefinition = new MeshDefinition();
		PartDefinition partDefinition = meshDefinition.m_171576_();

		PartDefinition perch = partDefinition.m_171599_("perch", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 2.0F));

		// Body is the only child of perch, and it is the parent of every fin defined below.
		PartDefinition body = perch.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.0F, -10.0F, -8.0F, 2.0F, 5.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 5.0F, 0.0F));

		body.m_171599_("back_fin", CubeListBuilder.m_171558_().m_171514_(0, 15).m_171488_(0.0F, -2.5F, -0.1F, 0.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -7.5F, 2.1F));

		// Each front fin chains two cubes in one builder, setting a separate texture origin before
		// each; both front fins share the pose (0, -5, 7).
		body.m_171599_("front_fin_1", CubeListBuilder.m_171558_().m_171514_(10, 15).m_171488_(0.0F, -8.0F, -14.0F, 0.0F, 3.0F, 5.0F, new CubeDeformation(0.0F))
				.m_171514_(20, 22).m_171488_(0.0F, 0.0F, -14.0F, 0.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -5.0F, 7.0F));

		body.m_171599_("front_fin_2", CubeListBuilder.m_171558_().m_171514_(20, 15).m_171488_(0.0F, -8.0F, -9.0F, 0.0F, 3.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(10, 23).m_171488_(0.0F, 0.0F, -9.0F, 0.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -5.0F, 7.0F));

		// The side fins are empty pivots whose children carry the cubes, with fifth pose values of
		// 0.5236 and -0.5236 on opposite sides.
		PartDefinition side_fin_1 = body.m_171599_("side_fin_1", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.0F, -6.3F, -6.3F));

		side_fin_1.m_171599_("side_fin_1_r1", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171488_(0.0F, -1.0F, -7.0F, 0.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.5F, 0.1F, 6.0F, 0.0F, 0.5236F, 0.0F));

		PartDefinition side_fin_2 = body.m_171599_("side_fin_2", CubeListBuilder.m_171558_(), PartPose.m_171419_(-0.9F, -6.2F, -6.2F));

		side_fin_2.m_171599_("side_fin_2_r1", CubeListBuilder.m_171558_().m_171514_(24, 6).m_171488_(0.0F, -1.0F, -7.0F, 0.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.6F, 0.0F, 5.9F, 0.0F, -0.5236F, 0.0F));

		return LayerDefinition.m_171565_(meshDefinition, 32, 32);
	}

	@NotNull
	@Override
	public Iterable<ModelPart> m_6195_() {
		// Seven parts, including body and the fins that are also its children.
		return ImmutableList.of(this.perch, this.body, this.side_fin_1, this.side_fin_2, this.front_fin_1, this.front_fin_2, this.back_fin);
	}

	@Override
	public void m_6973_(T fish, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// The tail beats harder out of water
		float finRotationMultiplier = fish.m_20069_() ? 1.0F : 1.5F;
		// Example: with m_14031_(0.6 * ageInTicks) at 1, f_104204_ becomes -0.45 when m_20069_ is
		// true and -1.5 * 0.45 = -0.675 when it is false. No other part is written here.
		this.back_fin.f_104204_ = -finRotationMultiplier * 0.45F * Mth.m_14031_(0.6F * ageInTicks);
	}

	@Override
	public void m_7695_(@NotNull PoseStack poseStack, @NotNull VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Only the root part receives the call.
		this.perch.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	/**
	 * Writes x, y and z into f_104203_, f_104204_ and f_104205_ of the given part. m_6973_ sets
	 * only f_104204_ on back_fin and does not call this.
	 */
	public void setRotationAngle(ModelPart modelRenderer, float x, float y, float z) {
		modelRenderer.f_104203_ = x;
		modelRenderer.f_104204_ = y;
		modelRenderer.f_104205_ = z;
	}
}
