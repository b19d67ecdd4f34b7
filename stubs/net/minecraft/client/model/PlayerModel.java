// Stand-in for Minecraft's PlayerModel: the humanoid model plus the outer skin layers (sleeves, pants, jacket).
package net.minecraft.client.model;

import com.google.common.collect.ImmutableList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_;
    public final ModelPart f_103375_;
    public final ModelPart f_103376_;
    public final ModelPart f_103377_;
    public final ModelPart f_103378_;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        this.f_103374_ = root.m_171324_("left_sleeve");
        this.f_103375_ = root.m_171324_("right_sleeve");
        this.f_103376_ = root.m_171324_("left_pants");
        this.f_103377_ = root.m_171324_("right_pants");
        this.f_103378_ = root.m_171324_("jacket");
    }

    // The game's player mesh: the humanoid one and the outer layers' named parts (ear and cloak left out: the stand-in
    // reads neither), without the game's boxes and offsets (nothing is drawn).
    public static MeshDefinition m_170825_(CubeDeformation cube, boolean slim) {
        // Slim changes nothing in this stub; the game gives slim arms three-pixel-wide boxes.
        MeshDefinition mesh = HumanoidModel.m_170681_(cube, 0.0F);
        for (String name : List.of("left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket")) {
            mesh.m_171576_().m_171599_(name, CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        }
        return mesh;
    }

    @Override
    public Iterable<ModelPart> m_6195_() {
        return ImmutableList.<ModelPart>builder().addAll(super.m_6195_())
                .add(f_103374_, f_103375_, f_103376_, f_103377_, f_103378_).build();
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                        float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        f_103374_.m_104315_(f_102812_);
        f_103375_.m_104315_(f_102811_);
        f_103376_.m_104315_(f_102814_);
        f_103377_.m_104315_(f_102813_);
        f_103378_.m_104315_(f_102810_);
    }
}
