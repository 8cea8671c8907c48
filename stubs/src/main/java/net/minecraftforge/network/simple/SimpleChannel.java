// Stand-in for Forge's SimpleChannel (net.minecraftforge.network.simple.SimpleChannel): in-process delivery with a send log.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Forge's SimpleChannel sends encoded messages over the network connection; this stub encodes each
 * message, logs it in one static list shared by all channels, and, when deliver is set, decodes
 * and handles it at once on the calling thread.
 */
public class SimpleChannel {
    /** One recorded delivery (both directions). */
    public static final class Sent {
        public final ResourceLocation channel;
        public final NetworkDirection direction;
        public final int id;
        public final Object message;
        /** PacketTarget for server→client, the sending ServerPlayer (or null) for client→server. */
        public final Object target;
        public final byte[] bytes;
        /** Whether the receiving side has it: server→client only when the target names the in-process client's player. */
        public boolean received = true;
        public Object decoded;
        public int unreadBytes;
        public boolean handled;
        public Throwable error;

        Sent(ResourceLocation channel, NetworkDirection direction, int id, Object message, Object target, byte[] bytes) {
            this.channel = channel;
            this.direction = direction;
            this.id = id;
            this.message = message;
            this.target = target;
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            return channel + " #" + id + " " + direction + " -> " + target + " : " + message + " (" + bytes.length + " bytes"
                    + (received ? "" : ", to no local player") + (unreadBytes != 0 ? ", " + unreadBytes + " unread" : "") + (error != null ? ", error " + error : "") + ")";
        }
    }

    private record Registration<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                   Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                   Optional<NetworkDirection> direction) {
    }

    private static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<>());
    private static volatile Supplier<ServerPlayer> localPlayer = () -> null;
    /** Stand-in switch: run the receiving handler of each send (one in-process client / the server). */
    public static volatile boolean deliver = true;

    private final ResourceLocation name;
    private final String version;
    private final boolean versionAccepted;
    private final Map<Class<?>, Registration<?>> byType = new HashMap<>();
    private final Map<Integer, Registration<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, boolean versionAccepted) {
        this.name = name;
        this.version = version;
        this.versionAccepted = versionAccepted;
    }

    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                                 Function<FriendlyByteBuf, M> decoder,
                                                 BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                                 Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Discriminator out of range: " + index);
        if (byId.containsKey(index)) throw new IllegalArgumentException("Duplicate discriminator " + index + " on channel " + name);
        Registration<M> reg = new Registration<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byId.put(index, reg);
        byType.put(messageType, reg);
    }

    /** Client → server: delivered at once with the local player (see setLocalPlayer) as sender. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = localPlayer.get();
        deliver(NetworkDirection.PLAY_TO_SERVER, message, sender, sender);
    }

    /** Server → client (or SERVER target): recorded, and handled by the in-process client when the target names its player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            ServerPlayer sender = localPlayer.get();
            deliver(NetworkDirection.PLAY_TO_SERVER, message, target, sender);
        } else {
            deliver(NetworkDirection.PLAY_TO_CLIENT, message, target, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(NetworkDirection direction, M message, Object target, ServerPlayer sender) {
        Registration<M> reg;
        synchronized (this) {
            reg = (Registration<M>) byType.get(message.getClass());
        }
        if (reg == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        ByteBuf raw = Unpooled.buffer();
        FriendlyByteBuf buf = new FriendlyByteBuf(raw);
        raw.writeByte(reg.id());
        reg.encoder().accept(message, buf);
        Sent sent = new Sent(name, direction, reg.id(), message, target, ByteBufUtil.getBytes(raw, 0, raw.writerIndex()));
        SENT.add(sent);
        // Only one local player is modelled, so a server-to-client send counts as received only
        // when reaches() matches that player, whereas Forge sends to every player the target
        // names.
        sent.received = !(target instanceof PacketDistributor.PacketTarget t) || t.getDirection() == NetworkDirection.PLAY_TO_SERVER
                || t.reaches(localPlayer.get());
        if (!deliver || !sent.received) return;
        if (reg.direction().isPresent() && reg.direction().get() != direction) {
            sent.error = new IllegalStateException("Message " + reg.type().getSimpleName() + " is registered for "
                    + reg.direction().get() + " but was sent " + direction + "; the receiver drops it");
            System.err.println("[SimpleChannel] " + sent);
            return;
        }
        // Unlike Forge, where the receiving side runs the handler, it runs on the sender's thread
        // here, so failures are caught and kept on the log entry instead of reaching the sender.
        try {
            int id = raw.readUnsignedByte();
            Registration<?> receiving;
            synchronized (this) {
                receiving = byId.get(id);
            }
            Object decoded = receiving.decoder().apply(buf);
            sent.decoded = decoded;
            sent.unreadBytes = raw.readableBytes();
            NetworkEvent.Context context = new NetworkEvent.Context(direction, direction == NetworkDirection.PLAY_TO_SERVER ? sender : null);
            ((BiConsumer<Object, Supplier<NetworkEvent.Context>>) receiving.handler()).accept(decoded, () -> context);
            sent.handled = context.getPacketHandled();
        } catch (RuntimeException | LinkageError e) {
            sent.error = e;
            System.err.println("[SimpleChannel] handler failed: " + sent);
            e.printStackTrace();
        } finally {
            raw.release();
        }
    }

    /** Stand-in hook: the ServerPlayer that sendToServer reports as sender (the in-process client's player). */
    public static void setLocalPlayer(Supplier<ServerPlayer> player) {
        localPlayer = player == null ? () -> null : player;
    }

    /** Stand-in hook: every send so far, oldest first. */
    public static List<Sent> sent() {
        synchronized (SENT) {
            return List.copyOf(SENT);
        }
    }

    public static void clearSent() {
        SENT.clear();
    }
}
