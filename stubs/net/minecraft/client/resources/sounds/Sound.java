// Stand-in for Minecraft's Sound: one concrete sound file.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public class Sound {
    private final ResourceLocation location;

    public Sound(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "Sound[" + location + "]";
    }
}
