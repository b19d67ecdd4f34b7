package grenade2;

import grenade.C4Entity;
import grenade.GrenadeEntity;
import layers.ModLayers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.NotNull;

/**
 * Renders grenades as a model that spins while in flight.
 */
public class GrenadeRenderer extends EntityRenderer<GrenadeEntity>
{
    private final ModelPart model;

    public GrenadeRenderer(EntityRendererProvider.Context context)
    {
        super(context);
        this.model = context.m_174023_(ModLayers.C4_EXPLOSIVE);
    }

    public void m_7392_(GrenadeEntity grenade, float entityYaw, float partialTicks,
                       @NotNull PoseStack stack,
                       @NotNull MultiBufferSource source, int packedLight)
    {
        // A C4 charge stuck to a fly is drawn by the fly's own render layer, so drawing it here as
        // well would show it twice.
        if (grenade instanceof C4Entity c4 && c4.isAttachedToFly())
        {
            return;
        }
        final float scale = 0.4f;
        // The scale is applied before the rotations, so a spinning grenade keeps the same 0.4 size
        // from every angle.
        stack.m_85841_(scale, scale, scale);

        if (!grenade.hasStoppedMoving()) {
            // Rotate rapidly while in motion
            float rotation = (grenade.f_19797_ + partialTicks) * 15f;
            stack.m_85845_(Vector3f.f_122223_.m_122240_(rotation));
            stack.m_85845_(Vector3f.f_122227_.m_122240_(rotation));
        } else {
            // Stop rotating and orient in the hit direction when stationary
            stack.m_85845_(grenade.getHitDirection().m_122406_());
        }

        // The texture is looked up per entity, so each grenade type can use its own texture file.
        var consumer = source.m_6299_(
            RenderType.m_110458_(m_5478_(grenade)));

        // The last argument is an alpha of 1.0, so the model is drawn opaque.
        model.m_104306_(stack, consumer, packedLight, OverlayTexture.f_118083_,
            1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Texture path built from the entity type's registry id.
     */
    public @NotNull ResourceLocation m_5478_(GrenadeEntity grenade)
    {
        // Example: an entity type with id "tcdeuaddons:c4_explosive" maps to
        // "tcdeuaddons:textures/entity/grenade/c4_explosive.png".
        var entityId = EntityType.m_20613_(grenade.m_6095_());
        return new ResourceLocation(
            entityId.m_135827_(),
            "textures/entity/grenade/" + entityId.m_135815_() + ".png");
    }
}
