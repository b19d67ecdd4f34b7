// Stand-in for Minecraft's LightTexture: the lightmap texture (passed through render hooks here).
package net.minecraft.client.renderer;

public class LightTexture {
}
