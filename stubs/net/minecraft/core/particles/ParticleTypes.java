// Stand-in for Minecraft's ParticleTypes: the built-in particle kinds, registered under their game ids.
package net.minecraft.core.particles;

import net.minecraftforge.registries.ForgeRegistries;

public class ParticleTypes {
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType(false));

    private static <T extends ParticleType<?>> T register(String id, T type) {
        return ForgeRegistries.vanilla(ForgeRegistries.PARTICLE_TYPES, id, type);
    }
}
