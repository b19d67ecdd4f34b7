// Stand-in for Minecraft's ClientboundLevelParticlesPacket: particles to show.
package net.minecraft.network.protocol.game;

import java.util.Random;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

public class ClientboundLevelParticlesPacket implements Packet<ClientGamePacketListener> {
    private final ParticleOptions particle;
    private final boolean overrideLimiter;
    private final double x;
    private final double y;
    private final double z;
    private final float xDist;
    private final float yDist;
    private final float zDist;
    private final float maxSpeed;
    private final int count;

    public ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter, double x, double y,
                                           double z, float xDist, float yDist, float zDist, float maxSpeed, int count) {
        this.particle = particle;
        this.overrideLimiter = overrideLimiter;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xDist = xDist;
        this.yDist = yDist;
        this.zDist = zDist;
        this.maxSpeed = maxSpeed;
        this.count = count;
    }

    public double m_132314_() {
        return x;
    }

    public double m_132315_() {
        return y;
    }

    public double m_132316_() {
        return z;
    }

    // What the client's connection does with it: with no count one particle moves at the spread times the speed,
    // else count particles scatter by the spread with random speeds.
    public void show(ParticleEngine engine, Random random) {
        // overrideLimiter is ignored, unlike Minecraft's client, which passes it when adding each
        // particle to the level and logs, rather than throws, a failure to add one.
        if (count == 0) {
            engine.m_107370_(particle, x, y, z, maxSpeed * xDist, maxSpeed * yDist, maxSpeed * zDist);
            return;
        }
        for (int i = 0; i < count; i++) {
            engine.m_107370_(particle, x + random.nextGaussian() * xDist, y + random.nextGaussian() * yDist,
                    z + random.nextGaussian() * zDist, random.nextGaussian() * maxSpeed, random.nextGaussian() * maxSpeed,
                    random.nextGaussian() * maxSpeed);
        }
    }

    @Override
    public String toString() {
        return "Particles[" + particle + " x" + count + " at " + x + ", " + y + ", " + z + " spread " + xDist + "/"
                + yDist + "/" + zDist + " speed " + maxSpeed + (overrideLimiter ? " forced" : "") + "]";
    }
}
