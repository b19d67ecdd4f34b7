// Stand-in for Forge's NetworkRegistry: builds named network channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static class ChannelBuilder {
        private final ResourceLocation channelName;
        private Predicate<String> clientAcceptedVersions;
        private Predicate<String> serverAcceptedVersions;
        private Supplier<String> networkProtocolVersion;

        private ChannelBuilder(ResourceLocation channelName) {
            this.channelName = channelName;
        }

        public static ChannelBuilder named(ResourceLocation channelName) {
            return new ChannelBuilder(channelName);
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> predicate) {
            this.clientAcceptedVersions = predicate;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> predicate) {
            this.serverAcceptedVersions = predicate;
            return this;
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.networkProtocolVersion = version;
            return this;
        }

        // Both sides of the in-process channel run the same code, so the protocol version must accept itself.
        public SimpleChannel simpleChannel() {
            String version = networkProtocolVersion.get();
            // Forge checks versions only on connection; this stub throws at build time instead.
            if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
                throw new IllegalStateException("Channel " + channelName + " does not accept its own protocol version " + version);
            }
            return new SimpleChannel(channelName);
        }
    }
}
