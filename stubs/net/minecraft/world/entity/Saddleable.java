// Stand-in for Minecraft's Saddleable: a mount that can wear a saddle.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundSource;

public interface Saddleable {
    boolean m_6254_();

    void m_5853_(SoundSource source);
}
