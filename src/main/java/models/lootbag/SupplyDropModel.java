/*
 * Builds a fixed six-box mesh for the supply drop entity on one 256×256 texture: a flat base,
 * three crate-like boxes resting on it, and a large parachute box high above. createBodyLayer
 * declares the parts by name. The constructor receives the built root and keeps the parachute part
 * apart. The pose hook changes nothing, so the drop renders exactly as laid out.
 */
package models.lootbag;

import app.entity.LootDropEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class SupplyDropModel extends HierarchicalModel<LootDropEntity> {
    private final ModelPart root;
    public final ModelPart parachute;
    public SupplyDropModel(ModelPart root) {
        this.root = root;
        // The name must match the parachute part declared in createBodyLayer. The field is public,
        // unlike root, so outside code can reach that part alone.
        this.parachute = root.m_171324_("parachute");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // Base slab is 32 wide and deep, offset by -16 so it is centred on x and z. Its box starts
        // 0.01 in, spanning y 20.01 to 24.01, just past the y of 20 where the boxes above it end.
        partdefinition.m_171599_("shape1", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171506_(0, 0.01F, 0, 32, 4, 32, true), PartPose.m_171419_(-16, 20, -16));
        partdefinition.m_171599_("shape2", CubeListBuilder.m_171558_().m_171514_(0, 38).m_171506_(0, 0, 0, 30, 18, 15, true), PartPose.m_171419_(-15, 2, 0));
        partdefinition.m_171599_("shape3", CubeListBuilder.m_171558_().m_171514_(0, 73).m_171506_(0, 0, 0, 14, 14, 14, true), PartPose.m_171419_(0, 6, -15));
        partdefinition.m_171599_("shape4", CubeListBuilder.m_171558_().m_171514_(0, 105).m_171506_(0, 0, 0, 11, 6, 6, true), PartPose.m_171419_(-13, 14, -15));
        partdefinition.m_171599_("shape5", CubeListBuilder.m_171558_().m_171514_(0, 119).m_171506_(0, 0, 0, 11, 6, 6, true), PartPose.m_171419_(-13, 14, -7));
        // Parachute box is 40×30×40 and spans y -50 to -20. The boxes below it start no higher
        // than y 2, so a gap of 22 separates them.
        partdefinition.m_171599_("parachute", CubeListBuilder.m_171558_().m_171514_(0, 133).m_171506_(0, 0, 0, 40, 30, 40, true), PartPose.m_171419_(-20, -50, -20));


        return LayerDefinition.m_171565_(meshdefinition, 256, 256);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    public void setupAnim(LootDropEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

    }

    /**
     * Forwards to setupAnim, which is empty, so no part, the parachute included, moves from the
     * pose built in createBodyLayer.
     */
    @Override
    public void m_6973_(LootDropEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }
}
