package particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

/**
 * A billboard particle of the mod: moves by its velocity, slowed by friction and pulled by
 * gravity, grows and fades over its lifetime and steps through its sprite frames by age.
 */
class ModParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final Look look;

    ModParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                SpriteSet sprites, Look look) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.look = look;
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        // Each particle lives between the look's lifetime and 1.5 times that, so a burst does not
        // vanish all at once.
        this.f_107225_ = look.lifetime() + level.f_46441_.nextInt(look.lifetime() / 2 + 1);
        // The size varies between 0.8 and 1.2 times the look's size.
        this.f_107663_ = look.size() * (0.8F + level.f_46441_.nextFloat() * 0.4F);
        this.f_107230_ = look.alpha();
        this.m_107253_(look.red(), look.green(), look.blue());
        this.m_108339_(sprites);
    }

    /**
     * One client tick: age, animate, move and fade; the particle is removed when its lifetime is
     * over.
     */
    @Override
    public void m_5989_() {
        // These are copied before the move below, so they hold last tick's values.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // Age is compared before it is incremented, so age never exceeds the lifetime when the
        // fade runs. Alpha therefore never goes negative, and a lifetime of 0 is removed here
        // before any division. At age 20 of 40 with alpha 0.85, the fade gives 0.425.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        this.m_108339_(this.sprites);
        // Gravity is subtracted before the move, so a negative gravity lifts the particle.
        this.f_107216_ -= this.look.gravity();
        this.f_107212_ += this.f_107215_;
        this.f_107213_ += this.f_107216_;
        this.f_107214_ += this.f_107217_;
        // Friction is applied after the move, so the first step uses the full starting velocity.
        this.f_107215_ *= this.look.friction();
        this.f_107216_ *= this.look.friction();
        this.f_107217_ *= this.look.friction();
        this.f_107663_ += this.look.growth();
        // Linear fade from the start alpha to 0 over the lifetime.
        this.f_107230_ = this.look.alpha() * (1.0F - (float) this.f_107224_ / this.f_107225_);
    }

    /**
     * Full-bright looks ignore the light where the particle is.
     */
    @Override
    protected int m_6355_(float partialTick) {
        return this.look.fullBright() ? 0xF000F0 : super.m_6355_(partialTick);
    }

    /**
     * Drawn from the translucent sheet, since every look fades out.
     */
    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * How one kind of particle behaves and looks. Colour is a tint over the sprite; fullBright
     * particles (flashes, embers) ignore the light level.
     */
    record Look(int lifetime, float size, float growth, float red, float green, float blue, float alpha,
                float gravity, float friction, boolean fullBright) {
    }
}
