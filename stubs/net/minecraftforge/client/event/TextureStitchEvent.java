// Stand-in for Forge's TextureStitchEvent: a texture atlas is being (re)built.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraftforge.eventbus.api.Event;

public class TextureStitchEvent extends Event {
    private final TextureAtlas map;

    public TextureStitchEvent(TextureAtlas map) {
        this.map = map;
    }

    public TextureAtlas getAtlas() {
        return map;
    }

    /**
     * Lacks Forge's addSprite for queueing extra sprites.
     */
    public static class Pre extends TextureStitchEvent {
        public Pre(TextureAtlas map) {
            super(map);
        }
    }
}
