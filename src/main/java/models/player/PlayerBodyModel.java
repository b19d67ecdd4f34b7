package models.player;

import corpse.CorpseEntity;
import corpse.LimbDamage;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Player model for corpses: a fixed pose with the head turned slightly and the arms spread,
 * with arms and legs shown or hidden according to the limb damage state.
 */
public class PlayerBodyModel extends PlayerModel<CorpseEntity> {
    /**
     * These are about 0.0698 and 0.1222 rad. They are fixed, so the pose ignores every animation
     * argument.
     */
    private static final float HEAD_TURN_RADIANS = (float) Math.toRadians(4.0D);
    private static final float ARM_SPREAD_RADIANS = (float) Math.toRadians(7.0D);

    public PlayerBodyModel(ModelPart root) {
        super(root, false);
    }

    public void setupAnim(CorpseEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Vanilla pose first; corpse-specific model-space nudges are applied after it.
        super.m_6973_(entity, 0, 0, 0, 0, 0);
        // Clear every rotation after the inherited pose and before the assignments below, so only
        // the fixed angles remain.
        resetRotation(this.f_102808_);
        resetRotation(this.f_102809_);
        resetRotation(this.f_102810_);
        resetRotation(this.f_103378_);
        resetRotation(this.f_102812_);
        resetRotation(this.f_103374_);
        resetRotation(this.f_102811_);
        resetRotation(this.f_103375_);
        resetRotation(this.f_102814_);
        resetRotation(this.f_103376_);
        resetRotation(this.f_102813_);
        resetRotation(this.f_103377_);
        this.f_102808_.f_104204_ = HEAD_TURN_RADIANS;
        // Copy after the source is set; copying first would give the paired part zeros.
        copyRotation(this.f_102808_, this.f_102809_);
        this.f_102812_.f_104205_ = -ARM_SPREAD_RADIANS;
        copyRotation(this.f_102812_, this.f_103374_);
        this.f_102811_.f_104205_ = ARM_SPREAD_RADIANS;
        copyRotation(this.f_102811_, this.f_103375_);
    }

    private static void resetRotation(ModelPart part) {
        part.f_104203_ = 0.0F;
        part.f_104204_ = 0.0F;
        part.f_104205_ = 0.0F;
    }

    private static void copyRotation(ModelPart source, ModelPart target) {
        target.f_104203_ = source.f_104203_;
        target.f_104204_ = source.f_104204_;
        target.f_104205_ = source.f_104205_;
    }

    /** Shows all parts, then sets the visibility of arms, legs and their overlays from the damage state. */
    public void applyBodyState(LimbDamage damage) {
        // Visibility is rewritten on every call, so no earlier state lingers. With one arm left,
        // f_102811_ and f_103375_ show while f_102812_ and f_103374_ hide.
        m_8009_(true);
        this.f_102814_.f_104207_ = damage.isFull();
        this.f_103376_.f_104207_ = damage.isFull();
        this.f_102813_.f_104207_ = damage.hasAtLeastOneLeg();
        this.f_103377_.f_104207_ = damage.hasAtLeastOneLeg();
        this.f_102812_.f_104207_ = damage.hasBothArms();
        this.f_103374_.f_104207_ = damage.hasBothArms();
        this.f_102811_.f_104207_ = damage.hasAtLeastOneArm();
        this.f_103375_.f_104207_ = damage.hasAtLeastOneArm();
    }

    /**
     * setupAnim calls super.m_6973_, not this override, so the two never recurse.
     */
    @Override
    public void m_6973_(CorpseEntity entity, float limbSwing,
                        float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }
}
