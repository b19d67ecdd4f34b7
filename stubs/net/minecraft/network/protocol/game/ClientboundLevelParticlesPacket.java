// Stand-in for Minecraft's ClientboundLevelParticlesPacket: particles to show.
package net.minecraft.network.protocol.game;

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

    @Override
    public String toString() {
        return "Particles[" + particle + " x" + count + " at " + x + ", " + y + ", " + z + " spread " + xDist + "/"
                + yDist + "/" + zDist + " speed " + maxSpeed + (overrideLimiter ? " forced" : "") + "]";
    }
}
