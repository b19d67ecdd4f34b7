/*
 * Tints the whole screen green while the player has the effect read via MobEffects.f_19611_ and
 * the debug overlay flag is not set. One quad covering width by height is built from
 * position-and-colour vertices and drawn with a shader chosen from GameRenderer. It changes render
 * state through RenderSystem before drawing and changes it back afterwards.
 */
package render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class NightVisionRenderer {
    public static void renderNightVisionOverlay(Player player, PoseStack poseStack, int width, int height) {
        MobEffectInstance mobEffectInstance = player.m_21124_(MobEffects.f_19611_);
        // Without the effect, or when the overlay is hidden, it returns before touching any render
        // state.
        if (mobEffectInstance == null || com.lorvolia.mod.util.DebugAccess.isOverlayHidden()) return;

        RenderSystem.m_69465_();
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        // The shader colour is set here and reset to opaque white at the end, so later draws are
        // not tinted.
        RenderSystem.m_157429_(0.2f, 1.0f, 0.2f, 0.35f);
        RenderSystem.m_157427_(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Vertex colours 51, 255, 51 with alpha 100 out of 255 give green at about 39% alpha; the
        // corners go bottom-left, bottom-right, top-right, top-left.
        bufferBuilder.m_5483_(0.0, height, 0.0).m_6122_(51, 255, 51, 100).m_5752_();
        bufferBuilder.m_5483_(width, height, 0.0).m_6122_(51, 255, 51, 100).m_5752_();
        bufferBuilder.m_5483_(width, 0.0, 0.0).m_6122_(51, 255, 51, 100).m_5752_();
        bufferBuilder.m_5483_(0.0, 0.0, 0.0).m_6122_(51, 255, 51, 100).m_5752_();
        tesselator.m_85914_();

        RenderSystem.m_69461_();
        RenderSystem.m_69482_();
        RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
