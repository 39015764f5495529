/*
 * Defines the payloads for a radar screen. The server sends a Menu with buckets, per-species
 * entries, the current combo, tier rows and a message, and can also send a smaller ComboHud that
 * holds only a combo. The client sends a Request that names a bucket. Combo has its own write and
 * read helpers, so Menu and ComboHud encode it identically. The writer caps buckets and tiers at
 * 16 and entries at MAX_ENTRIES, and the reader throws when a count is above those caps.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class RadarProtocol {
    /**
     * Upper bound on entries per Menu. The writer keeps the first 512, and the reader throws on a
     * larger count.
     */
    public static final int MAX_ENTRIES = 512;

    /**
     * captures and perfectIvs are written with negatives raised to zero. The two floats are
     * written as given.
     */
    public record Tier(int captures, float shinyMultiplier, int perfectIvs, float hiddenAbilityChance) {}

    /**
     * chance and bucketChance are sent as floats between the two strings and the known flag.
     */
    public record Entry(String species, String id, float chance, float bucketChance, boolean known) {}
    public record Combo(boolean active, String species, String id, int count) {
        static void write(class_9129 buf, Combo c) {
            // A null combo is written as inactive, with empty strings and a count of zero. The
            // reader therefore always finds four fields and builds a record, never null.
            Combo v = c == null ? new Combo(false, "", "", 0) : c;
            buf.method_52964(v.active);
            buf.method_10788(orEmpty(v.species), 256);
            buf.method_10788(orEmpty(v.id), 64);
            // A negative count is written as zero.
            buf.method_10804(Math.max(0, v.count));
        }
        static Combo read(class_9129 buf) {
            // Arguments evaluate left to right, so fields are read as active, species, id, count,
            // the same order write uses.
            return new Combo(buf.readBoolean(), buf.method_10800(256), buf.method_10800(64), buf.method_10816());
        }
    }

    public record Menu(boolean open, String bucket, List<String> buckets, List<Entry> entries,
                       Combo combo, List<Tier> tiers, String message) implements class_8710 {
        public static final class_8710.class_9154<Menu> TYPE = payloadType("radar_menu_v2");
        public static final class_9139<class_9129, Menu> CODEC = class_9139.method_56437(
                (buf, m) -> {
                    buf.method_52964(m.open);
                    buf.method_10788(orEmpty(m.bucket), 64);
                    // Only the first 16 bucket names are sent, each limited to 64, and a null list
                    // is sent as empty.
                    List<String> buckets = m.buckets == null ? List.of() : m.buckets.subList(0, Math.min(16, m.buckets.size()));
                    buf.method_10804(buckets.size());
                    for (String b : buckets) buf.method_10788(orEmpty(b), 64);
                    // Entries beyond MAX_ENTRIES are dropped. A list of 600 arrives as 512.
                    List<Entry> entries = m.entries == null ? List.of() : m.entries.subList(0, Math.min(MAX_ENTRIES, m.entries.size()));
                    buf.method_10804(entries.size());
                    for (Entry e : entries) {
                        buf.method_10788(orEmpty(e.species()), 256);
                        buf.method_10788(orEmpty(e.id()), 64);
                        buf.method_52941(e.chance());
                        buf.method_52941(e.bucketChance());
                        buf.method_52964(e.known());
                    }
                    // The combo sits between the entries and the tiers, and the reader calls
                    // Combo.read at the same point.
                    Combo.write(buf, m.combo);
                    // Tiers are capped at 16, the same limit the reader checks.
                    List<Tier> tiers = m.tiers == null ? List.of() : m.tiers.subList(0, Math.min(16, m.tiers.size()));
                    buf.method_10804(tiers.size());
                    for (Tier t : tiers) {
                        buf.method_10804(Math.max(0, t.captures()));
                        buf.method_52941(t.shinyMultiplier());
                        buf.method_10804(Math.max(0, t.perfectIvs()));
                        buf.method_52941(t.hiddenAbilityChance());
                    }
                    buf.method_10788(orEmpty(m.message), 200);
                },
                buf -> {
                    boolean open = buf.readBoolean();
                    String bucket = buf.method_10800(64);
                    // Throws on a bucket count outside 0 to 16, which matches the writer's cap.
                    int bc = buf.method_10816(); if (bc < 0 || bc > 16) throw new IllegalArgumentException("Invalid radar bucket count");
                    List<String> buckets = new ArrayList<>(); for (int i = 0; i < bc; i++) buckets.add(buf.method_10800(64));
                    int n = buf.method_10816();
                    if (n < 0 || n > MAX_ENTRIES) throw new IllegalArgumentException("Invalid radar entry count");
                    List<Entry> entries = new ArrayList<>();
                    for (int i = 0; i < n; i++)
                        entries.add(new Entry(buf.method_10800(256), buf.method_10800(64), buf.readFloat(), buf.readFloat(), buf.readBoolean()));
                    Combo combo = Combo.read(buf);
                    // Tier count gets the same 0 to 16 check as buckets.
                    int tc = buf.method_10816(); if (tc < 0 || tc > 16) throw new IllegalArgumentException("Invalid radar tier count");
                    List<Tier> tiers = new ArrayList<>();
                    // Reads captures, shinyMultiplier, perfectIvs and hiddenAbilityChance in the
                    // order the writer wrote them.
                    for (int i = 0; i < tc; i++) tiers.add(new Tier(buf.method_10816(), buf.readFloat(), buf.method_10816(), buf.readFloat()));
                    // The message is read last with the writer's 200 limit.
                    return new Menu(open, bucket, buckets, entries, combo, tiers, buf.method_10800(200));
                });
        @Override public class_8710.class_9154<Menu> method_56479() { return TYPE; }
    }

    /**
     * Sends only a combo, using the same encoding Menu uses for its combo field.
     */
    public record ComboHud(Combo combo) implements class_8710 {
        public static final class_8710.class_9154<ComboHud> TYPE = payloadType("radar_combo");
        public static final class_9139<class_9129, ComboHud> CODEC = class_9139.method_56437(
                (buf, hud) -> Combo.write(buf, hud.combo),
                buf -> new ComboHud(Combo.read(buf)));
        @Override public class_8710.class_9154<ComboHud> method_56479() { return TYPE; }
    }

    /**
     * Sent client to server. A null bucket is written as an empty string.
     */
    public record Request(String bucket) implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = payloadType("radar_request");
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56437(
                (buf, r) -> buf.method_10788(orEmpty(r.bucket), 64), buf -> new Request(buf.method_10800(64)));
        @Override public class_8710.class_9154<Request> method_56479() { return TYPE; }
    }

    /**
     * Menu and ComboHud go server to client, and Request goes client to server.
     */
    static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(Menu.TYPE, Menu.CODEC);
        PayloadTypeRegistry.playS2C().register(ComboHud.TYPE, ComboHud.CODEC);
        PayloadTypeRegistry.playC2S().register(Request.TYPE, Request.CODEC);
    }
    private static <T extends class_8710> class_8710.class_9154<T> payloadType(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("reignclient", path));
    }

    private static String orEmpty(String s) { return s == null ? "" : s; }

    private RadarProtocol() {}
}
