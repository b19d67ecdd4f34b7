// Stand-in for Minecraft's SoundEngine: the playing sound instances and their channels.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine {
    public final Map<SoundInstance, ChannelAccess.ChannelHandle> f_120226_ = new HashMap<>();
    private final ChannelAccess channelAccess = new ChannelAccess();

    public void m_120312_(SoundInstance sound) {
        ChannelAccess.ChannelHandle handle = channelAccess.m_120128_();
        handle.m_120154_(channel -> channel.m_83666_(sound.m_7769_()));
        f_120226_.put(sound, handle);
    }

    public boolean m_120305_(SoundInstance sound) {
        return f_120226_.containsKey(sound);
    }
}
