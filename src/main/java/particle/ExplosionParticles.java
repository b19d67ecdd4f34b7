/*
 * Gives the particle providers for explosive effects, each pairing the given sprite set with one
 * fixed ModParticle.Look. Every public factory passes its look to provider, and each spawn creates
 * a new ModParticle with the spawn position and velocity, so the look alone sets how the particle
 * behaves over time.
 */
package particle;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Flash, smoke and ember particles of the explosives. Flashes are short, bright and still; smoke
 * is grey, slow and spreading; C4 versions are larger than those of thrown explosives.
 */
public final class ExplosionParticles {

    /**
     * Arguments in Look order: lifetime ticks, size, growth per tick, red, green, blue, alpha,
     * gravity, friction, full-bright. This flash lives 4 to 6 ticks (4 plus a random 0 to 2) and
     * keeps half its speed each tick.
     */
    private static final ModParticle.Look THROWN_FLASH =
            new ModParticle.Look(4, 1.6F, 0.1F, 1.0F, 0.9F, 0.7F, 1.0F, 0.0F, 0.5F, true);
    /**
     * With negative gravity the smoke gains 0.001 upward speed each tick, while friction 0.92
     * slows its first spread.
     */
    private static final ModParticle.Look THROWN_SMOKE =
            new ModParticle.Look(40, 1.2F, 0.03F, 0.3F, 0.3F, 0.3F, 0.85F, -0.001F, 0.92F, false);
    /**
     * A larger and slightly longer flash than the thrown one: size 2.4 against 1.6, and 5 ticks
     * against 4.
     */
    private static final ModParticle.Look C4_FLASH =
            new ModParticle.Look(5, 2.4F, 0.15F, 1.0F, 0.85F, 0.6F, 1.0F, 0.0F, 0.5F, true);
    private static final ModParticle.Look C4_SMOKE =
            new ModParticle.Look(60, 1.8F, 0.04F, 0.25F, 0.25F, 0.25F, 0.9F, -0.001F, 0.92F, false);
    // Pale smoke that hangs where a flash grenade went off.
    private static final ModParticle.Look FLASH_AFTERSMOKE =
            new ModParticle.Look(50, 0.9F, 0.02F, 0.85F, 0.85F, 0.85F, 0.6F, -0.0005F, 0.9F, false);
    /**
     * Less green and blue than the other flashes, which gives it an orange tint.
     */
    private static final ModParticle.Look FIRE_FLASH =
            new ModParticle.Look(5, 1.8F, 0.1F, 1.0F, 0.6F, 0.2F, 1.0F, 0.0F, 0.5F, true);
    // Embers glow, fall back under gravity and stay small.
    private static final ModParticle.Look FIRE_EMBER =
            new ModParticle.Look(25, 0.15F, 0.0F, 1.0F, 0.5F, 0.1F, 1.0F, 0.03F, 0.98F, true);
    /**
     * Darker smoke that climbs twice as fast as the thrown and C4 smoke (gravity -0.002 against
     * -0.001).
     */
    private static final ModParticle.Look FIRE_SMOKE =
            new ModParticle.Look(45, 1.3F, 0.03F, 0.15F, 0.13F, 0.12F, 0.85F, -0.002F, 0.93F, false);

    private ExplosionParticles() {
    }

    public static ParticleProvider<SimpleParticleType> thrownExplosiveFlash(SpriteSet sprites) {
        return provider(sprites, THROWN_FLASH);
    }

    public static ParticleProvider<SimpleParticleType> thrownExplosiveSmoke(SpriteSet sprites) {
        return provider(sprites, THROWN_SMOKE);
    }

    public static ParticleProvider<SimpleParticleType> c4Flash(SpriteSet sprites) {
        return provider(sprites, C4_FLASH);
    }

    public static ParticleProvider<SimpleParticleType> c4Smoke(SpriteSet sprites) {
        return provider(sprites, C4_SMOKE);
    }

    public static ParticleProvider<SimpleParticleType> flashGrenadeAftersmoke(SpriteSet sprites) {
        return provider(sprites, FLASH_AFTERSMOKE);
    }

    public static ParticleProvider<SimpleParticleType> fireGrenadeFlash(SpriteSet sprites) {
        return provider(sprites, FIRE_FLASH);
    }

    public static ParticleProvider<SimpleParticleType> fireGrenadeEmber(SpriteSet sprites) {
        return provider(sprites, FIRE_EMBER);
    }

    public static ParticleProvider<SimpleParticleType> fireGrenadeSmoke(SpriteSet sprites) {
        return provider(sprites, FIRE_SMOKE);
    }

    /**
     * The particle type argument is ignored; only the look passed in here tells one provider from
     * another.
     */
    private static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites, ModParticle.Look look) {
        return (type, level, x, y, z, xd, yd, zd) -> new ModParticle(level, x, y, z, xd, yd, zd, sprites, look);
    }
}
