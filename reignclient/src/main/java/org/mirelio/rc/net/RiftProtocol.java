/*
 * Carries two server-to-client payloads for a rift display. Hud holds a flat run of counters, a
 * type label and colour, and up to eight objectives. SkyMap holds a PNG byte array and a block
 * count. Both codecs write and read fields in one fixed order, so a field added to one lambda must
 * be added at the same position in the other.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class RiftProtocol {
    /**
     * Largest sky image sent or accepted, 524288 bytes. It is used as both the writer's cutoff and
     * the reader's limit.
     */
    public static final int MAX_PNG_BYTES = 512 * 1024;

    /**
     * Sent as text limited to 96, then progress, goal and points in that order.
     */
    public record Objective(String text, int progress, int goal, int points) {}

    public record Hud(boolean active, int stars, int levelBonus, int kcal, int kcalMax,
                      String type, int typeColor, int score, int scoreMax,
                      List<Objective> objectives) implements class_8710 {
        public static final class_8710.class_9154<Hud> TYPE = new class_8710.class_9154<>(class_2960.method_60655("reignclient", "rift_hud"));
        public static final class_9139<class_9129, Hud> CODEC = class_9139.method_56437(
                (buf, h) -> {
                    buf.method_52964(h.active);
                    buf.method_10804(h.stars);
                    buf.method_10804(h.levelBonus);
                    buf.method_10804(h.kcal);
                    buf.method_10804(h.kcalMax);
                    // A null type is sent as an empty string, limited to 32.
                    buf.method_10788(h.type == null ? "" : h.type, 32);
                    buf.method_10804(h.typeColor);
                    buf.method_10804(h.score);
                    buf.method_10804(h.scoreMax);
                    // Only the first eight objectives are sent, and a null list is sent as an
                    // empty one.
                    List<Objective> objs = h.objectives == null ? List.of()
                            : h.objectives.subList(0, Math.min(8, h.objectives.size()));
                    buf.method_10804(objs.size());
                    for (Objective o : objs) {
                        buf.method_10788(o.text() == null ? "" : o.text(), 96);
                        buf.method_10804(o.progress());
                        buf.method_10804(o.goal());
                        buf.method_10804(o.points());
                    }
                },
                buf -> {
                    boolean active = buf.readBoolean();
                    int stars = buf.method_10816();
                    int levelBonus = buf.method_10816();
                    int kcal = buf.method_10816();
                    int kcalMax = buf.method_10816();
                    String type = buf.method_10800(32);
                    int typeColor = buf.method_10816();
                    int score = buf.method_10816();
                    int scoreMax = buf.method_10816();
                    // The count is capped at 8, the same cap the writer applies.
                    int n = Math.min(8, buf.method_10816());
                    List<Objective> objs = new ArrayList<>();
                    for (int i = 0; i < n; i++)
                        objs.add(new Objective(buf.method_10800(96), buf.method_10816(), buf.method_10816(), buf.method_10816()));
                    return new Hud(active, stars, levelBonus, kcal, kcalMax, type, typeColor, score, scoreMax, objs);
                });

        @Override public class_8710.class_9154<Hud> method_56479() { return TYPE; }
    }

    public record SkyMap(byte[] png, int blocks) implements class_8710 {
        public static final class_8710.class_9154<SkyMap> TYPE = new class_8710.class_9154<>(class_2960.method_60655("reignclient", "rift_sky"));
        public static final class_9139<class_9129, SkyMap> CODEC = class_9139.method_56437(
                (buf, s) -> {
                    // An image that is null or over MAX_PNG_BYTES is sent as an empty array, and
                    // blocks is still written after it.
                    buf.method_10813(s.png == null || s.png.length > MAX_PNG_BYTES ? new byte[0] : s.png);
                    buf.method_10804(s.blocks);
                },
                buf -> new SkyMap(buf.method_10803(MAX_PNG_BYTES), buf.method_10816()));
        @Override public class_8710.class_9154<SkyMap> method_56479() { return TYPE; }
    }

    /**
     * Registers both payloads as server to client. This class defines no client-to-server payload.
     */
    static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(SkyMap.TYPE, SkyMap.CODEC);
        PayloadTypeRegistry.playS2C().register(Hud.TYPE, Hud.CODEC);
    }

    private RiftProtocol() {}
}
