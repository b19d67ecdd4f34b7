package particle;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * The cloud of the smoke grenade. SmokeGrenadeEntity2 sends each puff with an outward and upward
 * velocity; friction stops it within a few blocks and the puff then swells and hangs for about
 * ten seconds, so the bursts every 4 ticks build one dense cloud.
 */
public final class ShockwaveParticles {

    /**
     * Friction 0.94 keeps 94% of the speed each tick, and zero gravity means no rise or fall. A
     * lifetime of 200 to 300 ticks is 10 to 15 seconds at 20 ticks per second.
     */
    private static final ModParticle.Look SMOKE_GRENADE =
            new ModParticle.Look(200, 2.0F, 0.015F, 0.32F, 0.33F, 0.34F, 0.95F, 0.0F, 0.94F, false);

    private ShockwaveParticles() {
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
        return (type, level, x, y, z, xd, yd, zd) -> new ModParticle(level, x, y, z, xd, yd, zd, sprites, SMOKE_GRENADE);
    }
}
