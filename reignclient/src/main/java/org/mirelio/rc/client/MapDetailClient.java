/*
 * Reassembles map snapshots that arrive as a series of byte parts, then decompresses and parses
 * the finished buffer off the game thread into a Data grid. Parts are read by Part.CODEC and
 * handed to accept on the client thread. There they are copied into one pending buffer keyed by
 * map id and version. Once enough bytes have arrived, the buffer goes to an async decode. Parsed
 * results return to the client thread and land in a small access-ordered cache, which get reads
 * and clear empties.
 */
package org.mirelio.rc.client;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.slf4j.LoggerFactory;

/** Client side cache of complete map snapshots received in progressive chunks. */
public final class MapDetailClient implements ClientModInitializer {

    /**
     * Cap of 512 KiB on the data of one part, applied when CODEC reads the byte array.
     */
    private static final int MAX_PART = 1 << 19;
    /**
     * Cap of 96 MiB on a whole snapshot, checked in CODEC before accept allocates a buffer of that
     * size.
     */
    private static final int MAX_TOTAL = 96 * 1024 * 1024;
    /**
     * Access order means every get and put moves the key to the end, so the first key in iteration
     * is the least recently used one that accept evicts.
     */
    private static final Map<String, Data> READY = new LinkedHashMap<>(8, 0.75F, true);
    private static String pendingKey;
    /**
     * Buffer being filled and the running sum of part lengths copied into it; the sum counts
     * bytes, not distinct offsets.
     */
    private static byte[] pending;
    private static int received;

    @Override
    public void onInitializeClient() {
        try {
            // A failure while registering the payload type is ignored, so the receiver below is
            // still installed.
            PayloadTypeRegistry.playS2C().register(Part.TYPE, Part.CODEC);
        } catch (Throwable ignored) {
        }
        // The receiver hands each part to the client thread, so the pending fields and READY are
        // only touched there.
        ClientPlayNetworking.registerGlobalReceiver(Part.TYPE,
                (part, context) -> context.client().execute(() -> accept(part)));
    }

    private static void accept(Part part) {
        String key = part.mapId() + "@" + part.version();
        // Progress is discarded and a fresh buffer started when the key or announced total
        // changes, no buffer exists, or a part starts at offset 0.
        if (!key.equals(pendingKey) || pending == null || pending.length != part.total()
                || part.offset() == 0) {
            pendingKey = key;
            pending = new byte[part.total()];
            received = 0;
        }
        // CODEC already ensured offset plus data length is at most total, which equals
        // pending.length here, so the copy stays in bounds.
        System.arraycopy(part.data(), 0, pending, part.offset(), part.data().length);
        received += part.data().length;
        // For example, a total of 1,000,000 split into parts of 524,288 and 475,712 bytes
        // completes on the second part.
        if (received >= pending.length) {
            // The buffer is detached and the state cleared before decoding, so decode has sole use
            // of it and later parts start anew.
            byte[] complete = pending;
            pending = null;
            pendingKey = null;
            // Decode runs on the common pool; a null result from a bad header or read error is
            // dropped.
            CompletableFuture.supplyAsync(() -> decode(complete)).thenAccept(data -> {
                if (data != null) {
                    // Back on the client thread the result is cached, then the oldest entries are
                    // removed until four remain.
                    class_310.method_1551().execute(() -> {
                        READY.put(key, data);
                        while (READY.size() > 4) {
                            READY.remove(READY.keySet().iterator().next());
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns null until that version has been decoded, or after it has been evicted.
     */
    public static Data get(String mapId, long version) {
        return READY.get(mapId + "@" + version);
    }

    /**
     * received is left as is; accept resets it when it next starts a buffer, because pending is
     * now null.
     */
    public static void clear() {
        READY.clear();
        pending = null;
        pendingKey = null;
    }

    private static Data decode(byte[] bytes) {
        // The stream does not end an Inflater it is handed, so the finally below does.
        Inflater inflater = new Inflater();
        // The stream is read in a fixed order: magic, width, height, palette size, palette
        // strings, the two short planes, then five byte planes.
        try (DataInputStream in = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(bytes),
                inflater, 65536))) {
            if (in.readInt() != 0x524D4431) return null; // RMD1
            int w = in.readInt(), h = in.readInt();
            int paletteSize = in.readInt();
            // w*h is computed as a long so the check cannot overflow; at most 16,777,216 cells,
            // such as 4096×4096, and 1 to 65,535 palette names.
            if (w <= 0 || h <= 0 || (long) w * h > 16_777_216L
                    || paletteSize < 1 || paletteSize > 65_535) return null;
            String[] names = new String[paletteSize];
            for (int i = 0; i < names.length; i++) names[i] = in.readUTF();
            int count = w * h;
            short[] base = new short[count], overlay = new short[count];
            // All base values come first, then all overlay values, each a big-endian 16-bit short
            // per cell.
            for (int i = 0; i < count; i++) base[i] = in.readShort();
            for (int i = 0; i < count; i++) overlay[i] = in.readShort();
            byte[] shade = new byte[count], depth = new byte[count], red = new byte[count],
                    green = new byte[count], blue = new byte[count];
            // readFully throws on truncated data, which the catch below turns into a null result.
            in.readFully(shade);
            in.readFully(depth);
            in.readFully(red);
            in.readFully(green);
            in.readFully(blue);
            int[] tint = new int[count];
            for (int i = 0; i < count; i++) {
                // Packs the three bytes as 0xRRGGBB; & 0xFF stops bytes above 127 sign-extending,
                // e.g. 0x12, 0x34, 0x56 give 0x123456.
                tint[i] = ((red[i] & 0xFF) << 16) | ((green[i] & 0xFF) << 8) | (blue[i] & 0xFF);
            }
            return new Data(w, h, names, base, overlay, shade, depth, tint);
        } catch (Throwable exception) {
            LoggerFactory.getLogger("reignclient").warn("Could not read map details: {}", exception.toString());
            return null;
        } finally {
            inflater.end();
        }
    }

    /**
     * One slice of a snapshot: data belongs at offset within a buffer of total bytes for mapId at
     * version.
     */
    public record Part(String mapId, long version, int offset, int total, byte[] data)
            implements class_8710 {
        public static final class_8710.class_9154<Part> TYPE = new class_8710.class_9154<>(
                class_2960.method_60655("reignmap", "map_detail_part"));
        /**
         * The encoder writes the fields in the same order the decoder below reads them back.
         */
        public static final class_9139<class_9129, Part> CODEC = class_9139.method_56437((buffer, part) -> {
            buffer.method_10788(part.mapId, 64);
            buffer.method_52974(part.version);
            buffer.method_10804(part.offset);
            buffer.method_10804(part.total);
            buffer.method_10813(part.data);
        }, buffer -> {
            Part result = new Part(buffer.method_10800(64), buffer.readLong(), buffer.method_10816(),
                    buffer.method_10816(), buffer.method_10803(MAX_PART));
            // Rejects negative or oversized totals, negative offsets and slices running past the
            // total, so accept only receives parts that fit.
            if (result.total < 0 || result.total > MAX_TOTAL || result.offset < 0
                    || result.offset + result.data.length > result.total) {
                throw new IllegalArgumentException("Invalid map detail part");
            }
            return result;
        });

        @Override
        public class_8710.class_9154<Part> method_56479() {
            return TYPE;
        }
    }

    /**
     * Decoded snapshot; every array holds w*h entries, one per cell, and tint holds packed RGB.
     */
    public static final class Data {
        public final int w, h; public final String[] names;
        public final short[] base, overlay;
        public final byte[] shade, depth; public final int[] tint;
        Data(int w, int h, String[] names, short[] base, short[] overlay, byte[] shade, byte[] depth, int[] tint) {
            this.w = w; this.h = h; this.names = names; this.base = base; this.overlay = overlay;
            this.shade = shade; this.depth = depth; this.tint = tint;
        }
    }
}
