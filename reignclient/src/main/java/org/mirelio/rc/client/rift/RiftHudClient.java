package org.mirelio.rc.client.rift;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.mirelio.rc.client.FixedScale;
import org.mirelio.rc.net.RiftProtocol;

/**
 * The Rift score panel, client side: the kcal gauge and, in its own corner, the
 * objectives with their point value. The server pushes snapshots; the latest one
 * is drawn until it is more than 4 seconds old.
 */
public final class RiftHudClient {

    /**
     * Saved position and scale of both widgets. Layouts older than v2 are replaced by
     * the defaults; v2 layouts get the v3 scales set to 1.
     */
    static final class Layout {
        /**
         * layout() keeps files with version 2 or higher and resets v2 scales to 1. Lower versions
         * are overwritten with these defaults.
         */
        int version = 3;
        int jaugeX = 104, jaugeY = 46, jaugeRayon = 30;
        float jaugeEchelle = 1f;
        int margeDroite = 6, haut = 106;
        float objectifsEchelle = 1f;
    }

    /**
     * Loaded lazily by layout(). reset() replaces it.
     */
    private static Layout layout;

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("reignclient").resolve("rift_hud.json");
    }

    /**
     * Write failures are ignored, and the in-memory layout stays in use.
     */
    static void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(),
                    new GsonBuilder().setPrettyPrinting().create().toJson(layout()));
        } catch (Throwable ignored) {
        }
    }

    /** Back to the defaults. */
    static void reset() {
        layout = new Layout();
        save();
    }

    static Layout layout() {
        if (layout == null) {
            Path path = file();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Layout l = new Layout();
            try {
                // If reading or parsing throws, the defaults are used and the file is left as it
                // is.
                if (Files.exists(path)) {
                    Layout read = gson.fromJson(Files.readString(path), Layout.class);
                    if (read != null && read.version >= 2) {
                        l = read;
                        if (l.version < 3) { // migration from the layouts without scale
                            l.version = 3;
                            l.jaugeEchelle = 1f;
                            l.objectifsEchelle = 1f;
                        }
                    }
                    // Incompatible (older) version: replace with the defaults
                    else Files.writeString(path, gson.toJson(l));
                } else {
                    Files.createDirectories(path.getParent());
                    Files.writeString(path, gson.toJson(l));
                }
            } catch (Throwable ignored) {
            }
            // Assigned even after a failure, so the file is read at most once per session.
            layout = l;
        }
        return layout;
    }

    private static RiftProtocol.Hud hud;
    private static long receivedAt;

    private RiftHudClient() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(RiftProtocol.Hud.TYPE, (packet, context) ->
                context.client().execute(() -> {
                    // Runs on the client thread. An inactive packet hides the panel, but it still
                    // refreshes receivedAt.
                    hud = packet.active() ? packet : null;
                    receivedAt = System.currentTimeMillis();
                }));
        HudRenderCallback.EVENT.register((graphics, delta) -> {
            try {
                render(graphics);
            } catch (Throwable ignored) {
            }
        });
    }

    public static void clear() {
        hud = null;
    }

    private static void render(class_332 graphics) {
        // Read once into a local, since hud can be replaced or cleared between checks.
        RiftProtocol.Hud snapshot = hud;
        // Stale after 4 seconds without a new snapshot
        if (snapshot == null || System.currentTimeMillis() - receivedAt > 4_000) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1755 != null) {
            return;
        }
        // Draw in the fixed virtual scale
        float scale = FixedScale.factor(graphics.method_51443());
        FixedScale.begin(graphics, scale);
        try {
            // The objectives are right-aligned to the virtual width, not the real window width.
            drawAll(graphics, snapshot, FixedScale.virtual(graphics.method_51421(), scale));
        } finally {
            FixedScale.end(graphics);
        }
    }

    /** Both widgets in their saved spots. */
    static void drawAll(class_332 graphics, RiftProtocol.Hud snapshot, int vw) {
        class_327 font = class_310.method_1551().field_1772;
        Layout l = layout();
        // Each one scales around its own anchor point
        around(graphics, l.jaugeX, l.jaugeY, l.jaugeEchelle);
        try {
            gauge(graphics, font, snapshot);
        } finally {
            // Pops the pose pushed by around(). The finally keeps the stack balanced if drawing
            // throws.
            graphics.method_51448().method_22909();
        }
        // The right margin is at least 2, whatever is saved.
        around(graphics, vw - Math.max(2, l.margeDroite), l.haut, l.objectifsEchelle);
        try {
            objectives(graphics, font, snapshot, vw);
        } finally {
            graphics.method_51448().method_22909();
        }
    }

    /** Pushes a pose that zooms around (cx, cy): the anchored point stays where it is, the rest grows. */
    private static void around(class_332 graphics, float cx, float cy, float scale) {
        var pose = graphics.method_51448();
        pose.method_22903();
        // Translate, scale, then translate back. With cx 104 and scale 2, x 104 stays at 104 and x
        // 134 lands on 164.
        pose.method_46416(cx, cy, 0f);
        pose.method_22905(scale, scale, 1f);
        pose.method_46416(-cx, -cy, 0f);
    }

    /** The gauge's box {x0, y0, x1, y1} at its saved scale. */
    static int[] gaugeBox() {
        Layout l = layout();
        // Half-size: the radius plus room for the ring and the stars
        float hw = (Math.max(20, l.jaugeRayon) + 14) * l.jaugeEchelle;
        return new int[]{
                Math.round(l.jaugeX - hw), Math.round(l.jaugeY - hw),
                Math.round(l.jaugeX + hw), Math.round(l.jaugeY + hw)};
    }

    /** The objectives' box {x0, y0, x1, y1} at its saved scale, for a virtual screen width vw. */
    static int[] objectivesBox(RiftProtocol.Hud snapshot, int vw) {
        Layout l = layout();
        class_327 font = class_310.method_1551().field_1772;
        int lw = 0;
        for (RiftProtocol.Objective o : snapshot.objectives()) {
            // This must match the row layout in objectives(): 28 for the count block, then text, a
            // 10 gap, points, and 6 for the pill's 4 and 2 overhang.
            lw = Math.max(lw, 28 + font.method_1727(o.text()) + 10 + font.method_1727(format(o.points()) + " pts") + 6);
        }
        int right = vw - Math.max(2, l.margeDroite);
        float s = l.objectifsEchelle;
        return new int[]{
                Math.round(right - lw * s), l.haut,
                right + Math.round(2 * s), Math.round(l.haut + snapshot.objectives().size() * 17 * s)};
    }

    // ─── Gauge art ─────────────────────────────────────────────────────────────
    // The whole gauge is one texture, anti-aliased per pixel from the distance to the
    // circle, and regenerated only when its parameters change.

    private static final int GAUGE_PX = 256;

    private static class_2960 gaugeId;
    private static class_1043 gaugeTex;
    private static String gaugeKey = "";

    private static class_2960 gaugeTexture(int radius, int color, float fraction) {
        // Fraction quantized to 1/200 so the texture is not rebuilt every frame
        String key = radius + ":" + color + ":" + Math.round(fraction * 200);
        if (key.equals(gaugeKey) && gaugeId != null) {
            return gaugeId;
        }
        try {
            // 6px of margin around the disc for the ring
            float max = radius + 6, unit = (2f * max) / GAUGE_PX;
            BufferedImage img = new BufferedImage(GAUGE_PX, GAUGE_PX, BufferedImage.TYPE_INT_ARGB);
            float discEdge = radius, ringIn = radius + 1.5f, ringOut = radius + 4.5f;
            for (int y = 0; y < GAUGE_PX; y++) {
                for (int x = 0; x < GAUGE_PX; x++) {
                    float px = (x + 0.5f) * unit - max;
                    float py = (y + 0.5f) * unit - max;
                    float d = (float) Math.sqrt(px * px + py * py);
                    // Coverage is 1 inside and 0 outside, ramping over one pixel. The +0.5 centers
                    // the ramp on the edge.
                    float a = Math.max(0f, Math.min(1f, (discEdge - d) / unit + 0.5f));   // disc
                    // The ring band runs from radius+1.5 to radius+4.5, i.e. 3 units wide.
                    float b = Math.max(0f, Math.min(1f, Math.min(d - ringIn, ringOut - d) / unit + 0.5f)); // ring
                    int argb = 0x00000000;
                    if (a > 0f) {
                        argb = ((Math.round(176 * a) << 24) | 0x141420);
                    }
                    if (b > 0f) {
                        // 0 at top, clockwise
                        double angle = Math.atan2(px, -py);
                        // Wrapped into 0..2π so it can be compared against the fraction as a share
                        // of the full turn.
                        if (angle < 0) {
                            angle += Math.PI * 2;
                        }
                        boolean on = angle / (Math.PI * 2) < fraction;
                        int ring = (on ? 0xFF000000 | color : 0x8C5A5A66);
                        // Ring alpha is scaled by its coverage, then composited over the disc.
                        argb = blend(argb, ((Math.round(((ring >>> 24) & 0xFF) * b) << 24) | (ring & 0x00FFFFFF)));
                    }
                    img.setRGB(x, y, argb);
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bytes);
            // The image goes through PNG bytes to build the native image.
            class_1011 nat = class_1011.method_4309(new ByteArrayInputStream(bytes.toByteArray()));
            class_1043 tex = new class_1043(nat);
            // Linear filtering: the coverage bands are only a few pixels wide
            tex.method_4527(true, false);
            // The new texture is registered before the old one is released and closed.
            class_2960 id = class_310.method_1551().method_1531().method_4617("reignclient/rift_gauge", tex);
            if (gaugeId != null) {
                class_310.method_1551().method_1531().method_4615(gaugeId);
            }
            if (gaugeTex != null) {
                gaugeTex.close();
            }
            gaugeId = id;
            gaugeTex = tex;
            gaugeKey = key;
        } catch (Throwable ignored) {
            // gaugeKey is unchanged on failure, so the next frame tries again.
            return gaugeId; // keep the previous texture
        }
        return gaugeId;
    }

    /** Alpha-composites over on top of under (ARGB). */
    private static int blend(int under, int over) {
        float oa = ((over >>> 24) & 0xFF) / 255f, ba = ((under >>> 24) & 0xFF) / 255f;
        float a = oa + ba * (1 - oa);
        // Both inputs are fully transparent, so the division below is skipped.
        if (a <= 0f) {
            return 0;
        }
        int r = Math.round((((over >> 16) & 0xFF) * oa + ((under >> 16) & 0xFF) * ba * (1 - oa)) / a);
        int g = Math.round((((over >> 8) & 0xFF) * oa + ((under >> 8) & 0xFF) * ba * (1 - oa)) / a);
        int b = Math.round(((over & 0xFF) * oa + (under & 0xFF) * ba * (1 - oa)) / a);
        return (Math.round(a * 255) << 24) | (r << 16) | (g << 8) | b;
    }

    /** The gauge: dark disc + progress ring, 5 stars above the ring, level bonus, kcal and type. */
    private static void gauge(class_332 graphics, class_327 font, RiftProtocol.Hud snapshot) {
        Layout l = layout();
        int cx = l.jaugeX;
        int cy = l.jaugeY;
        int radius = Math.max(20, l.jaugeRayon);
        // A kcalMax of zero or less shows an empty ring. The fraction is capped at 1.
        float drained = snapshot.kcalMax() <= 0 ? 0 : Math.min(1f, (float) snapshot.kcal() / snapshot.kcalMax());
        int accent = typeColor(snapshot);

        // Disc + ring: one texture, one quad, per-pixel anti-aliased
        class_2960 tex = gaugeTexture(radius, accent, drained);
        int pad = radius + 6;
        if (tex != null) {
            graphics.method_25293(tex, cx - pad, cy - pad, 2 * pad, 2 * pad, 0f, 0f, GAUGE_PX, GAUGE_PX, GAUGE_PX, GAUGE_PX);
        }

        // The 5 stars, centered above the top of the ring: yellow for the earned ones
        double start = -2.1907963267948967;
        for (int i = 0; i < 5; i++) {
            double a = start + i * 0.31;
            int sx = cx + (int) Math.round(Math.cos(a) * (radius + 10));
            int sy = cy + (int) Math.round(Math.sin(a) * (radius + 10));
            graphics.method_51433(font, "★", sx - 3, sy - 4, i < snapshot.stars() ? 0xFFFFD54A : 0x80FFFFFF, true);
        }

        // "+ Lv.N" in the upper half
        String lvl = "+ Lv." + snapshot.levelBonus();
        graphics.method_51433(font, lvl, cx - font.method_1727(lvl) / 2, cy - radius / 2 - 3, 0xFFFFD54A, true);

        // kcal count large, "kcal" beside it at half size, both centered together
        String big = String.valueOf(snapshot.kcal());
        var pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(cx, cy - 6, 0f);
        pose.method_22905(1.9f, 1.9f, 1f);
        // Row width in units of the 1.9 scale. "kcal" is drawn at half that size, so it counts
        // half.
        int row = font.method_1727(big) + 2 + font.method_1727("kcal") / 2;
        graphics.method_51433(font, big, -row / 2, 0, 0xFFFFFFFF, true);
        pose.method_22905(0.5f, 0.5f, 1f);
        // The net scale here is 0.95, so x is doubled to land at the same spot. A y of 7 equals
        // 3.5 at the 1.9 scale.
        graphics.method_51433(font, "kcal", (-row / 2 + font.method_1727(big) + 2) * 2, 7, 0xFFE0E0E8, true);
        pose.method_22909();

        // The current type under the center
        if (!snapshot.type().isEmpty()) {
            String type = snapshot.type();
            graphics.method_51433(font, type, cx - font.method_1727(type) / 2, cy + radius / 2 - 2,
                    0xFF000000 | typeColor(snapshot), true);
        }
    }

    /** Right side of the screen: dark pill, colored progress block with the count, text, points. */
    private static void objectives(class_332 graphics, class_327 font, RiftProtocol.Hud snapshot, int sw) {
        Layout l = layout();
        int right = sw - Math.max(2, l.margeDroite);
        int y = l.haut + 3;
        for (RiftProtocol.Objective o : snapshot.objectives()) {
            // Progress at or above the goal counts as done.
            boolean done = o.progress() >= o.goal();
            String count = o.progress() + "/" + o.goal();
            String points = format(o.points()) + " pts";
            int pw = font.method_1727(points);
            int tw = font.method_1727(o.text());
            // Rows are right-aligned, and x is the left edge of the count block.
            int x = right - (28 + tw + 10 + pw);

            graphics.method_25294(x - 4, y - 3, right + 2, y + 11, 0x90101018);     // the pill
            graphics.method_25294(x - 4, y - 3, x + 24, y + 11,
                    done ? 0xC035A04A : 0xC03A3A50);                                // colored count block
            graphics.method_51433(font, count, x + 10 - font.method_1727(count) / 2, y, 0xFFFFFFFF, true);
            graphics.method_51433(font, o.text(), x + 28, y, done ? 0xFF9BE89B : 0xFFFFFFFF, true);
            // A light leader dash between text and points
            int dashFrom = x + 28 + tw + 3;
            int dashTo = right - pw - 3;
            // The dash is skipped when the text leaves no room before the points.
            if (dashTo > dashFrom) {
                graphics.method_25294(dashFrom, y + 4, dashTo, y + 5, 0x80FFFFFF);
            }
            graphics.method_51433(font, points, right - pw, y, done ? 0xFF9BE89B : 0xFFFFFFFF, true);
            y += 17;
        }
    }

    /** The current type's color, with a violet fallback. */
    private static int typeColor(RiftProtocol.Hud snapshot) {
        // Alpha bits are stripped so callers can OR in their own.
        return snapshot.typeColor() == 0 ? 0xC77DFF : snapshot.typeColor() & 0xFFFFFF;
    }

    /** Linear blend of two RGB colors. */
    private static int mix(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }

    /** 8500 -> "8 500". */
    private static String format(int n) {
        String s = String.valueOf(n);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // A space goes before every group of three digits from the right, e.g. 1234567 gives
            // "1 234 567".
            if (i > 0 && (s.length() - i) % 3 == 0) {
                out.append(' ');
            }
            out.append(s.charAt(i));
        }
        return out.toString();
    }
}
