// Stand-in for CraftingDead's GrenadeSmokeParticleData: options of a coloured, scaled grenade smoke particle.
package com.craftingdead.core.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public record GrenadeSmokeParticleData(float red, float green, float blue, float scale)
        implements ParticleOptions {
    // CraftingDead's grenade smoke type; its provider is CraftingDead's client part.
    public static final ParticleType<GrenadeSmokeParticleData> TYPE = new ParticleType<>(false) {
    };

    @Override
    public ParticleType<?> m_6012_() {
        return TYPE;
    }
}
