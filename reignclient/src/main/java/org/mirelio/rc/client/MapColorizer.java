package org.mirelio.rc.client;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_7923;

import org.slf4j.LoggerFactory;

/**
 * Colours the client-side maps. MapDetailClient delivers per-pixel data and
 * this paints it to a texture using the average colours of each block's model
 * textures, with biome tint, overlay blending, water depth and shading. If
 * anything fails the caller keeps its fallback texture.
 */
public final class MapColorizer {

    /** Map key and revision to its coloured texture (access-ordered, trimmed to two). */
    private static final Map<String, class_2960> TEXTURES =
            new LinkedHashMap<>(4, 0.75f, true);
    /**
     * Keyed by texture id, so blocks that share a sprite share one average. Entries live until
     * clear().
     */
    private static final Map<class_2960, int[]> AVERAGES =
            new HashMap<>();

    /** Per-block look from its models, computed once per block. */
    private static final Map<String, int[]> LOOKS = new HashMap<>();

    private MapColorizer() {}

    /**
     * The coloured texture once the detail data has arrived and matches the
     * given size, otherwise the fallback.
     */
    public static class_2960 texture(String mapId, long revision,
                                     int width, int height,
                                     class_2960 fallback) {
        MapDetailClient.Data data = MapDetailClient.get(mapId, revision);
        if (data == null || data.w != width || data.h != height) return fallback;
        String key = mapId + "@" + revision;
        // Access order means get refreshes an entry, and the iterator's first key is the least
        // recently used. Evicted textures are released, so at most two stay registered.
        class_2960 id = TEXTURES.get(key);
        if (id == null) {
            // A failed build is not cached, so it is retried on the next call.
            id = build(data);
            if (id == null) return fallback;
            TEXTURES.put(key, id);
            while (TEXTURES.size() > 2) {
                String old = TEXTURES.keySet().iterator().next();
                class_310.method_1551().method_1531()
                        .method_4615(TEXTURES.remove(old));
            }
        }
        return id;
    }

    public static void clear() {
        for (class_2960 id : TEXTURES.values()) {
            class_310.method_1551().method_1531().method_4615(id);
        }
        TEXTURES.clear();
        LOOKS.clear();
        AVERAGES.clear();
    }

    private static class_2960 build(MapDetailClient.Data data) {
        class_1011 image = null;
        try {
            // Per-block look, resolved once per distinct block; average sprite
            // colours are cached by texture.
            int[][] looks = new int[data.names.length][];
            // looks is indexed like data.names; the base and overlay values below index into it.
            for (int i = 0; i < data.names.length; i++) {
                looks[i] = look(data.names[i]);
            }
            int[] waterLook = look("minecraft:water");

            image = new class_1011(data.w, data.h, false);
            for (int i = 0; i < data.w * data.h; i++) {
                // Base block colour, biome-tinted when its top is tinted.
                int[] base = looks[data.base[i] & 0xFFFF];
                // The base index is read unsigned (0 to 65535). An index past names.length throws,
                // the catch below closes the image and returns null, and the caller keeps its fallback.
                int c;
                if (base[1] != 0) {
                    c = multiply(base[0], data.tint[i]);
                } else {
                    c = base[0];
                }
                // Overlay block blends over it by its coverage, tinted when
                // its model is.
                int overlay = data.overlay[i] & 0xFFFF;
                // Overlay 0 means none, so palette entry 0 never acts as an overlay. top[4] is at
                // most 80, so an overlay covers at most 80%.
                if (overlay != 0) {
                    int[] top = looks[overlay];
                    int oc = top[3] != 0 ? multiply(top[2], data.tint[i])
                            : top[2];
                    c = mix(c, oc, top[4] / 100.0);
                }
                // Water: deeper cells blend further toward the tinted water
                // colour, capped at 88%.
                int depth = data.depth[i] & 0xFF;
                // Example: depth 1 gives t 0.53 and depth 8 gives 0.88; deeper cells stay at 0.88.
                // The base is first darkened to 85%.
                if (depth > 0) {
                    // Grey is used only when the averaged water colour is pure black.
                    int water = waterLook[0] != 0 ? waterLook[0] : 0xB0B0B0;
                    water = multiply(water, data.tint[i]);
                    double t = Math.min(0.88, 0.48 + 0.05 * depth);
                    c = mix(scale(c, 0.85), water, t);
                }
                double shade = (data.shade[i] & 0xFF) / 128.0;
                // Shade 128 leaves the colour unchanged, and 255 nearly doubles it, clamped per
                // channel. The result is then packed with R and B swapped: RGB 0x112233 is written
                // as 0xFF332211.
                c = scale(c, shade);
                // NativeImage ABGR from the RGB int
                image.method_4305(i % data.w, i / data.w,
                        0xFF000000 | ((c & 0xFF) << 16) | (c & 0xFF00)
                                | ((c >> 16) & 0xFF));
            }
            return class_310.method_1551().method_1531().method_4617(
                    "reignclient/map_colors",
                    new class_1043(image));
        } catch (Throwable t) {
            if (image != null) image.close();
            LoggerFactory.getLogger("reignclient")
                    .warn("Could not colour the map: {}", t.toString());
            return null;
        }
    }

    /**
     * The block's look from its model: {top sprite colour (falling back to the
     * particle sprite), top is tinted, particle sprite colour, any quad is
     * tinted, overlay alpha 0-80 from the particle sprite's coverage}. Water
     * always counts as tinted.
     */
    private static int[] look(String block) {
        int[] hit = LOOKS.get(block);
        if (hit != null) return hit;
        // Neutral grey when the model can't be read.
        int[] look = new int[]{0x808080, 0, 0x808080, 0, 0};
        try {
            class_2960 id = class_2960.method_12829(block);
            class_2248 b = id == null
                    ? class_2246.field_10124
                    : class_7923.field_41175.method_10223(id);
            class_2680 state = b.method_9564();
            class_1087 model = class_310.method_1551()
                    .method_1541().method_3349(state);
            class_1058 topSprite = null;
            boolean topTintable = false;
            List<class_777> topQuads = model.method_4707(
                    state, class_2350.field_11036,
                    class_5819.method_43049(42L));
            // Culled quads for class_2350.field_11036 come first; otherwise the first unculled
            // quad facing that way is used.
            if (!topQuads.isEmpty()) {
                topSprite = topQuads.get(0).method_35788();
                topTintable = topQuads.get(0).method_3360();
            } else {
                for (class_777 q : model.method_4707(state, null,
                        class_5819.method_43049(42L))) {
                    if (q.method_3358() == class_2350.field_11036) {
                        topSprite = q.method_35788();
                        topTintable = q.method_3360();
                        break;
                    }
                }
            }
            class_1058 particle = model.method_4711();
            boolean tintable = false;
            // Only unculled quads are checked for tinting.
            for (class_777 q : model.method_4707(state, null,
                    class_5819.method_43049(42L))) {
                tintable |= q.method_3360();
            }
            if (b == class_2246.field_10382) {  // water always takes the biome tint
                topTintable = true;
                tintable = true;
            }
            int[] top = average(topSprite != null ? topSprite : particle);
            int[] side = average(particle != null ? particle : topSprite);
            // Sparse textures are darkened by their coverage; water keeps
            // its colour.
            int topColor = b == class_2246.field_10382
                    ? top[0]
                    : scale(top[0], 0.5 + 0.5 * top[1] / 100.0);
            // Example: 40% top coverage scales the colour by 0.7, 100% keeps it and 0% halves it.
            // Slot 1 falls back to the model-wide flag when there is no top sprite. Overlay alpha
            // is coverage times 1.6: 30% gives 48, and 50% or more gives 80.
            look = new int[]{
                    topColor, topSprite != null ? (topTintable ? 1 : 0) : (tintable ? 1 : 0),
                    side[0], tintable ? 1 : 0, Math.min(80, side[1] * 160 / 100)};
        } catch (Throwable ignored) {
        }
        LOOKS.put(block, look);
        return look;
    }

    /**
     * Alpha-weighted {@code [mean RGB colour, coverage %]} of a sprite's
     * texture, read from its first square frame.
     */
    private static int[] average(class_1058 sprite) {
        // A null sprite yields grey at full coverage and is not cached.
        if (sprite == null) return new int[]{0x808080, 100};
        class_2960 id = sprite.method_45851().method_45816();
        int[] hit = AVERAGES.get(id);
        if (hit != null) return hit;
        int[] rgba = {0x808080, 100};
        // The sprite id maps to textures/<path>.png in the same namespace.
        class_2960 file = id.method_45134(p -> "textures/" + p + ".png");
        var optional = class_310.method_1551().method_1478().method_14486(file);
        if (optional.isPresent()) {
            try (InputStream in = optional.get().method_14482();
                 class_1011 png = class_1011.method_4309(in)) {
                int cell = png.method_4307();
                // Only the first square frame is read (width by width), so taller animated strips
                // count one frame; shorter images use their own height.
                int rows = Math.min(png.method_4323(), cell);
                long r = 0, g = 0, b = 0, a = 0;
                for (int y = 0; y < rows; y++) {
                    for (int x = 0; x < cell; x++) {
                        int abgr = png.method_4315(x, y);
                        int alpha = abgr >>> 24;
                        // The weighting by alpha keeps transparent pixels from pulling the colour
                        // toward black. Pixels are ABGR, so red is the low byte.
                        r += (long) (abgr & 0xFF) * alpha;
                        g += (long) ((abgr >> 8) & 0xFF) * alpha;
                        b += (long) ((abgr >> 16) & 0xFF) * alpha;
                        a += alpha;
                    }
                }
                // A fully transparent texture keeps the grey default. Example: 128 of 256 pixels
                // at alpha 255 gives coverage 50.
                if (a > 0) {
                    rgba = new int[]{(int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a),
                            (int) (a * 100 / (255L * cell * rows))};
                }
            } catch (Throwable ignored) {
            }
        }
        AVERAGES.put(id, rgba);
        return rgba;
    }

    /**
     * Per-channel product over 255: 0xFF8000 tinted by 0x80FF80 gives 0x808000.
     */
    private static int multiply(int colour, int tint) {
        return (((colour >> 16) & 0xFF) * ((tint >> 16) & 0xFF) / 255) << 16
                | (((colour >> 8) & 0xFF) * ((tint >> 8) & 0xFF) / 255) << 8
                | ((colour & 0xFF) * (tint & 0xFF) / 255);
    }

    private static int scale(int colour, double factor) {
        // Clamped only at 255; a negative factor is never passed here.
        int r = Math.min(255, (int) (((colour >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((colour >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((colour & 0xFF) * factor));
        return r << 16 | g << 8 | b;
    }

    private static int mix(int a, int b, double t) {
        // t 0 gives a and t 1 gives b. There is no clamping; every call here passes t between 0
        // and 0.88.
        return (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t) << 16
                | ((int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t) << 8)
                | (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
    }
}
