// Stand-in for Minecraft's ParticleOptions: parameters of a particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
