package blueprint;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvolia.mod.config.Configuration;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix4f;

import grenade.SmokeGrenadeEntity2;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/**
 * Draws the outer wall of each active smoke-grenade cloud as a translucent cylinder, so the cloud
 * reads as solid from outside where the particles alone look thin. The cylinder follows the same
 * growth as SmokeGrenadeEntity2.containsSmoke, so what is drawn matches where the smoke fog starts.
 * The cloud's colour and opacity come from assets/tcdeuaddons/smoke/smoke_grenade.json when a
 * resource pack provides it, reloaded with the client resources.
 */
public class SmokeRenderer extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new Gson();
    private static final ResourceLocation CLOUD_ID = new ResourceLocation("tcdeuaddons", "smoke_grenade");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/particle/smoke_grenade.png");
    /**
     * The grey of the smoke fog in ClientEventHandler, mostly opaque.
     */
    private static final CloudLook DEFAULT_LOOK = new CloudLook(0.32F, 0.33F, 0.34F, 0.85F);
    // Same size multiplier and 110-tick growth as SmokeGrenadeEntity2.
    private static final double SMOKE_SIZE_MULTIPLIER = 1.30D;
    private static final double GROWTH_TICKS = 110.0D;
    private static final int SEGMENTS = 16;
    // Full brightness: smoke is lit by nothing and should not go black at night.
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * The look is replaced whole on each reload and never changed in place, so every vertex of a
     * frame reads one look.
     */
    private CloudLook look = DEFAULT_LOOK;

    public SmokeRenderer() {
        super(GSON, "smoke");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        JsonElement file = files.get(CLOUD_ID);
        // A missing or non-object file falls back to the default. Removing the pack on a reload
        // therefore also resets the look.
        this.look = file != null && file.isJsonObject() ? CloudLook.read(file.getAsJsonObject()) : DEFAULT_LOOK;
    }

    public void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }
        // The drawn cloud sizes follow the server config's radius.
        double radius = Configuration.SERVER_CONFIG.explosivesSmokeGrenadeRadius.get();
        Vec3 camera = event.getCamera().m_90583_();
        // Clouds further than render distance are not looked up; 64 blocks covers a fully grown
        // cloud of any sensible radius seen from across a base.
        AABB searchBox = new AABB(camera, camera).m_82400_(64.0D + radius * 2.2D * SMOKE_SIZE_MULTIPLIER);
        // With radius 5 the box reaches 64 + 5 × 2.2 × 1.3 = 78.3 blocks from the camera in every
        // direction.
        List<SmokeGrenadeEntity2> grenades = level.m_6443_(SmokeGrenadeEntity2.class, searchBox, Entity::m_6084_);
        if (grenades.isEmpty()) {
            return;
        }

        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        // All clouds share one consumer, and the buffers are ended once after the loop.
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(TEXTURE));
        PoseStack poseStack = event.getPoseStack();
        for (SmokeGrenadeEntity2 grenade : grenades) {
            // A grenade that is not activated yet has no cloud to draw.
            if (!grenade.isActivated()) {
                continue;
            }
            // Progress is activated ticks over 110, held within 0 to 1. At 55 ticks it is 0.5, and
            // it stays at 1 from 110 ticks on.
            double progress = Mth.m_14008_(grenade.getActivatedTicksCount() / GROWTH_TICKS, 0.0D, 1.0D);
            double cloudRadius = Mth.m_14139_(progress, 0.25D, 2.2D) * radius * SMOKE_SIZE_MULTIPLIER;
            // The wall starts a quarter block below the grenade. It rises by the fully grown
            // height, e.g. 14.3 blocks for radius 5, even while the radius is still growing.
            double bottom = grenade.m_20186_() - 0.25D;
            double top = grenade.m_20186_() + 2.2D * radius * SMOKE_SIZE_MULTIPLIER;
            poseStack.m_85836_();
            // Level drawing is camera-relative.
            poseStack.m_85837_(grenade.m_20185_() - camera.f_82479_, -camera.f_82480_, grenade.m_20189_() - camera.f_82481_);
            drawWall(poseStack.m_85850_().m_85861_(), consumer, (float) cloudRadius, (float) bottom, (float) top);
            poseStack.m_85849_();
        }
        buffers.m_109911_();
    }

    /**
     * SEGMENTS upright quads round the cloud's axis; the texture wraps once round the wall.
     */
    private void drawWall(Matrix4f matrix, VertexConsumer consumer, float radius, float bottom, float top) {
        for (int segment = 0; segment < SEGMENTS; segment++) {
            // With 16 segments each quad spans 22.5 degrees, and the last one ends at a full turn,
            // closing the ring.
            float angle0 = (float) (segment * 2.0D * Math.PI / SEGMENTS);
            float angle1 = (float) ((segment + 1) * 2.0D * Math.PI / SEGMENTS);
            float x0 = Mth.m_14089_(angle0) * radius;
            float z0 = Mth.m_14031_(angle0) * radius;
            float x1 = Mth.m_14089_(angle1) * radius;
            float z1 = Mth.m_14031_(angle1) * radius;
            // u runs from 0 to 1 once round the ring. v is 1 at the bottom and 0 at the top, so
            // the texture stands upright.
            float u0 = (float) segment / SEGMENTS;
            float u1 = (float) (segment + 1) / SEGMENTS;
            vertex(matrix, consumer, x0, bottom, z0, u0, 1.0F);
            vertex(matrix, consumer, x1, bottom, z1, u1, 1.0F);
            vertex(matrix, consumer, x1, top, z1, u1, 0.0F);
            vertex(matrix, consumer, x0, top, z0, u0, 0.0F);
        }
    }

    /**
     * Every vertex gets the look's colour, full brightness and an upward normal, so the wall's
     * shade does not vary with angle or light.
     */
    private void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z, float u, float v) {
        consumer.m_85982_(matrix, x, y, z)
                .m_85950_(this.look.red(), this.look.green(), this.look.blue(), this.look.alpha())
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_BRIGHT)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * Cloud colour and opacity; a key missing from the file keeps the default.
     */
    private record CloudLook(float red, float green, float blue, float alpha) {
        static CloudLook read(JsonObject json) {
            return new CloudLook(
                    json.has("red") ? json.get("red").getAsFloat() : DEFAULT_LOOK.red(),
                    json.has("green") ? json.get("green").getAsFloat() : DEFAULT_LOOK.green(),
                    json.has("blue") ? json.get("blue").getAsFloat() : DEFAULT_LOOK.blue(),
                    json.has("alpha") ? json.get("alpha").getAsFloat() : DEFAULT_LOOK.alpha());
        }
    }
}
