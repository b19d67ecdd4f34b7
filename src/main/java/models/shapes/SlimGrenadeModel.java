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

/**
 * The slim canister used by the flash and decoy grenades: a narrow 2x7x2 body, a cap with a fuse
 * on top and the spoon lever along one side.
 */
public class SlimGrenadeModel extends Model {

	private final ModelPart shape1;
	private final ModelPart shape2;
	private final ModelPart shape3;
	private final ModelPart shape4;
	private final ModelPart shape5;
	private final ModelPart shape6;

	/**
	 * The six names must match the ones added in createBodyLayer.
	 */
	public SlimGrenadeModel(ModelPart root) {
		super(RenderType::m_110458_);
		this.shape1 = root.m_171324_("shape1");
		this.shape2 = root.m_171324_("shape2");
		this.shape3 = root.m_171324_("shape3");
		this.shape4 = root.m_171324_("shape4");
		this.shape5 = root.m_171324_("shape5");
		this.shape6 = root.m_171324_("shape6");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshDefinition = new MeshDefinition();
		// All six parts are added directly to the root, so each pose is measured from the model
		// origin and not from another part.
		PartDefinition partDefinition = meshDefinition.m_171576_();

		// The 2x7x2 body spans y 0 to 7. Shapes 2 and 3 are 2.6-wide bands, 0.3 past each side
		// face, at its bottom and top ends.
		partDefinition.m_171599_("shape1", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0.0F, 0.0F, 0.0F, 2.0F, 7.0F, 2.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// shape2 covers y 6 to 7 of the body. Both bands start 0.3 before the body's corner and
		// reach -0.3 + 2.6 = 2.3, the body's 2 plus 0.3, so they sit centred on it.
		partDefinition.m_171599_("shape2", CubeListBuilder.m_171558_().m_171514_(10, 0).m_171481_(0.0F, 0.0F, 0.0F, 2.6F, 1.0F, 2.6F), PartPose.m_171419_(-0.3F, 6.0F, -0.3F));

		// shape3 covers y 0 to 1, the end where the fuse stands.
		partDefinition.m_171599_("shape3", CubeListBuilder.m_171558_().m_171514_(10, 5).m_171481_(0.0F, 0.0F, 0.0F, 2.6F, 1.0F, 2.6F), PartPose.m_171419_(-0.3F, 0.0F, -0.3F));

		// A 1x1x1 fuse stands on the y=0 face, centred, from y -1 to 0.
		partDefinition.m_171599_("shape4", CubeListBuilder.m_171558_().m_171514_(22, 0).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F), PartPose.m_171419_(0.5F, -1.0F, 0.5F));

		// The spoon: 0.5 thick, 6 long, lying 0.3 off the x=2 face. 0.0523599 rad is 3 degrees, a
		// slight lift away from the body at the bottom end.
		partDefinition.m_171599_("shape5", CubeListBuilder.m_171558_().m_171514_(0, 10).m_171481_(0.0F, 0.0F, 0.0F, 0.5F, 6.0F, 1.0F), PartPose.m_171423_(2.3F, -0.5F, 0.5F, 0.0F, 0.0F, -0.0523599F));

		// The pull ring: a flat 2x2 loop beside the fuse, turned 90 degrees (1.570796 rad) on y.
		partDefinition.m_171599_("shape6", CubeListBuilder.m_171558_().m_171514_(4, 10).m_171481_(0.0F, 0.0F, 0.0F, 2.0F, 2.0F, 0.2F), PartPose.m_171423_(-1.5F, -1.8F, 1.0F, 0.0F, 1.570796F, 0.0F));

		// The texture offsets above, from (0, 0) to (22, 0), are laid out on this 64x32 sheet; a
		// different size changes where every part reads its texture.
		return LayerDefinition.m_171565_(meshDefinition, 64, 32);
	}

	@Override
	public void m_7695_(@NotNull PoseStack poseStack, @NotNull VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Each part is drawn on its own with the same light, overlay and tint; a part added to
		// createBodyLayer must also be drawn here.
		shape1.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape2.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape3.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape4.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape5.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		shape6.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
