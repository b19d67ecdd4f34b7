/*
 * Defines the C4 as one 10×4×10 box on a 64×32 texture and draws it with whatever pose, light,
 * overlay and colour the caller passes. createBodyLayer supplies the layer definition. The root
 * handed to the constructor must contain a part named shape1.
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

public class C4Model extends Model {

	private final ModelPart shape1;

	public C4Model(ModelPart root) {
		super(RenderType::m_110458_);
		this.shape1 = root.m_171324_("shape1");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshDefinition = new MeshDefinition();
		PartDefinition partDefinition = meshDefinition.m_171576_();

		// Box runs from -5 to 5 on x and z. After the -2 y offset it runs from y -2 to 2, so the
		// part is centred on its pivot.
		partDefinition.m_171599_("shape1", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-5.0F, 0.0F, -5.0F, 10.0F, 4.0F, 10.0F), PartPose.m_171419_(0.0F, -2.0F, 0.0F));

		return LayerDefinition.m_171565_(meshDefinition, 64, 32);
	}

	@Override
	public void m_7695_(@NotNull PoseStack poseStack, @NotNull VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		shape1.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
