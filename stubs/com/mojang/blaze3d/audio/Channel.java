// Stand-in for Mojang's audio Channel: one playing audio source and its volume.
package com.mojang.blaze3d.audio;

public class Channel {
    private float volume = 1.0F;

    public void m_83666_(float volume) {
        this.volume = volume;
    }

    public float volume() {
        return volume;
    }
}
