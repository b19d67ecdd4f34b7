// Stand-in for Minecraft's WeighedSoundEvents: the sound variants of one sound event, picked at random.
package net.minecraft.client.sounds;

import java.util.List;
import java.util.Random;
import net.minecraft.client.resources.sounds.Sound;

public class WeighedSoundEvents {
    private final List<Sound> sounds;
    private final Random random = new Random();

    public WeighedSoundEvents(List<Sound> sounds) {
        this.sounds = List.copyOf(sounds);
    }

    public Sound m_6776_() {
        // Uniform pick; Minecraft weighs each variant.
        return sounds.isEmpty() ? null : sounds.get(random.nextInt(sounds.size()));
    }
}
