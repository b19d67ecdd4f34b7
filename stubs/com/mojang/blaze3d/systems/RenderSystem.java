// Stand-in for Mojang's RenderSystem: GL state calls; they draw nothing here.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final PoseStack modelViewStack = new PoseStack();
    private static float shaderFogEnd = 1.0F;

    private RenderSystem() {
    }

    /**
     * Each state setter here keeps nothing, where the game's RenderSystem records the value for
     * its getters and the next draw.
     */
    public static void m_157456_(int unit, ResourceLocation texture) {
    }

    public static void m_157429_(float red, float green, float blue, float alpha) {
    }

    public static void m_157427_(Supplier<ShaderInstance> shader) {
    }

    public static void m_157182_() {
    }

    public static PoseStack m_157191_() {
        return modelViewStack;
    }

    public static float m_157199_() {
        return shaderFogEnd;
    }

    public static void m_69453_() {
    }

    public static void m_69461_() {
    }

    public static void m_69465_() {
    }

    public static void m_69469_() {
    }

    public static void m_69478_() {
    }

    public static void m_69482_() {
    }

    public static void m_69486_() {
    }

    public static void m_69863_(float factor, float units) {
    }
}
