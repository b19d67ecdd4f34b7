/*
 * Draws a full-screen blood overlay that grows more opaque as the viewed player loses health.
 * Below 75% health it also adds animated drips running down the screen. renderBlood picks the
 * spectated player if there is one, else the local player, checks the config and mod switches,
 * draws the texture, and then passes an intensity to renderDrips. renderDrips moves each drip
 * forward by real elapsed time and draws it as a fading trail plus a head. The progress array and
 * the last timestamp are static state carried from frame to frame.
 */
package render;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.GuiTextures;

import addons2.AddonsMod;

import clienthooks.SpectatorState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class BloodOverlay {
    /**
     * Health fraction at which drips start; drip intensity grows linearly from 0 at this value to
     * 1 at zero health.
     */
    private static final float DRIP_HEALTH_THRESHOLD = 0.75F;
    private static final int MAX_VISIBLE_DRIPS = 12;
    /**
     * 50 ms, one game tick; it turns nanosecond gaps into tick units for drip speed.
     */
    private static final double NANOS_PER_GAME_TICK = 50_000_000.0;
    /**
     * Distance each drip has travelled, in pixels; it grows without limit and is wrapped later
     * with a modulo.
     */
    private static final double[] DRIP_PROGRESS = new double[MAX_VISIBLE_DRIPS];
    private static long lastAnimationNanos;
    /**
     * Horizontal drip positions as a percentage of screen width; 50 on a 400-wide screen gives x =
     * 200.
     */
    private static final int[] DRIP_POSITIONS = { 5, 95, 50, 22, 78, 10, 66, 36, 88, 3, 58, 29, 97, 43, 72, 16, 84 };

    /**
     * Starting values copied into DRIP_PROGRESS, so drips begin at staggered heights rather than
     * in a row.
     */
    private static final int[] DRIP_PHASES = { 17, 71, 131, 43, 109, 5, 89, 151, 29, 121, 59, 139, 101, 191, 163, 227,
            211 };
    /**
     * Base drip lengths in pixels, before they are scaled by intensity.
     */
    private static final int[] DRIP_LENGTHS = { 46, 78, 58, 92, 64, 110, 54, 84, 70, 104, 60, 88, 72, 98, 66, 116, 82 };

    static {
        for (int i = 0; i < MAX_VISIBLE_DRIPS; i++) {
            DRIP_PROGRESS[i] = DRIP_PHASES[i];
        }
    }

    public static void renderBlood(PoseStack poseStack, float partialTicks, int width, int height) {

        Minecraft minecraft = Minecraft.m_91087_();

        AbstractClientPlayer spectatedPlayer = SpectatorState.getSpectatedPlayer();

        AbstractClientPlayer clientPlayer = spectatedPlayer != null ? spectatedPlayer : minecraft.f_91074_;

        Window window = minecraft.m_91268_();

        // Draws nothing when there is no player or when either m_7500_ or m_5833_ holds.
        if (clientPlayer == null || clientPlayer.m_7500_() || clientPlayer.m_5833_())
            return;

        if (!Configuration.SERVER_CONFIG.allowBloodScreen.get() || !AddonsMod.isEnabled())
            return;

        // The ratio is clamped to 0..1 and alpha is its complement; 8 of 20 health gives a ratio
        // of 0.4 and alpha 0.6.
        float healthRatio = Mth.m_14036_(clientPlayer.m_21223_() / clientPlayer.m_21233_(), 0.0F, 1.0F);
        float alpha = 1.0F - healthRatio;

        RenderSystem.m_69478_();
        RenderSystem.m_69453_();

        // At a quarter of health or less, the second blood texture is used.
        ResourceLocation texture = healthRatio <= 0.25F ? GuiTextures.BLOOD_2_TEXTURE : GuiTextures.BLOOD_TEXTURE;
        RenderSystem.m_157456_(0, texture);
        // The shader colour's alpha sets the overlay's transparency; it is set back to opaque
        // right after the draw so later GUI elements are not tinted.
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, alpha);
        GuiComponent.m_93133_(poseStack, 0, 0, 0.0F, 0.0F,
                width, height, window.m_85445_(), window.m_85446_());
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);

        // A health ratio of 0.3 gives intensity 1 - 0.3 / 0.75 = 0.6.
        if (Configuration.SERVER_CONFIG.allowBloodDripping.get() && AddonsMod.isEnabled() && healthRatio < DRIP_HEALTH_THRESHOLD) {
            renderDrips(poseStack, width, height, 1.0F - healthRatio / DRIP_HEALTH_THRESHOLD);
        } else {
            // Zeroing the timestamp means the first frame after drips come back advances by 0
            // instead of jumping by the whole pause.
            lastAnimationNanos = 0L;
        }

        RenderSystem.m_69461_();
    }

    private static void renderDrips(PoseStack poseStack, int width, int height, float intensity) {
        long now = System.nanoTime();
        double deltaTicks = lastAnimationNanos == 0L ? 0.0
                : Math.min((now - lastAnimationNanos) / NANOS_PER_GAME_TICK, 2.0);
        lastAnimationNanos = now;

        for (int i = 0; i < MAX_VISIBLE_DRIPS; i++) {
            // Speed grows with intensity squared, from 0.3 to 3.0 px per tick, plus a small offset
            // from i % 4; intensity 0.6 with i = 1 gives 0.3 + 0.972 + 0.08 = 1.352.
            double speed = 0.3 + intensity * intensity * 2.7 + (i % 4) * 0.08;
            DRIP_PROGRESS[i] += deltaTicks * speed;
        }

        // The number of visible drips is ceil(12 × intensity), with a minimum of 1; intensity 0.6
        // gives ceil(7.2) = 8 drips.
        int visibleDrips = Mth.m_14045_(Mth.m_14167_(MAX_VISIBLE_DRIPS * intensity), 1, MAX_VISIBLE_DRIPS);

        for (int i = 0; i < visibleDrips; i++) {
            int x = DRIP_POSITIONS[i] * width / 100;
            // Every third drip is one pixel wider, and every drip gains one more pixel above
            // intensity 0.75.
            int dripWidth = 1 + (i % 3 == 0 ? 1 : 0) + (intensity > 0.75F ? 1 : 0);
            int baseLength = Math.max(12, Math.round(DRIP_LENGTHS[i] * (0.45F + intensity * 0.75F)));
            int margin = Math.round(DRIP_LENGTHS[i] * 1.2F);
            // One cycle spans the screen height plus the drip's margin plus 24 px, so after
            // wrapping, each drip's tip starts margin pixels above the top edge.
            int travel = height + margin + 24;
            double y = DRIP_PROGRESS[i] % travel - margin;
            int tipY = Mth.m_14107_(y);
            int trailY = tipY - baseLength;

            // A drip is skipped when its tip is at or above the top edge, or when its whole trail
            // lies below the bottom.
            if (tipY <= 0 || trailY >= height) {
                continue;
            }

            int clippedTrailY = Math.max(0, trailY);
            int clippedTipY = Math.min(height, tipY);

            poseStack.m_85836_();
            // tipY is the floored tip; this translation adds back the fractional part, so drips
            // move smoothly between pixels.
            poseStack.m_85837_(0.0, y - tipY, 0.0);
            drawDripTrail(poseStack, x, dripWidth, clippedTrailY, clippedTipY, intensity);
            drawDripHead(poseStack, x, dripWidth, clippedTipY, height, intensity);
            poseStack.m_85849_();
        }
    }

    private static void drawDripTrail(PoseStack poseStack, int x, int dripWidth, int startY, int endY, float intensity) {
        int trailHeight = endY - startY;
        // The trail is split into at most eight bands; a trail shorter than 8 px gets one band per
        // pixel.
        int segments = Math.min(8, trailHeight);

        for (int segment = 0; segment < segments; segment++) {
            int segmentStart = startY + trailHeight * segment / segments;
            int segmentEnd = startY + trailHeight * (segment + 1) / segments;
            // Bands get more opaque and redder toward the tip; with 8 bands at intensity 1, the
            // top band has alpha round(30 + 15.625) = 46 and the bottom band 155.
            float progress = (segment + 1F) / segments;
            int alpha = Mth.m_14045_(Math.round((30.0F + progress * 125.0F) * intensity), 0, 180);
            int red = Mth.m_14045_(Math.round(58.0F + progress * 32.0F), 0, 255);

            GuiComponent.m_93172_(poseStack, x, segmentStart, x + dripWidth, segmentEnd,
                    argb(alpha, red, 0, 4));
        }
    }

    private static void drawDripHead(PoseStack poseStack, int x, int dripWidth, int headY, int height, float intensity) {
        if (headY < 0 || headY >= height) {
            return;
        }

        int headAlpha = Mth.m_14045_(Math.round(190.0F * intensity), 0, 210);
        // The head is a block up to 2 px tall, one pixel wider than the trail on each side, and
        // cut off at the screen bottom.
        GuiComponent.m_93172_(poseStack, x - 1, headY, x - 1 + (dripWidth + 2),
                Math.min(headY + 2, height), argb(headAlpha, 96, 0, 5));
        // A darker 1 px row goes under the head, but only when it fits above the bottom edge.
        if (headY + 2 < height) {
            GuiComponent.m_93172_(poseStack, x, headY + 2, x + dripWidth, headY + 3,
                    argb(headAlpha, 72, 0, 4));
        }
    }

    private static int argb(int alpha, int red, int green, int blue) {
        // Packs four 0..255 channels into one ARGB int; a value above 255 would spill into the
        // next channel, which is why callers clamp first.
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

}
