/*
 * Defines a mesh as a tree of named parts under a root "fly", and flaps its two wing halves in
 * opposite directions from the age value passed in. createBodyLayer builds the tree, and the
 * constructor then fetches five parts by the same names and nesting, so a renamed part in one must
 * be renamed in the other. Rendering and the root getter both use fly, the ancestor of every other
 * part.
 */
package model;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import perch.FlyEntity;

import net.minecraft.client.model.HierarchicalModel;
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

public class FlyModel<T extends FlyEntity> extends HierarchicalModel<T> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("tcdeuaddons", "fly"), "main");
	private final ModelPart fly;
	private final ModelPart body;
	private final ModelPart wings;
	private final ModelPart wingLeft;
	private final ModelPart wingRight;

	/**
	 * Body is fetched under fly and the wing halves under wings, which matches the nesting in
	 * createBodyLayer as well as its names.
	 */
	public FlyModel(ModelPart root) {
		this.fly = root.m_171324_("fly");
		this.body = this.fly.m_171324_("body");
		this.wings = this.fly.m_171324_("wings");
		this.wingLeft = this.wings.m_171324_("wing_left");
		this.wingRight = this.wings.m_171324_("wing_right");
	}

	/**
	 * Calls m_104299_ on fly and then on body, parent before child, as they nest in the tree.
	 */
	public void translateToBack(PoseStack poseStack) {
		fly.m_104299_(poseStack);
		body.m_104299_(poseStack);
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshDefinition = new MeshDefinition();
		PartDefinition partDefinition = meshDefinition.m_171576_();

		// Root of the tree; trunk, body, legs and wings are added below as its direct children.
		PartDefinition fly = partDefinition.m_171599_("fly", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));

		PartDefinition trunk = fly.m_171599_("trunk", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -4.4F, 0.0F));

		PartDefinition trunk_left = trunk.m_171599_("trunk_left", CubeListBuilder.m_171558_(), PartPose.m_171419_(-0.7F, -1.1F, -1.0F));

		trunk_left.m_171599_("trunk_r1", CubeListBuilder.m_171558_().m_171514_(14, 12).m_171488_(1.0F, -1.3F, -1.0F, 0.0F, 1.3F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.7F, 0.5F, -1.0F, 0.0F, -0.3142F, 0.0F));

		// trunk_left and trunk_right share one pose. Only their children differ, in offset,
		// texture origin and opposite-signed fifth values (-0.3142 vs 0.3316).
		PartDefinition trunk_right = trunk.m_171599_("trunk_right", CubeListBuilder.m_171558_(), PartPose.m_171419_(-0.7F, -1.1F, -1.0F));

		trunk_right.m_171599_("trunk_r2", CubeListBuilder.m_171558_().m_171514_(14, 15).m_171488_(-1.0F, -1.4F, -1.0F, 0.0F, 1.3F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.7F, 0.6F, -1.0F, 0.0F, 0.3316F, 0.0F));

		fly.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(2.5F, -1.5F, -1.8F, 4.0F, 4.0F, 6.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-5.2F, -6.9F, 0.8F));

		PartDefinition legs = fly.m_171599_("legs", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -4.5F, 0.0F));

		// The constructor does not look up either leg part by name.
		PartDefinition rightLegs = legs.m_171599_("right", CubeListBuilder.m_171558_(), PartPose.m_171419_(-2.0F, 0.0F, 1.9F));

		rightLegs.m_171599_("leg_r1", CubeListBuilder.m_171558_().m_171514_(14, 11).m_171488_(-4.0F, 0.0F, -1.0F, 6.0F, 1.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.9135F, 0.0683F, 0.6F, 0.0F, -1.5708F, 0.0F));

		PartDefinition leftLegs = legs.m_171599_("left", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.5F, 0.1F, 1.8F));

		leftLegs.m_171599_("leg_r2", CubeListBuilder.m_171558_().m_171514_(14, 10).m_171488_(-4.0F, 0.0F, 0.1F, 6.0F, 1.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0932F, -0.056F, 0.7F, 0.0F, -1.5708F, 0.0F));

		PartDefinition wings = fly.m_171599_("wings", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		PartDefinition left = wings.m_171599_("wing_left", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -8.4F, -0.1F));

		left.m_171599_("wing_r1", CubeListBuilder.m_171558_().m_171514_(0, 10).m_171488_(-0.9F, -2.0F, -1.0F, 4.5F, 0.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.3F, 1.5F, 1.3F, 0.3587F, 0.2668F, -0.0069F));

		// setupAnim writes f_104205_ on these two group parts, not on their wing_r1 and wing_r2
		// children.
		PartDefinition right = wings.m_171599_("wing_right", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.4F, -8.4F, -0.2F));

		right.m_171599_("wing_r2", CubeListBuilder.m_171558_().m_171514_(0, 13).m_171488_(-0.9F, -2.0F, -1.0F, 4.5F, 0.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.8F, 1.5F, 1.0F, 0.3762F, -0.1575F, -0.0054F));

		return LayerDefinition.m_171565_(meshDefinition, 32, 32);
	}

	@NotNull
	public Iterable<ModelPart> parts() {
		// Holds the root, the wings group and both wing halves as an immutable list; body is not
		// in it.
		return ImmutableList.of(this.fly, this.wings, this.wingLeft, this.wingRight);
	}

	public void setupAnim(@NotNull T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Equal and opposite values make the halves mirror each other. For example, if m_14031_ of
		// ageInTicks * 2.5 returns 0.8, flapAmount is 0.4, so wingLeft gets -0.4 and wingRight
		// 0.4. The entity and the other angles are not read.
		float flapAmount = Mth.m_14031_(ageInTicks * 2.5F) * 0.5F;
		this.wingLeft.f_104205_ = -flapAmount;
		this.wingRight.f_104205_ = flapAmount;
	}

	@Override
	public void m_7695_(@NotNull PoseStack poseStack, @NotNull VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Only fly receives the light, overlay and colour values; no other part is passed them
		// here.
		this.fly.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	@NotNull
	@Override
	public ModelPart m_142109_() {
		// The same root that m_7695_ passes its arguments to.
		return fly;
	}

	/**
	 * Passes the entity on to setupAnim.
	 */
	public void m_6973_(@NotNull T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
	}
}
