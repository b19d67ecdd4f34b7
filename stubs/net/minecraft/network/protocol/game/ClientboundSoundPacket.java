// Stand-in for Minecraft's ClientboundSoundPacket: a sound at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientboundSoundPacket implements Packet<ClientGamePacketListener> {
    private final SoundEvent sound;
    private final SoundSource source;
    private final double x;
    private final double y;
    private final double z;
    private final float volume;
    private final float pitch;

    public ClientboundSoundPacket(SoundEvent sound, SoundSource source, double x, double y, double z,
                                  float volume, float pitch) {
        this.sound = sound;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    /**
     * Gives the exact coordinate, unlike Minecraft, which keeps eighths of a block, so 10.3
     * returns 10.25.
     */
    public double m_133459_() {
        return x;
    }

    public double m_133460_() {
        return y;
    }

    public double m_133461_() {
        return z;
    }

    @Override
    public String toString() {
        return "Sound[" + sound + " " + source + " at " + x + ", " + y + ", " + z + " " + volume + "/" + pitch + "]";
    }
}
