/*
 * Stand-in for Fabric API's client play networking: receivers by payload id; send() encodes the payload
 * through its registered codec, decodes it again and prints what went out; canSend answers for registered
 * C2S ids while joined and not refused by the server script.
 */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** C2S ids the server script said it does not accept. */
    public static final Set<class_2960> REFUSED = new HashSet<>();
    public static boolean joined;

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static PlayPayloadHandler<?> receiver(class_2960 id) { return RECEIVERS.get(id); }

    public static boolean canSend(class_2960 id) {
        return joined && PayloadTypeRegistry.playC2S().get(id) != null && !REFUSED.contains(id);
    }

    public static boolean canSend(class_8710.class_9154<?> type) { return canSend(type.id()); }

    public static void send(class_8710 payload) {
        if (!joined) throw new IllegalStateException("Cannot send packets when not in game!");
        host.Wire.send(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
        PacketSender responseSender();
    }
}
