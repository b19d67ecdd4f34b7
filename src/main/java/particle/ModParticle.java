package particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * A billboard particle of the mod: moves by its velocity, slowed by friction and pulled by
 * gravity, grows and fades over its lifetime and steps through its sprite frames by age.
 */
class ModParticle extends Particle {

    private final SpriteSet sprites;
    private final Look look;
    private final int lifetime;
    private double xd;
    private double yd;
    private double zd;
    private int age;
    private float size;
    private float alpha;
    private boolean removed;
    private TextureAtlasSprite sprite;

    ModParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                SpriteSet sprites, Look look) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.look = look;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // Each particle lives between the look's lifetime and 1.5 times that, so a burst does not
        // vanish all at once.
        this.lifetime = look.lifetime() + level.f_46441_.nextInt(look.lifetime() / 2 + 1);
        this.size = look.size() * (0.8F + level.f_46441_.nextFloat() * 0.4F);
        this.alpha = look.alpha();
    }

    /**
     * One client tick: age, animate, move and fade; the particle is removed when its lifetime is
     * over.
     */
    void tick() {
        if (this.age++ >= this.lifetime) {
            this.removed = true;
            return;
        }
        this.sprite = this.sprites.m_5819_(this.age, this.lifetime);
        this.yd -= this.look.gravity();
        this.f_107212_ += this.xd;
        this.f_107213_ += this.yd;
        this.f_107214_ += this.zd;
        this.xd *= this.look.friction();
        this.yd *= this.look.friction();
        this.zd *= this.look.friction();
        this.size += this.look.growth();
        // Linear fade from the start alpha to 0 over the lifetime.
        this.alpha = this.look.alpha() * (1.0F - (float) this.age / this.lifetime);
    }

    /**
     * How one kind of particle behaves and looks. Colour is a tint over the sprite; fullBright
     * particles (flashes, embers) ignore the light level.
     */
    record Look(int lifetime, float size, float growth, float red, float green, float blue, float alpha,
                float gravity, float friction, boolean fullBright) {
    }
}
