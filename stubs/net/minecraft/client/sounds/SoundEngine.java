// Stand-in for Minecraft's SoundEngine: the playing sound instances and their channels; tickable ones tick each client tick.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundEngine {
    public final Map<SoundInstance, ChannelAccess.ChannelHandle> f_120226_ = new HashMap<>();
    private final ChannelAccess channelAccess = new ChannelAccess();

    // Forge's hook first: listeners may replace the sound or drop it (null).
    public void m_120312_(SoundInstance original) {
        PlaySoundEvent event = new PlaySoundEvent(this, original);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance sound = event.getSound();
        if (sound == null) {
            return;
        }
        // The sound is never resolved here; Minecraft resolves it and skips one with no registered
        // events.
        ChannelAccess.ChannelHandle handle = channelAccess.m_120128_();
        handle.m_120154_(channel -> channel.m_83666_(sound.m_7769_()));
        f_120226_.put(sound, handle);
    }

    // Unless the game is paused: each playing tickable sound ticks, then a stopped one ends.
    public void m_120302_(boolean paused) {
        if (paused) {
            return;
        }
        for (SoundInstance sound : List.copyOf(f_120226_.keySet())) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.m_7801_()) {
                    f_120226_.remove(sound);
                }
            }
        }
    }

    public boolean m_120305_(SoundInstance sound) {
        return f_120226_.containsKey(sound);
    }
}
