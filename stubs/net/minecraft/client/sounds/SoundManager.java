// Stand-in for Minecraft's SoundManager: the sound registry and the engine that plays instances.
package net.minecraft.client.sounds;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    /**
     * Never filled here, so lookups give null.
     */
    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final SoundEngine soundEngine = new SoundEngine();

    public WeighedSoundEvents m_120384_(ResourceLocation location) {
        return registry.get(location);
    }

    public void m_120367_(SoundInstance sound) {
        soundEngine.m_120312_(sound);
    }

    // Once a client tick, as the game's client tick does.
    public void m_120389_(boolean paused) {
        soundEngine.m_120302_(paused);
    }

    public boolean m_120403_(SoundInstance sound) {
        return soundEngine.m_120305_(sound);
    }
}
