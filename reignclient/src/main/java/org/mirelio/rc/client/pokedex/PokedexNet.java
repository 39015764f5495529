/*
 * Defines the research play payloads: a client-to-server Request carrying a message and a
 * server-to-client State carrying JSON, each keyed under "pokedexcommand". Both codecs encode
 * their single string the same way, as an int byte count followed by UTF-8 bytes, via writeString
 * and readString. registerPayloads binds each id to its codec with Fabric and must have run before
 * either payload is sent or received.
 */
package org.mirelio.rc.client.pokedex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Research payloads and their wire codecs. */
public final class PokedexNet {
    private PokedexNet() {}

    /**
     * HTML escaping is off, so characters such as < > & stay literal in the JSON it produces.
     */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static final class_8710.class_9154<Request> REQUEST_ID =
            new class_8710.class_9154(class_2960.method_60655("pokedexcommand", "research_request"));
    public static final class_8710.class_9154<State> STATE_ID =
            new class_8710.class_9154(class_2960.method_60655("pokedexcommand", "research_state"));
    public static final class_9139<class_9129, Request> REQUEST_CODEC = class_9139.method_56437(
            (buf, payload) -> PokedexNet.writeString(buf, payload.message),
            buf -> new Request(PokedexNet.readString(buf)));
    public static final class_9139<class_9129, State> STATE_CODEC = class_9139.method_56437(
            (buf, payload) -> PokedexNet.writeString(buf, payload.json),
            buf -> new State(PokedexNet.readString(buf)));
    /**
     * Largest accepted decoded string length, 1 MiB in bytes.
     */
    private static final int MAX_BYTES = 1048576;

    /** C2S: request carrying a message. */
    public static final class Request implements class_8710 {
        public final String message;

        public Request(String message) { this.message = message; }

        @Override
        public class_8710.class_9154<Request> method_56479() { return PokedexNet.REQUEST_ID; }
    }

    /** S2C: research state as JSON. */
    public static final class State implements class_8710 {
        public final String json;

        public State(String json) { this.json = json; }

        @Override
        public class_8710.class_9154<State> method_56479() { return PokedexNet.STATE_ID; }
    }

    /**
     * An IllegalArgumentException from either call is caught, so a repeat call does not fail; if
     * the C2S registration throws, the S2C line in the same try is skipped.
     */
    static void registerPayloads() {
        try {
            PayloadTypeRegistry.playC2S().register(REQUEST_ID, REQUEST_CODEC);
            PayloadTypeRegistry.playS2C().register(STATE_ID, STATE_CODEC);
        } catch (IllegalArgumentException ignored) {
            // already registered
        }
    }

    static void writeString(class_9129 buf, String s) {
        // A null string is sent as empty and so reads back as "", not null; the prefix counts
        // UTF-8 bytes, not chars, so "é" writes length 2.
        byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    static String readString(class_9129 buf) {
        int len = buf.readInt();
        // The prefix is checked before allocating, so a negative, oversized or truncated length
        // throws instead of building a huge array or reading past the buffer.
        if (len < 0 || len > MAX_BYTES || len > buf.readableBytes())
            throw new IllegalArgumentException("Bad payload length " + len);
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
