// Stand-in for Forge's SimpleChannel: indexed message types; sending encodes, decodes and hands the message to its consumer in-process.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Registration<M>(int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                                   Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    // The player whose client runs in this process; set by the stand-in host, null when nothing is connected that way.
    public static ServerPlayer localPlayer;
    // The client-bound messages the in-process client handled, oldest first; read by the stand-in host.
    public static final List<Object> receivedByClient = Collections.synchronizedList(new ArrayList<>());

    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byType = new HashMap<>();
    private final Map<Integer, Class<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    // A client-bound message reaches only the in-process client, and only when the target includes its player.
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // With no in-process player set, a client-bound message still reaches its consumer here,
        // whatever the target; Forge sends it only over the connections of the players the target
        // selects.
        if (localPlayer != null && target.getDirection() == NetworkDirection.PLAY_TO_CLIENT && !target.reaches(localPlayer)) {
            return;
        }
        deliver(message, target.getDirection(), null);
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, localPlayer);
    }

    private <M> void register(Class<M> type, Registration<M> registration) {
        if (byIndex.containsKey(registration.index) || byType.containsKey(type)) {
            throw new IllegalArgumentException("Duplicate message " + type.getName() + " / index " + registration.index + " on channel " + name);
        }
        byIndex.put(registration.index, type);
        byType.put(type, registration);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Registration<M> registration = (Registration<M>) byType.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
        }
        if (registration.direction != null && registration.direction != direction) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " may only be sent " + registration.direction);
        }
        // The message is encoded and decoded through a fresh buffer in this process, and its
        // consumer is called at once on the caller's thread; Forge writes it into a network
        // packet, and the receiving side decodes and handles it.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        registration.encoder.accept(message, buffer);
        M decoded = registration.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        if (direction == NetworkDirection.PLAY_TO_CLIENT && localPlayer != null) {
            receivedByClient.add(decoded);
        }
        registration.consumer.accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumer(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.register(type, new Registration<>(id, direction, encoder, decoder, consumer));
        }
    }
}
