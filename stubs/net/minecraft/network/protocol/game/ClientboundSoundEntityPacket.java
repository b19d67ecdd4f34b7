// Stand-in for Minecraft's ClientboundSoundEntityPacket: a sound following an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public class ClientboundSoundEntityPacket implements Packet<ClientGamePacketListener> {
    private final SoundEvent sound;
    private final SoundSource source;
    private final int id;
    private final float volume;
    private final float pitch;

    public ClientboundSoundEntityPacket(SoundEvent sound, SoundSource source, Entity entity, float volume, float pitch) {
        this.sound = sound;
        this.source = source;
        this.id = entity.m_142049_();
        this.volume = volume;
        this.pitch = pitch;
    }

    public int m_133430_() {
        return id;
    }

    @Override
    public String toString() {
        return "SoundEntity[" + sound + " " + source + " on " + id + " " + volume + "/" + pitch + "]";
    }
}
