// Stand-in for Forge: net.minecraftforge.network.simple.SimpleChannel; packets are encoded, decoded and handled in-process.
package net.minecraftforge.network.simple;

import java.util.HashMap;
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
    // Stub-only: the server player of the local client (sender of sendToServer, receiver of client packets).
    public static volatile ServerPlayer jjkf3$clientPlayer;
    // Stub-only: when set, packets sent to jjkf3$clientPlayer are handled on the client side.
    public static volatile boolean jjkf3$clientRunning;
    // Stub-only: packets that were encoded and decoded but had no client to run on.
    public static volatile long jjkf3$dropped;

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private synchronized <M> void add(Message<M> message) {
        if (byId.containsKey(message.id()) || byType.containsKey(message.type())) {
            throw new IllegalStateException("Channel " + name + " already has message " + message.id() + " / " + message.type().getName());
        }
        byId.put(message.id(), message);
        byType.put(message.type(), message);
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        add(new Message<>(index, messageType, null, encoder, decoder, messageConsumer));
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, null);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> void sendToServer(M message) {
        ServerPlayer sender = jjkf3$clientPlayer;
        if (sender == null) {
            // With no local client player, Forge would send over the client connection; here the
            // packet is only encoded, decoded and counted in jjkf3$dropped.
            deliver(message, NetworkDirection.PLAY_TO_SERVER, null, false);
        } else {
            deliver(message, NetworkDirection.PLAY_TO_SERVER, sender, true);
        }
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        for (ServerPlayer player : target.jjkf3$recipients()) {
            // Forge runs the handler on each recipient's client; here only the local client's
            // player, while jjkf3$clientRunning is set, runs it, and the rest are encoded, decoded
            // and counted as dropped.
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null, jjkf3$clientRunning && player != null && player == jjkf3$clientPlayer);
        }
    }

    // Writes the message to bytes and reads it back, as the other side would, then runs its handler there.
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender, boolean handle) {
        Message<M> registered;
        synchronized (this) {
            registered = (Message<M>) byType.get(message.getClass());
        }
        if (registered == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        }
        if (registered.direction() != null && registered.direction() != direction) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " cannot be sent " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        registered.encoder().accept(message, buffer);
        M decoded = registered.decoder().apply(buffer);
        if (!handle) {
            jjkf3$dropped++;
            return;
        }
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        try {
            registered.consumer().accept(decoded, () -> context);
        } catch (RuntimeException e) {
            System.err.println("[" + name + "] handling " + message.getClass().getSimpleName() + " failed:");
            e.printStackTrace();
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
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

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            // Forge's consumerMainThread queues the handler on the main thread through the
            // context; this stub runs it at once on the sending thread, then marks the packet
            // handled.
            this.consumer = (message, context) -> {
                handler.accept(message, context);
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            channel.add(new Message<>(id, type, direction, encoder, decoder, consumer));
        }
    }
}
