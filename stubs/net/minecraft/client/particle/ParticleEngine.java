// Stand-in for Minecraft's ParticleEngine: the particle providers registered per particle type and their sprite sets.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new HashMap<>();

    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(ForgeRegistries.PARTICLE_TYPES.getKey(type), sprites);
        providers.put(type, registration.m_107419_(sprites));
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
