package particle;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

import sound2.MarkerSound;
import supply.ModParticles;

/**
 * Signal smoke of the supply drops, one colour per drop team, rising in a thick column.
 */
public final class SmokeParticles {

    private SmokeParticles() {
    }

    public static ParticleProvider<SimpleParticleType> military(SpriteSet sprites) {
        // The three numbers are the red, green and blue tint over the sprite.
        return provider(sprites, 0.25F, 0.55F, 0.2F);
    }

    public static ParticleProvider<SimpleParticleType> armory(SpriteSet sprites) {
        return provider(sprites, 0.9F, 0.55F, 0.15F);
    }

    public static ParticleProvider<SimpleParticleType> medical(SpriteSet sprites) {
        return provider(sprites, 0.85F, 0.15F, 0.15F);
    }

    public static ParticleProvider<SimpleParticleType> builder(SpriteSet sprites) {
        return provider(sprites, 0.2F, 0.45F, 0.9F);
    }

    public static ParticleProvider<SimpleParticleType> civilian(SpriteSet sprites) {
        return provider(sprites, 0.85F, 0.85F, 0.85F);
    }

    /**
     * Signal smoke lives ModParticles.SMOKE_TICKS (3 seconds) or up to half again, starts a block
     * across and widens as it rises; a small negative gravity keeps it climbing.
     */
    private static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites, float red, float green, float blue) {
        // One Look per provider call, shared by every particle of that colour. Gravity -0.002 adds
        // 0.002 upward speed per tick, and friction 0.96 removes 4% of the speed each tick.
        ModParticle.Look look = new ModParticle.Look(ModParticles.SMOKE_TICKS, 1.0F, 0.02F,
                red, green, blue, 0.9F, -0.002F, 0.96F, false);
        // The smoke marks where the drop comes down; its hiss loops there while smoke keeps arriving.
        return (type, level, x, y, z, xd, yd, zd) -> {
            // Runs with each smoke particle's position, once for every particle the client
            // creates.
            MarkerSound.refresh(level, x, y, z);
            return new ModParticle(level, x, y, z, xd, yd, zd, sprites, look);
        };
    }
}
