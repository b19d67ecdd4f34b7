// Stand-in for Minecraft's ChannelAccess: hands out audio channels; a handle runs actions on its channel.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;
import java.util.function.Consumer;

public class ChannelAccess {
    public ChannelHandle m_120128_() {
        return new ChannelHandle(new Channel());
    }

    public static class ChannelHandle {
        private final Channel channel;

        ChannelHandle(Channel channel) {
            this.channel = channel;
        }

        /**
         * Runs at once; Minecraft queues it.
         */
        public void m_120154_(Consumer<Channel> action) {
            action.accept(channel);
        }
    }
}
