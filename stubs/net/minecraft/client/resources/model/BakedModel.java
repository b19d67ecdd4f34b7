// Stand-in for Minecraft's BakedModel: a baked block/item model and its particle sprite.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class BakedModel {
    private final TextureAtlasSprite particleIcon = new TextureAtlasSprite(0.0F, 1.0F, 0.0F, 1.0F);

    public TextureAtlasSprite m_6160_() {
        return particleIcon;
    }
}
