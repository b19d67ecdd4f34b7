package grenade2;

import grenade.GrenadeEntity;
import layers.ModLayers;
import models.shapes.CylinderGrenadeModel;
import models.shapes.FragGrenadeModel;
import models.shapes.SlimGrenadeModel;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.NotNull;

/**
 * Renderer factories for the thrown grenades, one per grenade shape. The texture is chosen per
 * entity type, so grenades that share a shape still look different.
 */
public final class GrenadeRenderers {

    private GrenadeRenderers() {
    }

    /**
     * The round frag grenade; its 4x4x4 core is centred at 2,2,2.
     */
    public static EntityRendererProvider<GrenadeEntity> frag() {
        return shape(ModLayers.FRAG_GRENADE, FragGrenadeModel::new, 2.0F, 2.0F, 2.0F);
    }

    /**
     * The slim canister of the flash and decoy grenades; its 2x7x2 body is centred at 1,3.5,1.
     */
    public static EntityRendererProvider<GrenadeEntity> slim() {
        return shape(ModLayers.SLIM_GRENADE, SlimGrenadeModel::new, 1.0F, 3.5F, 1.0F);
    }

    /**
     * The cylinder of the gas, fire and smoke grenades and the pipe bomb; its 3x8x3 core is centred
     * at 1.5,4,1.5.
     */
    public static EntityRendererProvider<GrenadeEntity> cylinder() {
        return shape(ModLayers.CYLINDER_GRENADE, CylinderGrenadeModel::new, 1.5F, 4.0F, 1.5F);
    }

    private static EntityRendererProvider<GrenadeEntity> shape(ModelLayerLocation layer,
            Function<ModelPart, Model> modelFactory, float centreX, float centreY, float centreZ) {
        // Model units are sixteenths of a block, so the frag's centre of 2 becomes 0.125.
        return context -> new ShapeRenderer(context, modelFactory.apply(context.m_174023_(layer)),
                centreX / 16.0F, centreY / 16.0F, centreZ / 16.0F);
    }

    private static final class ShapeRenderer extends EntityRenderer<GrenadeEntity> {

        /**
         * Thrown grenades are drawn at 0.5 scale; the C4 renderer uses 0.4 for its larger block.
         */
        private static final float SCALE = 0.5F;
        // Degrees turned per tick while in flight, the same spin as the C4 renderer.
        private static final float SPIN_PER_TICK = 15.0F;

        private final Model model;
        private final float centreX;
        private final float centreY;
        private final float centreZ;

        private ShapeRenderer(EntityRendererProvider.Context context, Model model,
                float centreX, float centreY, float centreZ) {
            super(context);
            this.model = model;
            this.centreX = centreX;
            this.centreY = centreY;
            this.centreZ = centreZ;
            this.f_114477_ = 0.1F;
        }

        public void m_7392_(GrenadeEntity grenade, float entityYaw, float partialTicks,
                @NotNull PoseStack stack, @NotNull MultiBufferSource source, int packedLight) {
            // The push is matched by the pop at the end, so no transform carries over to later
            // renders.
            stack.m_85836_();
            // Lift by half the scaled model height so the grenade rests on the ground, not in it.
            stack.m_85837_(0.0D, this.centreY * SCALE, 0.0D);
            // Scaling comes after the lift, so the later shift by the centre is in scaled units.
            // The frag's 0.125 there equals its 0.0625-block lift.
            stack.m_85841_(SCALE, SCALE, SCALE);
            if (!grenade.hasStoppedMoving()) {
                // At 15 degrees a tick about two axes at once, the grenade turns fully every 24
                // ticks; partialTicks smooths the spin between ticks.
                float rotation = (grenade.f_19797_ + partialTicks) * SPIN_PER_TICK;
                stack.m_85845_(Vector3f.f_122223_.m_122240_(rotation));
                stack.m_85845_(Vector3f.f_122227_.m_122240_(rotation));
            } else {
                // At rest the model is turned to the face it landed on, which is UP until the
                // grenade lands.
                stack.m_85845_(grenade.getHitDirection().m_122406_());
            }
            // Rotations above turn the model about its centre, not about its corner.
            stack.m_85837_(-this.centreX, -this.centreY, -this.centreZ);
            this.model.m_7695_(stack,
                    source.m_6299_(this.model.m_103119_(m_5478_(grenade))),
                    packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            stack.m_85849_();
        }

        /**
         * "tcdeuaddons:frag_grenade" maps to "tcdeuaddons:textures/entity/grenade/frag_grenade.png".
         */
        public @NotNull ResourceLocation m_5478_(GrenadeEntity grenade) {
            // The texture follows the registry name, so each entity type needs its own file even
            // when it shares a shape.
            ResourceLocation entityId = EntityType.m_20613_(grenade.m_6095_());
            return new ResourceLocation(entityId.m_135827_(),
                    "textures/entity/grenade/" + entityId.m_135815_() + ".png");
        }
    }
}
