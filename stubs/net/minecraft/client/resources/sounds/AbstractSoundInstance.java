// Stand-in for Minecraft's AbstractSoundInstance: a sound instance keeping its properties in fields.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected Sound f_119568_;
    protected final SoundSource f_119569_;
    protected final ResourceLocation f_119570_;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected Attenuation f_119580_ = Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source) {
        this(event.m_11660_(), source);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source) {
        this.f_119570_ = location;
        this.f_119569_ = source;
    }

    @Override
    public ResourceLocation m_7904_() {
        return f_119570_;
    }

    @Override
    public WeighedSoundEvents m_6775_(SoundManager soundManager) {
        WeighedSoundEvents events = soundManager.m_120384_(f_119570_);
        // A missing event leaves the sound as it was, null before any resolve; Minecraft sets its
        // empty sound instead.
        if (events != null) {
            f_119568_ = events.m_6776_();
        }
        return events;
    }

    @Override
    public Sound m_5891_() {
        return f_119568_;
    }

    @Override
    public SoundSource m_8070_() {
        return f_119569_;
    }

    @Override
    public boolean m_7775_() {
        return f_119578_;
    }

    @Override
    public boolean m_7796_() {
        return f_119582_;
    }

    @Override
    public int m_7766_() {
        return f_119579_;
    }

    /**
     * Returns the raw field; Minecraft multiplies it by the resolved sound's own volume.
     */
    @Override
    public float m_7769_() {
        return f_119573_;
    }

    /**
     * Likewise not scaled by the resolved sound's pitch, as Minecraft does.
     */
    @Override
    public float m_7783_() {
        return f_119574_;
    }

    @Override
    public double m_7772_() {
        return f_119575_;
    }

    @Override
    public double m_7780_() {
        return f_119576_;
    }

    @Override
    public double m_7778_() {
        return f_119577_;
    }

    @Override
    public Attenuation m_7438_() {
        return f_119580_;
    }
}
