// Stand-in for Minecraft's ParticleEngine: the particle providers registered per particle type, their sprite sets, and the live particles it ticks.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(ForgeRegistries.PARTICLE_TYPES.getKey(type), sprites);
        providers.put(type, registration.m_107419_(sprites));
    }

    // The type's provider makes the particle in the client's level; the engine keeps it until it is removed.
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        Particle particle = provider == null ? null : provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xd, yd, zd);
        if (particle != null) {
            // Added at once with no cap; the game queues new particles for the next tick and keeps
            // at most 16384 per render type.
            particles.add(particle);
        }
        return particle;
    }

    // Once a client tick: every particle ticks, and removed ones drop out.
    public void m_107388_() {
        for (Particle particle : List.copyOf(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(particle -> particle.f_107220_);
    }

    // The resource reload's part: a type's particle description lists its sprite frames (the atlas draws nothing here).
    public void loadSprites(ResourceLocation type, int frames) {
        MutableSpriteSet set = spriteSets.get(type);
        if (set != null) {
            set.sprites.clear();
            for (int frame = 0; frame < frames; frame++) {
                set.sprites.add(new TextureAtlasSprite(0.0F, 1.0F, 0.0F, 1.0F));
            }
        }
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites = new ArrayList<>();

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            return sprites.get(age * (sprites.size() - 1) / lifetime);
        }
    }
}
