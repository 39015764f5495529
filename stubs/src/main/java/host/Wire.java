/*
 * Stand-in host: the wire between the mod and the scripted server. Every payload goes through its
 * registered codec both ways (encode, then decode from the bytes), so what is printed or delivered is
 * what a real connection would carry.
 */
package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class Wire {
    /** Folder that "@file" byte arrays in a script are read from. */
    public static Path base = Path.of(".");

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .registerTypeHierarchyAdapter(class_2561.class, (JsonSerializer<class_2561>) (t, k, c) -> new JsonPrimitive(t.getString()))
            .registerTypeHierarchyAdapter(class_2561.class, (JsonDeserializer<class_2561>) (j, k, c) -> class_2561.method_43470(j.getAsString()))
            .registerTypeAdapter(class_2960.class, (JsonSerializer<class_2960>) (t, k, c) -> new JsonPrimitive(t.toString()))
            .registerTypeAdapter(class_2960.class, (JsonDeserializer<class_2960>) (j, k, c) -> class_2960.method_60654(j.getAsString()))
            .registerTypeAdapter(class_1799.class, (JsonSerializer<class_1799>) (t, k, c) -> new JsonPrimitive(t.toString()))
            .registerTypeAdapter(class_1799.class, (JsonDeserializer<class_1799>) (j, k, c) -> {
                String[] p = j.getAsString().trim().split(" ");
                return p[0].isEmpty() || p[0].equals("empty") ? class_1799.field_8037 : p.length == 1
                        ? new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(p[0])), 1)
                        : new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(p[1])), Integer.parseInt(p[0]));
            })
            .registerTypeAdapter(byte[].class, (JsonSerializer<byte[]>) (t, k, c) -> new JsonPrimitive(t.length + " bytes"))
            .registerTypeAdapter(byte[].class, (JsonDeserializer<byte[]>) (j, k, c) -> {
                String s = j.getAsString();
                try {
                    return s.startsWith("@") ? Files.readAllBytes(base.resolve(s.substring(1))) : Base64.getDecoder().decode(s);
                } catch (java.io.IOException e) {
                    throw new IllegalArgumentException(e);
                }
            })
            .create();

    private Wire() {}

    /** Encodes and decodes a payload through the codec registered for its id in one direction. */
    @SuppressWarnings("unchecked")
    static Object roundTrip(PayloadTypeRegistry<class_9129> side, class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_8710.class_9155<?, ?> entry = side.get(id);
        if (entry == null) throw new IllegalArgumentException("Payload type " + id + " is not registered (" + side + ")");
        class_9139<class_9129, Object> codec = (class_9139<class_9129, Object>) entry.codec();
        class_9129 out = new class_9129(Unpooled.buffer());
        codec.encode(out, payload);
        byte[] bytes = ByteBufUtil.getBytes(out);
        class_9129 in = new class_9129(Unpooled.wrappedBuffer(bytes));
        Object back = codec.decode(in);
        if (in.readableBytes() > 0)
            throw new IllegalStateException("Payload " + id + " was larger than expected, found " + in.readableBytes() + " bytes extra");
        return back;
    }

    public static void send(class_8710 payload) {
        Object back = roundTrip(PayloadTypeRegistry.playC2S(), payload);
        Out.line("sent " + payload.method_56479().id() + " " + GSON.toJson(back));
    }

    /** Builds a payload from JSON, carries it over the wire and hands it to its receiver on the client thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(class_310 client, String className, String json) throws ClassNotFoundException {
        Class<?> type = Class.forName(className, true, Wire.class.getClassLoader());
        class_8710 payload = (class_8710) GSON.fromJson(json, type);
        class_8710 back = (class_8710) roundTrip(PayloadTypeRegistry.playS2C(), payload);
        class_2960 id = back.method_56479().id();
        ClientPlayNetworking.PlayPayloadHandler handler = ClientPlayNetworking.receiver(id);
        if (handler == null) { Out.line("unhandled " + id); return; }
        // Unlike Fabric API's context, this one offers no player().
        client.execute(() -> handler.receive(back, new ClientPlayNetworking.Context() {
            @Override public class_310 client() { return client; }
            @Override public PacketSender responseSender() { return ClientPlayNetworking::send; }
        }));
    }
}
