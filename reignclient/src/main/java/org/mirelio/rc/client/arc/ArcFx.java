package org.mirelio.rc.client.arc;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_7923;

import org.mirelio.rc.client.Round;

/**
 * Arc design primitives — the fx layer: drawing primitives, logical "size"
 * units, a motion clock with keyframe waves, and motion FX (shine, sparkle,
 * glow, orbit, sheen, badge).
 */
public final class ArcFx {
        /**
         * Static helpers only, so this class is never instantiated.
         */
        private ArcFx() {
        }

        // ── Palette ─────────────────────────────────────────────────────────
        /** Page background (parchment). */
        public static final int CREAM = 0xFFF4EFDC;
        public static final int CREAM2 = 0xFFEBE3CA;
        /** Unified card fill — same family as page bg, just lighter. */
        public static final int CARD = 0xFFFBF8EE;
        public static final int LINE = 0xFFDCD2B2;
        public static final int NAVY = 0xFF2B3D57;
        public static final int NAVY2 = 0xFF3B5378;
        public static final int GREY = 0xFF6E6753;
        public static final int GOLD = 0xFFF7BE3A;
        public static final int GOLD_DARK = 0xFF9A6A07;
        public static final int GREEN = 0xFF3E9B4C;
        public static final int LIME = 0xFF6BDB78;
        public static final int RED = 0xFFC8443E;
        public static final int ORANGE = 0xFFE0801A;
        /** Distinctive blue accent. */
        public static final int BLUE = 0xFF3B78C4;
        public static final int WHITE = 0xFFFFFFFF;
        public static final int GHOST = 0xFFA3ACBB;

        // ── Motion ──────────────────────────────────────────────────────────
        private static final long START = class_156.method_658();

        /** Animation clock: seconds since load when anim is on, else 0 (frozen). */
        public static float t() {
                // With anim off, every wave, shine, sheen and orbit sees t = 0 and holds its
                // phase-0 pose, while clock() keeps advancing.
                return ArcSettings.anim() ? clock() : 0f;
        }

        /** Raw clock in seconds since load, always advancing regardless of the
            anim setting. */
        public static float clock() {
                return (class_156.method_658() - START) / 1000f;
        }

        /** Smooth 0..1 cosine wave with the given period and phase offset. */
        public static float wave(float period, float offset) {
                // Is 0 when t + offset is 0 and peaks at 1 half a period later. For example, with
                // period 2 and t 0.5, cos(π/2) is 0, so the result is 0.5.
                return 0.5f - 0.5f * (float) Math.cos(((t() + offset) / period) * Math.PI * 2);
        }

        // ── Primitives ──────────────────────────────────────────────────────
        /** Blend a 0xRRGGBB with a 0..1 alpha into ARGB. */
        public static int alpha(int rgb, float a) {
                // The alpha is clamped to 0..255 so an out-of-range a cannot spill into the colour
                // bits, and any alpha already in rgb is discarded. For example, a 0.5 gives 128,
                // so alpha(0xFFFFFF, 0.5) is 0x80FFFFFF.
                int ia = Math.max(0, Math.min(255, Math.round(a * 255)));
                return (ia << 24) | (rgb & 0x00FFFFFF);
        }

        public static class_327 font() {
                return class_310.method_1551().field_1772;
        }

        public static void rect(class_332 ctx, float x, float y, float w, float h, int argb) {
                var m = ctx.method_51448();
                m.method_22903();
                m.method_46416(x, y, 0.0F);
                m.method_22905(w, h, 1.0F);
                // Filling a 1×1 cell under the w×h transform lets fractional positions and sizes
                // through, where the integer fill coordinates alone would round them.
                ctx.method_25294(0, 0, 1, 1, argb);
                m.method_22909();
        }

        /** Rounded rect, see Round. The radius is the box corner radius. */
        public static void round(class_332 ctx, float x, float y, float w, float h, float radius, int argb) {
                Round.roundRect(ctx, x, y, x + w, y + h, radius, argb);
        }

        /** Fully-rounded pill (radius = h/2). */
        public static void pill(class_332 ctx, float x, float y, float w, float h, int argb) {
                Round.pill(ctx, x, y, x + w, y + h, argb);
        }

        /** Filled disc. */
        public static void disc(class_332 ctx, float cx, float cy, float r, int argb) {
                Round.disc(ctx, cx, cy, r, argb);
        }

        /** Pixel width of text at a logical size (8px font base). */
        public static float width(String s, float size) {
                return font().method_1727(s) * size;
        }

        public static float text(class_332 ctx, String s, float x, float y, float size, int argb, boolean shadow) {
                var m = ctx.method_51448();
                m.method_22903();
                m.method_46416(x, y, 0.0F);
                m.method_22905(size, size, 1.0F);
                ctx.method_51433(font(), s, 0, 0, argb, shadow);
                m.method_22909();
                // Returns the scaled width so callers can place the next run of text after this
                // one.
                return width(s, size);
        }

        public static void textCenter(class_332 ctx, String s, float cx, float y, float size, int argb,
                        boolean shadow) {
                text(ctx, s, cx - width(s, size) / 2f, y, size, argb, shadow);
        }

        public static void textRight(class_332 ctx, String s, float rx, float y, float size, int argb, boolean shadow) {
                text(ctx, s, rx - width(s, size), y, size, argb, shadow);
        }

        /** Char-elide to maxW at size. */
        public static String fit(String s, float size, float maxW) {
                // A string that already fits comes back unchanged, with no ellipsis added.
                if (width(s, size) <= maxW)
                        return s;
                String e = "...";
                // Drops one char per pass and remeasures the whole string each time. At least one
                // char is always kept, so the result can still exceed maxW when even one char plus
                // "..." is too wide.
                while (s.length() > 1 && width(s + e, size) > maxW)
                        s = s.substring(0, s.length() - 1);
                return s + e;
        }

        // ── Icon glyphs — procedural 7×7 pixel art ──────────────────────────
        // Pixel grids rasterized as quad runs at any size/color. No image files.
        static final Map<String, String[]> ICONS = Map.ofEntries(
                        Map.entry("moon", new String[] {
                                        "..###..", ".##....", "##.....", "##.....", "##.....", ".##...#", "..####."}),
                        Map.entry("sun", new String[] {
                                        "#..#..#", ".#...#.", "..###..", "#.###.#", "..###..", ".#...#.", "#..#..#"}),
                        Map.entry("cloud", new String[] {
                                        ".......", "..##...", ".####..", "######.", "#######", ".......", "......."}),
                        Map.entry("rain", new String[] {
                                        "..##...", ".####..", "#######", ".......", "#.#.#..", ".#.#.#.", "#.#.#.."}),
                        Map.entry("storm", new String[] {
                                        "..##...", ".####..", "#######", "...#...", "..##...", "...#...", "..#...."}),
                        Map.entry("user", new String[] {
                                        "..###..", "..###..", "..###..", ".......", ".#####.", "#######", "#######"}),
                        Map.entry("users", new String[] {
                                        ".##.##.", ".##.##.", ".......", "##.##..", "#######", "#######", "......."}),
                        Map.entry("bell", new String[] {
                                        "...#...", "..###..", ".#####.", ".#####.", ".#####.", "#######", "...#..."}),
                        Map.entry("signal", new String[] {
                                        "......#", "......#", "....#.#", "....#.#", "..#.#.#", "..#.#.#",
                                        "#.#.#.#"}),
                        Map.entry("check", new String[] {
                                        ".......", "......#", ".....##", "#...##.", "##.##..", ".###...", "..#...."}),
                        Map.entry("x", new String[] {
                                        "#.....#", ".#...#.", "..#.#..", "...#...", "..#.#..", ".#...#.", "#.....#"}),
                        Map.entry("plus", new String[] {
                                        "...#...", "...#...", "...#...", "#######", "...#...", "...#...", "...#..."}),
                        Map.entry("lock", new String[] {
                                        "..###..", ".#...#.", ".#...#.", "#######", "###.###", "###.###", "#######"}),
                        Map.entry("clock", new String[] {
                                        "..###..", ".#.#.#.", "#..#..#", "#..##.#", "#.....#", ".#...#.", "..###.."}),
                        Map.entry("star", new String[] {
                                        "...#...", "..###..", "#######", ".#####.", "..###..", ".##.##.", ".#...#."}),
                        Map.entry("pin", new String[] {
                                        "..###..", ".#####.", ".##.##.", ".#####.", "..###..", "...#...", "...#..."}),
                        Map.entry("left", new String[] {
                                        "....#..", "...##..", "..###..", ".####..", "..###..", "...##..", "....#.."}),
                        Map.entry("right", new String[] {
                                        "..#....", "..##...", "..###..", "..####.", "..###..", "..##...", "..#...."}),
                        Map.entry("up", new String[] {
                                        ".......", "...#...", "..###..", ".#####.", "#######", ".......", "......."}),
                        Map.entry("down", new String[] {
                                        ".......", "#######", ".#####.", "..###..", "...#...", ".......", "......."}),
                        Map.entry("live", new String[] {
                                        ".#...#.", "#..#..#", "#.###.#", "#.###.#", "#..#..#", ".#...#.", "......."}),
                        Map.entry("chat", new String[] {
                                        "#######", "#.....#", "#.###.#", "#.....#", "#######", ".##....", ".#....."}),
                        Map.entry("heart", new String[] {
                                        ".##.##.", "#######", "#######", "#######", ".#####.", "..###..", "...#..."}),
                        Map.entry("block", new String[] {
                                        "..###..", ".#...#.", "#...#.#", "#..#..#", "#.#...#", ".#...#.", "..###.."}),
                        Map.entry("coin", new String[] {
                                        "..###..", ".#####.", "##.#.##", "##.#.##", "##.#.##", ".#####.", "..###.."}),
                        Map.entry("gear", new String[] {
                                        "..#.#..", ".#####.", "##...##", ".#...#.", "##...##", ".#####.", "..#.#.."}),
                        Map.entry("gift", new String[] {
                                        ".#.#.#.", "..###..", "#######", "#..#..#", "#..#..#", "#..#..#", "#######"}),
                        Map.entry("layers", new String[] {
                                        "...#...", ".##.##.", "#.....#", ".##.##.", "#..#..#", ".##.##.", "...#..."}),
                        Map.entry("minus", new String[] {
                                        ".......", ".......", ".......", "#######", ".......", ".......", "......."}),
                        Map.entry("raid", new String[] {
                                        "#.....#", ".#...#.", "..#.#..", "...#...", "..#.#..", "##...##", "##...##"}),
                        Map.entry("search", new String[] {
                                        ".###...", "#...#..", "#...#..", "#...#..", ".####..", "....##.", ".....##"}),
                        Map.entry("send", new String[] {
                                        "#......", "###....", "#####..", "#######", "#####..", "###....", "#......"}),
                        Map.entry("shield", new String[] {
                                        "#######", "#######", "#######", "#######", ".#####.", "..###..", "...#..."}),
                        Map.entry("sound", new String[] {
                                        "...#...", "..##.#.", "####..#", "####..#", "####..#", "..##.#.", "...#..."}),
                        Map.entry("spark", new String[] {
                                        "...#...", "...#...", "..###..", "#######", "..###..", "...#...", "...#..."}),
                        Map.entry("swap", new String[] {
                                        "..#....", ".######", "..#....", ".......", "....#..", "######.", "....#.."}),
                        Map.entry("trend", new String[] {
                                        ".....##", "......#", ".....#.", "#...#..", ".#.#...", "..#....", "......."}),
                        Map.entry("flag", new String[] {
                                        "#####..", "######.", "######.", "#####..", "#......", "#......", "#......"}),
                        Map.entry("bolt", new String[] {
                                        "....##.", "...##..", "..##...", ".#####.", "...##..", "..##...", ".##....", }));

        /** Draws name's 7×7 glyph, each cell size px, with its top-left at (x,y). */
        public static void icon(class_332 ctx, String name, float x, float y, float size, int argb) {
                String[] g = ICONS.get(name);
                // Unknown names draw nothing.
                if (g == null)
                        return;
                var m = ctx.method_51448();
                m.method_22903();
                m.method_46416(x, y, 0.0F);
                m.method_22905(size, size, 1.0F);
                for (int r = 0; r < g.length; r++) {
                        String row = g[r];
                        int runStart = -1;
                        // Runs one index past the end so that a run touching the right edge is
                        // still closed and drawn.
                        for (int c = 0; c <= row.length(); c++) {
                                boolean on = c < row.length() && row.charAt(c) == '#';
                                if (on && runStart < 0)
                                        runStart = c;
                                if (!on && runStart >= 0) {
                                        // One fill per horizontal run of '#', not one per cell.
                                        // For example, "#######" becomes a single 7×1 quad.
                                        ctx.method_25294(runStart, r, c, r + 1, argb);
                                        runStart = -1;
                                }
                        }
                }
                m.method_22909();
        }

        /** 4-point sparkle at (cx,cy), arm length px, phase staggered by the
            caller. Pulses ~2.6s; breaks with anim. */
        public static void sparkle(class_332 ctx, float cx, float cy, float arm, float ph, int color) {
                // Skipped near the wave trough, where it would be almost invisible. With anim off,
                // p depends on ph alone, and ph 0 gives p 0, so nothing is drawn.
                float p = wave(2.6f, ph);
                if (p < 0.05f)
                        return;
                // Arms grow from 35% to 100% of arm. For example, arm 10 at p 0.5 gives len 6.75
                // and thick 1.125.
                float len = arm * (0.35f + 0.65f * p);
                float thick = Math.max(0.35f, len / 6f);
                int a = alpha(color, p);
                rect(ctx, cx - len / 2f, cy - thick / 2f, len, thick, a); // H bar
                rect(ctx, cx - thick / 2f, cy - len / 2f, thick, len, a); // V bar
                rect(ctx, cx - thick, cy - thick, thick * 2f, thick * 2f, alpha(0xFFFFFF, p)); // bright core
        }

        /** Soft radial glow as stacked low-alpha discs (cheap + GUI-layer safe):
            innermost brightest, fading outward. */
        public static void glow(class_332 ctx, float cx, float cy, float radius, int color, float breathe) {
                // Painted outermost first so the smaller, more opaque discs land on top. Radii are
                // 1.48, 1.36, 1.24 and 1.12 × radius, and at breathe 1 the alphas are 0.04, 0.08,
                // 0.12 and 0.16, stacking toward the centre.
                for (int i = 4; i >= 1; i--) {
                        float r = radius * (1f + i * 0.12f);
                        disc(ctx, cx, cy, r, alpha(color, 0.16f * breathe * (5 - i) / 4f));
                }
        }

        /** Equipped pulse glow: soft outer rim swelling/fading on the wave. */
        public static void pulse(class_332 ctx, float x, float y, float w, float h, float radius, int color,
                        float ph) {
                // breathe ranges over 0.25..0.80. The rings step out 0.9px each, with alpha 0.22,
                // 0.44 and 0.66 × breathe from the outside in.
                float breathe = 0.25f + 0.55f * wave(1.8f, ph);
                for (int i = 3; i >= 1; i--) {
                        float g = i * 0.9f;
                        round(ctx, x - g, y - g, w + g * 2, h + g * 2, radius + g,
                                        alpha(color, 0.22f * breathe * (4 - i)));
                }
        }

        /** Diagonal white glint sweeping across a rect of height h once every
            {@code everySec}: it travels during the first 40% of the cycle, then
            rests. Built from per-row bands of three segments with a brighter
            middle. No-op when h < 2 or between sweeps; frozen when anim is off. */
        public static void shine(class_332 ctx, float x, float y, float w, float h, float everySec, float ph) {
                // p runs 0..1 over the first 40% of the cycle and exceeds 1 for the rest. For
                // example, everySec 5 gives a 2 s sweep and a 3 s rest.
                float cycle = (t() + ph) % everySec;
                float p = cycle / everySec / 0.4f;
                if (p > 1f || h < 2f)
                        return;
                float skew = h * 0.45f;
                float sw = Math.max(2f, h * 0.7f);
                // The clip is inset by h/2 on each side, matching the end radius of a pill of
                // height h.
                float left = x + h * 0.5f, right = x + w - h * 0.5f;
                // startX travels from left - sw - skew to right + skew, so the glint starts and
                // ends wholly outside the left..right clip.
                float startX = left - sw - skew + (right - left + sw + skew * 2f) * p;
                // Strength is 0 at both ends of the sweep and 1 at its midpoint, so the glint
                // fades in and out.
                float strength = (float) Math.sin(p * Math.PI);
                // About one band per pixel of the inner height h - 2 (a 1px inset top and bottom),
                // with at least 2. For example, h 12 gives 10 bands of 1px.
                int bands = Math.max(2, Math.round(h - 2f));
                float bandH = (h - 2f) / bands;
                for (int band = 0; band < bands; band++) {
                        // Upper bands are shifted furthest right, which gives the glint its lean.
                        float lineX = startX + skew * (1f - (band + 0.5f) / bands);
                        for (int seg = 0; seg < 3; seg++) {
                                float bx0 = Math.max(left, lineX + seg * sw / 3f);
                                float bx1 = Math.min(right, lineX + (seg + 1) * sw / 3f);
                                if (bx1 > bx0)
                                        rect(ctx, bx0, y + 1 + band * bandH, bx1 - bx0, bandH,
                                                        alpha(0xFFFFFF, (seg == 1 ? 0.20f : 0.09f) * strength));
                        }
                }
        }

        /** Orbiting points around (cx,cy) — the equipment-frame shine. A few
            small dots carried on an ellipse by the clock; breaks with anim. */
        public static void runes(class_332 ctx, float cx, float cy, float rx, int count, float speed, float ry,
                        int color) {
                // Points sit 2π/count apart and turn together at speed radians per second. ry is
                // the vertical radius as a fraction of rx, so ry 1 traces a circle. A count of 0
                // or less draws nothing.
                float base = t() * speed;
                for (int i = 0; i < count; i++) {
                        double ang = base + i * Math.PI * 2 / count;
                        float dx = cx + (float) Math.cos(ang) * rx;
                        float dy = cy + (float) Math.sin(ang) * rx * ry;
                        // Every third point (i = 0, 3, 6, …) is drawn larger. The dot radius is
                        // never below 0.6 × s.
                        float s = i % 3 == 0 ? 1.4f : 0.8f;
                        disc(ctx, dx, dy, s * Math.max(0.6f, rx / 22f), color);
                }
        }

        /** Slow gleam sweeping an item frame — a white-alpha band that travels
            during 0..60% of {@code everyS} then rests. {@code x,y,size} is the
            slot square; breaks with anim. */
        public static void sheen(class_332 ctx, int x, int y, int size, int slantPx, float everyS, float strength) {
                // phase runs 0..1 across everyS. For example, everyS 10 gives a 6 s sweep and a 4
                // s rest.
                float phase = t() % everyS / everyS;
                if (phase > 0.6f)
                        return; // rest the remaining 40%
                float p = phase / 0.6f; // 0..1 across the sweep
                // The band is at least 10px wide whatever the slot size.
                float band = Math.max(10f, size * 0.08f);
                // The band lies wholly outside the slot at p 0 and again at p 1, where startX
                // reaches x + size + band.
                float startX = x - slantPx * 0.5f - band + (size + slantPx * 0.5f + band * 2f) * p;
                // Only the top slantPx rows of the slot are covered. Each lower row starts half a
                // pixel further right.
                for (int row = 0; row < slantPx; row++) {
                        // parallelogram: band top leads, bottom trails
                        float lead = startX + row * 0.5f;
                        float x0 = Math.max(x, lead);
                        float x1 = Math.min(x + size, lead + band);
                        if (x1 > x0)
                                rect(ctx, x0, y + row, x1 - x0, 1,
                                                alpha(0xFFFFFF, strength));
                        // brighter core in the middle of the band
                        float c0 = Math.max(x, lead + band * 0.35f);
                        float c1 = Math.min(x + size, lead + band * 0.65f);
                        if (c1 > c0)
                                rect(ctx, c0, y + row, c1 - c0, 1,
                                                alpha(0xFFFFFF, strength));
                }
        }

        /** Translucent white stripe bands over a rect, one {@code band} period per
            row, shifted by the row offset. Skipped for a band that is not positive. */
        public static void stripes(class_332 ctx, float x, float y, float w, float h, float band) {
                if (band <= 0f)
                        return;
                // Degenerate areas draw nothing.
                if (w <= 1f || h <= 0f)
                        return;
                // Rows are about 1px each. For example, h 4.4 gives 4 rows of 1.1px.
                int rows = Math.max(1, Math.round(h));
                float rowH = h / rows;
                for (int r = 0; r < rows; r++) {
                        float baseX = -band + (r * rowH) % band;
                        for (float bx = baseX; bx < w; bx += band) {
                                float x0 = Math.max(0, bx), x1 = Math.min(w, bx + band * 0.45f);
                                if (x1 > x0)
                                        rect(ctx, x + x0, y + r * rowH, x1 - x0, rowH, 0x40FFFFFF);
                        }
                }
        }

        // ── Composites ──────────────────────────────────────────────────────
        /** Pill progress bar with label. */
        public static void bar(class_332 ctx, float x, float y, float w, float h, float frac, int fillColor,
                        String label, float labelSize) {
                pill(ctx, x, y, w, h, CREAM2);
                // frac is clamped to 0..1, and the fill is never narrower than h, so it still
                // forms a whole pill. For example, w 100, h 8 and frac 0.03 gives 8, not 3.
                float fw = Math.max(h, w * Math.max(0, Math.min(1, frac)));
                // At frac 0 or below only the track is drawn, even though fw would be h.
                if (frac > 0) {
                        pill(ctx, x, y, fw, h, fillColor);
                        stripes(ctx, x + h / 2f, y + 0.5f, fw - h, h - 1f, h * 1.6f);
                }
                // The label is centred on the 8px-per-size glyph height, then nudged down half a
                // pixel.
                if (label != null && !label.isEmpty())
                        textCenter(ctx, label, x + w / 2f, y + (h - 8f * labelSize) / 2f + 0.5f, labelSize, NAVY, false);
        }

        /** Dark pill header with hairline wings and orbs each side — the page
            title motif. Returns the pill's total width. */
        public static float title(class_332 ctx, String text, float cx, float y, float h, float left, float right) {
                // Text size follows pill height: h 12 gives size 1.
                float size = h / 12f;
                float tw = width(text, size);
                // The pill is the text plus 1.3h of padding per side, leaving room for an orb at
                // each end. For example, h 12 and 40px of text give 71.2.
                float pw = tw + h * 2.6f;
                float px = cx - pw / 2f;
                // wings
                if (right > left) {
                        // Each wing stops 3px short of the pill. Wings are drawn only when right >
                        // left.
                        rect(ctx, left, y + h / 2f - 0.5f, px - 3f - left, 1, LINE);
                        rect(ctx, px + pw + 3f, y + h / 2f - 0.5f, right - px - pw - 3f, 1, LINE);
                }
                pill(ctx, px, y, pw, h, NAVY);
                float orb = h * 0.32f;
                // Orbs are centred 0.65h in from each end. Their outer edge reaches 0.97h, just
                // before the text starts at 1.3h.
                ball(ctx, px + h * 0.65f, y + h / 2f, orb, WHITE);
                ball(ctx, px + pw - h * 0.65f, y + h / 2f, orb, WHITE);
                text(ctx, text, px + h * 1.3f, y + (h - 8f * size) / 2f + 0.4f,
                                size, 0xFFFFFFFF, false);
                // Every section title subtly shines: a 5 s cycle, sweeping for the
                // first 40% of it, phase-shifted by the title's position.
                shine(ctx, px, y, pw, h, 5f, cx * 0.01f);
                return pw;
        }

        /** Ringed ball-in-pill brand orb. */
        public static void ball(class_332 ctx, float cx, float cy, float r, int color) {
                // The ring is at least 0.6px. The layers are painted back to front, each covering
                // the one before: outer disc, dark moat, equator bar, core, then the core's dark
                // centre.
                float ring = Math.max(0.6f, r * 0.28f);
                disc(ctx, cx, cy, r, color);
                disc(ctx, cx, cy, r - ring, NAVY); // band = dark moat
                rect(ctx, cx - r, cy - ring / 2f, r * 2f, ring, color); // equator stroke
                disc(ctx, cx, cy, r * 0.42f, color); // core
                disc(ctx, cx, cy, r * 0.42f - ring, NAVY);
        }

        /** Pulsing red count badge. */
        public static void badge(class_332 ctx, float cx, float cy, int count, float h) {
                if (count <= 0)
                        return;
                // Counts above 99 show "99+", which keeps the badge width bounded.
                String s = count > 99 ? "99+" : String.valueOf(count);
                float ts = h / 10f;
                // At least h wide, so a single digit still gets a full pill.
                float w = Math.max(h, width(s, ts) + h * 0.6f);
                // Swells only while sin exceeds 0.7, up to 1.15× at the peak, and stays at 1
                // otherwise. At 6 rad/s one cycle lasts about 1.05 s.
                float pulse = 1.0f + 0.15f * Math.max(0f, (float) Math.sin(t() * 6f) - 0.7f) / 0.3f;
                float bw = w * pulse, bh = h * pulse;
                pill(ctx, cx - bw / 2f, cy - bh / 2f, bw, bh, 0xFFE5534B);
                // A top edge of cy - 4·ts centres the 8px-per-size glyph on cy.
                textCenter(ctx, s, cx, cy - 4f * ts + 0.3f, ts, 0xFFFFFFFF, false);
        }

        /** Dot-grid motif (binder paper). */
        public static void paper(class_332 ctx, int x, int y, int w, int h) {
                // A 6px grid starting 3px in, with alternate rows shifted 3px. For example, the
                // row at y+3 starts at x+3 and the row at y+9 starts at x+6.
                for (int dy = y + 3; dy < y + h; dy += 6) {
                        for (int dx = x + 3 + ((dy - y) / 6 % 2) * 3; dx < x + w; dx += 6) {
                                ctx.method_25294(dx, dy, dx + 1, dy + 1, 0x0F2B3D57); // 6% ink
                        }
                }
        }

        // ── Item icons ──────────────────────────────────────────────────────
        private static final Map<String, class_1799> STACKS = new HashMap<>();

        /** Cached ItemStack for an item id; unknown ids fall back to paper, and
            any failure yields the empty stack. */
        public static class_1799 stack(String key) {
                // Each key is resolved once and cached, fallbacks and failures included, so a
                // failed key is never retried. The map is an unsynchronized HashMap, so call this
                // from one thread only.
                return STACKS.computeIfAbsent(key, k -> {
                        try {
                                class_2960 id = class_2960.method_12829(k);
                                // A null id also falls through to paper below.
                                var item = id == null ? null : class_7923.field_41178.method_10223(id);
                                // Item registry defaults to air for unknown ids — treat that
                                // as missing, not as a successfully created empty stack.
                                if (item == null || class_7923.field_41178.method_10221(item).method_12832().equals("air"))
                                        item = class_7923.field_41178
                                                        .method_10223(class_2960.method_60655("minecraft", "paper"));
                                return new class_1799(item);
                        } catch (Throwable e) {
                                // Catching Throwable means a bad key yields the empty stack
                                // instead of propagating out of the draw call.
                                return class_1799.field_8037;
                        }
                });
        }

        /** Real item art at size×size — the same renderer the inventory uses. */
        public static void item(class_332 ctx, String key, float x, float y, float size) {
                var m = ctx.method_51448();
                m.method_22903();
                m.method_46416(x, y, 0.0F);
                // Item art uses a 16px base, so size/16 gives size×size. For example, size 24
                // scales by 1.5.
                m.method_22905(size / 16f, size / 16f, 1.0F);
                ctx.method_51427(stack(key), 0, 0);
                m.method_22909();
        }

        /** Maps a tray icon key to the item id drawn for it; unknown or null
            keys fall back to paper. */
        public static String iconItem(String key) {
                // null is mapped to "" because a switch on a null String throws. "" then takes the
                // default branch.
                return switch (key == null ? "" : key) {
                        case "gts" -> "cobblemon:relic_coin";
                        case "chat" -> "minecraft:writable_book";
                        case "bp" -> "cobblemon:exp_candy_xl";
                        case "bank" -> "minecraft:gold_ingot";
                        case "event" -> "minecraft:firework_rocket";
                        case "friend" -> "minecraft:player_head";
                        case "shiny" -> "cobblemon:shiny_stone";
                        case "block" -> "minecraft:barrier";
                        case "shield" -> "minecraft:shield";
                        case "raid" -> "minecraft:nether_star";
                        default -> "minecraft:paper"; // safe fallback
                };
        }

        // ── Relative time formatting ────────────────────────────────────────
        /** Compact elapsed-time suffix ("3h ago", "2d ago"), minute-granular —
            never live seconds. Under a minute (including negative) → "just now".
            Pure ms math so it's unit-testable without a clock. */
        public static String ago(long ms) {
                // Integer division truncates, so 59 999 ms is still "just now" and 119 s is "1 min
                // ago". Negative input clamps to 0.
                long s = Math.max(0, ms / 1000);
                if (s < 60)
                        return "just now";
                if (s < 3600)
                        return (s / 60) + " min ago";
                if (s < 86400)
                        return (s / 3600) + "h ago";
                return (s / 86400) + "d ago";
        }

        /** Time until expiry ("3d 1h", "2h 15m"); under an hour as "m:ss".
            Negative → "0:00". */
        public static String left(long ms) {
                long s = Math.max(0, ms / 1000);
                // For example, 90 061 000 ms is 90 061 s, which gives "1d 1h".
                if (s >= 86400)
                        return (s / 86400) + "d " + (s % 86400) / 3600 + "h";
                if (s >= 3600)
                        return (s / 3600) + "h " + (s % 3600) / 60 + "m";
                // Minutes are unpadded and seconds are padded to two digits. For example, 605 000
                // ms gives "10:05" and 3599 s gives "59:59".
                return (s / 60) + ":" + String.format("%02d", s % 60);
        }
}
