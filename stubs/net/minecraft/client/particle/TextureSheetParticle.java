// Stand-in for Minecraft's TextureSheetParticle: a quad particle showing one sprite of the particle atlas.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    // Shows the sprite frame that matches the particle's age.
    public void m_108339_(SpriteSet sprites) {
        if (!this.f_107220_) {
            this.f_108321_ = sprites.m_5819_(this.f_107224_, this.f_107225_);
        }
    }
}
