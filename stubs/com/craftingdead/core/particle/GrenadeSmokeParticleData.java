// Stand-in for CraftingDead's GrenadeSmokeParticleData: options of a coloured, scaled grenade smoke particle.
package com.craftingdead.core.particle;

import net.minecraft.core.particles.ParticleOptions;

public record GrenadeSmokeParticleData(float red, float green, float blue, float scale)
        implements ParticleOptions {
}
