// Stand-in for Minecraft's SoundEngine: the playing sound instances and their channels.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;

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
        ChannelAccess.ChannelHandle handle = channelAccess.m_120128_();
        handle.m_120154_(channel -> channel.m_83666_(sound.m_7769_()));
        f_120226_.put(sound, handle);
    }

    public boolean m_120305_(SoundInstance sound) {
        return f_120226_.containsKey(sound);
    }
}
