package animal.renderers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;

import layers.ModLayers;

import model.PerchModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

import perch.PerchEntity;

/**
 * Renders the perch (registered for ModEntities.PERCH): the fish model, swaying while it swims and
 * lying on its side on land.
 */
public class ThrownExplosiveRenderer extends MobRenderer<PerchEntity, PerchModel<PerchEntity>> {
    private static final ResourceLocation TEXTURE_LOCATION =
            new ResourceLocation("tcdeuaddons", "textures/entity/animal/perch.png");

    public ThrownExplosiveRenderer(EntityRendererProvider.Context context) {
        // A 0.3 shadow fits the 0.35-wide hitbox.
        super(context, new PerchModel<>(context.m_174023_(ModLayers.PERCH)), 0.3F);
    }

    @Override
    protected void m_7523_(@NotNull PerchEntity entity, @NotNull PoseStack matrixStack,
            float ageInTicks, float rotationYaw, float partialTicks) {
        // The usual body rotations are applied first; the sway and the side tilt come on top of
        // them.
        super.m_7523_(entity, matrixStack, ageInTicks, rotationYaw, partialTicks);
        // The body sways up to 4.3 degrees either way, at the same 0.6 rad per tick as the fin
        // beat in PerchModel.
        float sway = 4.3F * Mth.m_14031_(0.6F * ageInTicks);
        matrixStack.m_85845_(Vector3f.f_122225_.m_122240_(sway));
        if (!entity.m_20069_()) {
            // Out of water the fish lies flat on its side, lifted slightly so it does not sink
            // into the ground.
            matrixStack.m_85837_(0.1D, 0.1D, -0.1D);
            // The turn comes after the offset, so the offset is applied before the fish is turned
            // onto its side.
            matrixStack.m_85845_(Vector3f.f_122227_.m_122240_(90.0F));
        }
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull PerchEntity entity) {
        // Every perch uses the same texture.
        return TEXTURE_LOCATION;
    }
}
