// Stand-in for Minecraft's ParticleRenderType: the sheet the particle engine draws a particle with.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() {
    };
}
