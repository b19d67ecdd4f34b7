// Stand-in for Minecraft's Particle: one client-side particle with position, motion, age, colour and fade.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107220_;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;

    /**
     * No lifetime is set here; the game picks a random one from 4 to 40 ticks.
     */
    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
    }

    // The particle engine calls this once a client tick for each particle and drops the particle once removed;
    // the game's own movement is left out, since every particle here overrides it.
    public void m_5989_() {
    }

    // The engine draws particles grouped by this.
    public abstract ParticleRenderType m_7556_();

    public void m_107253_(float red, float green, float blue) {
        this.f_107227_ = red;
        this.f_107228_ = green;
        this.f_107229_ = blue;
    }

    // The packed light the particle is drawn with: the light where it is.
    protected int m_6355_(float partialTick) {
        return LevelRenderer.m_109541_(f_107208_, new BlockPos(f_107212_, f_107213_, f_107214_));
    }

    public void m_107274_() {
        this.f_107220_ = true;
    }
}
