/*
 * Mk is a static drawing toolkit for phone-style screens that works in canvas units. A Phone
 * record holds the geometry. begin stores the phone in current and pushes a matrix mapping canvas
 * units to GUI space, and end pops that matrix. Between them, shapes, text, clipping and real()
 * all read current, so text size, row density and scissor boxes follow the last phone that was
 * begun. frame is drawn afterwards in k-space. status publishes the gear and bell positions in
 * static fields for hit-testing. Hits collects click regions added while drawing and resolves a
 * click against the newest region first.
 */
package org.mirelio.rc.client.arc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;

import org.joml.Quaternionf;
import org.mirelio.rc.client.DetailedMapScreen;
import org.mirelio.rc.client.FixedScale;
import org.mirelio.rc.client.PhoneLayout;

/**
 * The phone toolkit: screens draw in canvas units (780 x 440, or 440 x 780 on the vertical phone)
 * between begin and end. Text takes a pixel size and a weight (0 regular, 1 medium, 2 bold,
 * 3 heavy). Shapes, motion and items hand on to ArcFx.
 */
public final class Mk {
    private Mk() {
    }

    /**
     * Device frame textures. frame() reads a 700 x 390 region for the horizontal phone and a 390 x
     * 700 region for the vertical one.
     */
    private static final class_2960 FRAME_H = class_2960.method_60655("reignclient", "textures/gui/world_map_frame.png");
    private static final class_2960 FRAME_V = class_2960.method_60655("reignclient", "textures/gui/radar_frame.png");

    /** Gear and bell of the status strip, in canvas units; written by status(). */
    public static float gearX, gearW, bellX, bellW;

    /** The phone begin() last mapped; clip and real read it. */
    private static Phone current;

    /**
     * Phone geometry. k is the virtual-space factor; fx, fy, f the frame origin and scale in
     * k-space; vx, vy the canvas origin and cs its scale in k-space; orb in k-space.
     */
    public record Phone(float w, float h, float k, float fx, float fy, float f, float vx, float vy, float cs,
            float orbX, float orbY, float orbR, boolean vertical) {
        /**
         * Maps a raw GUI coordinate to canvas units: divide by k into k-space, subtract the canvas
         * origin, then divide by cs. With k=2, vx=100, cs=0.5 and rawX=400: 400/2=200, minus 100
         * is 100, divided by 0.5 gives 200.
         */
        public float mx(double rawX) { return (float) ((rawX / k - vx) / cs); }
        public float my(double rawY) { return (float) ((rawY / k - vy) / cs); }
        /**
         * The test uses k-space distance against 1.3 times the orb radius, so the clickable area
         * is larger than the drawn orb.
         */
        public boolean onOrb(double rawX, double rawY) { return Math.hypot(rawX / k - orbX, rawY / k - orbY) <= orbR * 1.3; }
        /** Canvas units per layout pixel. */
        public float s() { return 1f / cs; }
    }

    /**
     * cs is the viewport width over 780, so the 780-unit canvas spans exactly the layout's
     * viewport width; the canvas height follows from that same factor.
     */
    private static Phone of(PhoneLayout l, float k) {
        return new Phone(780, 440, k, l.originX(), l.originY(), l.scale(), l.viewportX(), l.viewportY(),
                l.viewportWidth() / 780f, l.buttonX(), l.buttonY(), l.buttonRadius(), false);
    }

    /**
     * k comes from the screen height, and the layout is computed on the screen size converted into
     * virtual units.
     */
    public static Phone horizontal(int screenW, int screenH) {
        float k = FixedScale.factor(screenH);
        return of(PhoneLayout.calculate(FixedScale.virtual(screenW, k), FixedScale.virtual(screenH, k)), k);
    }

    /**
     * Uses the map screen's own layout with the same k factor as the other phones.
     */
    public static Phone mapPhone(int screenW, int screenH) {
        return of(DetailedMapScreen.layoutFor(screenW, screenH), FixedScale.factor(screenH));
    }

    public static Phone vertical(int screenW, int screenH) {
        float k = FixedScale.factor(screenH);
        int u = FixedScale.virtual(screenW, k), v = FixedScale.virtual(screenH, k);
        // s makes the 508-unit frame fill 95% of the virtual height, and the 390-unit-wide frame
        // is centred horizontally 2 units from the top. At v=508, s=0.95, so the canvas scale is
        // 176*0.95/440=0.38. The canvas sits at frame point (107, 114) and is 176 frame units
        // wide. The orb sits at frame point (194.5, 463.5) with a radius of 21 frame units, never
        // below 4.
        float s = v / 508f * 0.95f, fx = (u - Math.round(390 * s)) / 2f, fy = 2f;
        return new Phone(440, 780, k, fx, fy, s, fx + 107 * s, fy + 114 * s, 176 * s / 440f,
                fx + 194.5f * s, fy + 463.5f * s, Math.max(4, 21 * s), true);
    }

    /**
     * The matrix order scales by k, translates to the canvas origin, then scales by cs, so canvas
     * x lands at GUI k*(vx+cs*x). Each begin needs a matching end. current stays set after end, so
     * the text and clip helpers keep using this phone.
     */
    public static void begin(class_332 ctx, Phone p) {
        current = p;
        var m = ctx.method_51448();
        m.method_22903();
        m.method_22905(p.k(), p.k(), 1f);
        m.method_46416(p.vx(), p.vy(), 0f);
        m.method_22905(p.cs(), p.cs(), 1f);
    }

    public static void end(class_332 ctx) {
        ctx.method_51448().method_22909();
    }

    /** The device frame around the canvas, drawn after end(), with the orb lit under the raw mouse. */
    public static void frame(class_332 ctx, Phone p, int rawX, int rawY) {
        // Draws in k-space. The finally block restores FixedScale even if drawing throws.
        FixedScale.begin(ctx, p.k());
        try {
            int tw = p.vertical() ? 390 : 700, th = p.vertical() ? 700 : 390;
            tex(ctx, p.vertical() ? FRAME_V : FRAME_H, p.fx(), p.fy(), tw * p.f(), th * p.f(), 0, 0, tw, th, tw, th);
            // The orb highlight is a translucent white disc, shown only while the raw mouse passes
            // onOrb.
            if (p.onOrb(rawX, rawY)) disc(ctx, p.orbX(), p.orbY(), p.orbR(), 0x60FFFFFF);
        } finally {
            FixedScale.end(ctx);
        }
    }

    public static void paper(class_332 ctx, float w, float h, int bg) {
        rect(ctx, 0, 0, w, h, bg);
        // The paper overlay takes whole units, so the size is rounded after the flat fill.
        ArcFx.paper(ctx, 0, 0, Math.round(w), Math.round(h));
    }

    /** The 28-unit status strip: world clock, online count, friends online, gear and bell. */
    public static void status(class_332 ctx, float canvasW, boolean vertical) {
        rect(ctx, 0, 0, canvasW, 28, 0xFF2B3D57);
        var world = class_310.method_1551().field_1687;
        String time = "--:--";
        if (world != null) {
            // A day is 24000 ticks at 1000 per hour, with tick 0 shown as 06:00. dt=6500 gives
            // hour (6+6)%24=12 and minute 500*60/1000=30, so 12:30; dt=18000 gives 00:00. With no
            // world loaded the clock stays "--:--".
            long dt = world.method_8532() % 24000L;
            time = "%02d:%02d".formatted((dt / 1000 + 6) % 24, (dt % 1000) * 60 / 1000);
        }
        // x is the start of the next item: a 14-unit left margin, the clock width, then a 10-unit
        // gap.
        float x = 14 + text(ctx, time, 14, 7, 12, 1, 0xFFE8EDF5) + 10;
        // The online count appears only on the horizontal phone and only when ArcClient.online is
        // not negative.
        if (!vertical && ArcClient.online >= 0) {
            icon(ctx, "user", x, 8, 12, 0xFFB9C4D6);
            text(ctx, ArcClient.online + " online", x + 16, 7, 12, 0, 0xFFB9C4D6);
        }
        // The bell sits 12 units from the right edge and the gear 6 units to its left. With
        // canvasW=780, bellX=746 and gearX=718. These fields are rewritten on every call so
        // screens can hit-test what was just drawn.
        bellW = 22;
        bellX = canvasW - 12 - bellW;
        gearW = 22;
        gearX = bellX - 6 - gearW;
        icon(ctx, "bell", bellX + 4, 7, 14, 0xFFE8EDF5);
        badge(ctx, bellX + 18, 8, ArcClient.notifications());
        icon(ctx, "gear", gearX + 4, 7, 14, 0xFFE8EDF5);
        // The friends count is right-aligned to end 8 units before the gear, and its returned
        // width places the heart 16 units further left.
        float fw = textR(ctx, String.valueOf(ArcClient.friendsOnline()), gearX - 8, 14, 12, 1, 0xFFE8EDF5);
        icon(ctx, "heart", gearX - 8 - fw - 16, 8, 12, 0xFFFF8FB1);
    }

    public static void title(class_332 ctx, String text, float x, float y, float w) {
        // Centres a 28-pixel title over the box and passes its left and right edges as bounds.
        ArcFx.title(ctx, text, x + w / 2f, y + 6, 28, x, x + w);
    }

    /** The LIVE strip at the bottom, scrolling the news, or the fallback line when there is none. */
    public static void newsTicker(class_332 ctx, String fallbackText) {
        // The strip fills the bottom 30 units of the 440-tall horizontal canvas, widened by 2
        // units on each side so no seam shows at the edges.
        float y = 412, h = 30;
        rect(ctx, -2, y, 784, h, 0xFFDCD2B2);
        rect(ctx, -2, y + 2, 784, h - 2, 0xFFEBE3CA);
        List<String> texts = new ArrayList<>(), icons = new ArrayList<>();
        // At most 8 news items are taken.
        for (ArcClient.News n : ArcClient.newsList()) {
            if (texts.size() == 8) break;
            texts.add(n.text());
            icons.add(n.icon());
        }
        // With no news, the fallback line scrolls alone with the friend icon.
        if (texts.isEmpty()) {
            texts.add(fallbackText);
            icons.add("friend");
        }
        float[] widths = new float[texts.size()];
        float total = 0;
        // Each slot is 44 units for the margin and icon, then the text, then a 22-unit trailing
        // gap; the icon is drawn at +22 and the text at +44.
        for (int i = 0; i < texts.size(); i++) total += widths[i] = 44 + width(ctx, texts.get(i), 13, 0) + 22;
        // The scroll position wraps modulo total, so offset stays in (75-total, 75]. Speed scales
        // with max(total, 705)/26, so a short list still moves at least at the rate of a 705-wide
        // list.
        float offset = 75 - ArcFx.clock() * Math.max(total, 705) / 26 % total;
        clip(ctx, 75, y + 2, 705, h - 4);
        // Up to four passes repeat the list so a short list fills the 705-unit window; the loop
        // stops once offset passes the right edge at 780.
        for (int pass = 0; pass < 4 && offset < 780; pass++)
            for (int i = 0; i < texts.size(); i++) {
                // Only slots overlapping the visible window from 75 to 780 are drawn, but every
                // slot still advances offset.
                if (offset + widths[i] > 75 && offset < 780) {
                    item(ctx, ArcFx.iconItem(icons.get(i)), offset + 22, y + 5, 16);
                    textMid(ctx, texts.get(i), offset + 44, y + 13, 13, 0, 0xFF2B3D57);
                }
                offset += widths[i];
            }
        unclip(ctx);
        // The LIVE label is drawn after unclip, covering the left 77 units, so scrolling text
        // never shows under it.
        rect(ctx, -2, y + 2, 77, h - 2, 0xFF2B3D57);
        blinkDot(ctx, 31, y + 15, 3, 0xFFFF7A6E);
        textMid(ctx, "LIVE", 39, y + 15, 12, 0, 0xFFFFFFFF);
    }

    /** A navy box of lines near (x, y), kept inside the canvas width and below the status strip. */
    public static void tooltip(class_332 ctx, List<String> lines, float x, float y, float canvasW) {
        float w = 0;
        // The box is the widest line plus 10 units of padding on each side, and each line adds 15
        // units of height plus 10 overall.
        for (String s : lines) w = Math.max(w, width(ctx, s, 12, 0));
        w += 20;
        float h = lines.size() * 15 + 10;
        // The box sits 10 units right of the point, pulled left so its right edge stays 10 units
        // inside canvasW, and 6 units above the point but never above y=30. With canvasW=780,
        // w=120 and x=700, tx=min(710, 650)=650.
        float tx = Math.min(x + 10, canvasW - 10 - w), ty = Math.max(30, y - h - 6);
        rr(ctx, tx, ty, w, h, 8, 0xFF2B3D57);
        for (int i = 0; i < lines.size(); i++) text(ctx, lines.get(i), tx + 10, ty + 5 + i * 15, 12, 0, 0xFFFFFFFF);
    }

    // ── Text ────────────────────────────────────────────────────────────

    private static class_2561 styled(String s, int weight) {
        class_5250 t = class_2561.method_43470(s);
        // Weights 2 and 3 render bold; weights 0 and 1 produce the same plain text here.
        return weight >= 2 ? t.method_10862(class_2583.field_24360.method_10982(Boolean.TRUE)) : t;
    }

    /** Canvas-to-GUI factor of the current phone. */
    private static float f() {
        // GUI units per canvas unit, k*cs, falling back to 1 when no phone has been begun.
        return current == null ? 1f : current.k() * current.cs();
    }

    private static float scale(float size) {
        // The pixel size becomes a font scale of 0.72*size/7, passed through FixedScale.crisp with
        // the current factor.
        return FixedScale.crisp(0.72f * size / 7f, f());
    }

    public static float real(class_332 ctx) {
        return (float) FixedScale.pixels(f());
    }

    public static float width(class_332 ctx, String s, float size, int weight) {
        // Measures the styled text, so bold width is counted, then multiplies by the same scale
        // that textMid uses for its offset.
        return ArcFx.font().method_27525(styled(s, weight)) * scale(size);
    }

    public static float text(class_332 ctx, String s, float x, float y, float size, int weight, int color) {
        // pushText pushes a matrix at (x, y) with the font scale, so the text is drawn at the
        // origin without a shadow and the matrix is popped. The returned width lets callers
        // advance x.
        FixedScale.pushText(ctx, f(), x, y, 0.72f * size / 7f);
        ctx.method_51439(ArcFx.font(), styled(s, weight), 0, 0, color, false);
        ctx.method_51448().method_22909();
        return width(ctx, s, size, weight);
    }

    public static float textMid(class_332 ctx, String s, float x, float y, float size, int weight, int color) {
        // y is treated as the vertical middle of the text: it moves up by 3.5 font units at this
        // size, half of a 7-unit glyph.
        return text(ctx, s, x, y - 3.5f * scale(size), size, weight, color);
    }

    public static float textC(class_332 ctx, String s, float x, float y, float size, int weight, int color) {
        // x is the horizontal centre; textR below treats x as the right edge.
        return textMid(ctx, s, x - width(ctx, s, size, weight) / 2f, y, size, weight, color);
    }

    public static float textR(class_332 ctx, String s, float x, float y, float size, int weight, int color) {
        return textMid(ctx, s, x - width(ctx, s, size, weight), y, size, weight, color);
    }

    public static String fit(class_332 ctx, String s, float size, int weight, float maxW) {
        // Characters are dropped from the end until s plus "..." fits. The loop stops at one
        // character, so the result can still exceed maxW when even that does not fit. Text that
        // already fits is returned unchanged.
        if (width(ctx, s, size, weight) <= maxW) return s;
        while (s.length() > 1 && width(ctx, s + "...", size, weight) > maxW) s = s.substring(0, s.length() - 1);
        return s + "...";
    }

    public static void spaced(class_332 ctx, String s, float x, float y, float size, int weight, int color, float tracking) {
        // Each character is drawn separately and x advances by its width plus tracking. spacedW
        // adds the same tracking after every character, including the last.
        for (int i = 0; i < s.length(); i++) {
            String c = s.substring(i, i + 1);
            x += textMid(ctx, c, x, y, size, weight, color) + tracking;
        }
    }

    public static float spacedW(class_332 ctx, String s, float size, int weight, float tracking) {
        float w = 0;
        for (int i = 0; i < s.length(); i++) w += width(ctx, s.substring(i, i + 1), size, weight) + tracking;
        return w;
    }

    // ── Icons, items, textures ──────────────────────────────────────────

    public static void icon(class_332 ctx, String name, float x, float y, float size, int color) {
        // The icon scale is size/7, matching a 7-unit base icon.
        ArcFx.icon(ctx, name, x, y, size / 7f, color);
    }

    public static boolean hasIcon(String name) {
        return ArcFx.ICONS.containsKey(name);
    }

    public static void item(class_332 ctx, String itemId, float x, float y, float size) {
        ArcFx.item(ctx, itemId, x, y, size);
    }

    public static void tex(class_332 ctx, class_2960 tex, float x, float y, float w, float h, int u, int v,
            int regionW, int regionH, int texW, int texH) {
        // The region is drawn at its native size and the matrix is scaled so it stretches to w by
        // h.
        var m = ctx.method_51448();
        m.method_22903();
        m.method_46416(x, y, 0f);
        m.method_22905(w / regionW, h / regionH, 1f);
        ctx.method_25293(tex, 0, 0, regionW, regionH, u, v, regionW, regionH, texW, texH);
        m.method_22909();
    }

    /** The texture cropped to fill the box, its corners masked with cornerBg. */
    public static void cover(class_332 ctx, class_2960 tex, int texW, int texH, float x, float y, float w, float h,
            float radius, int cornerBg) {
        // sc is the larger ratio, so the texture covers the whole box, and a centred source region
        // of that aspect is cropped. A 200x100 texture in a 50x50 box gives sc=0.5 and a 100x100
        // region starting at u=50, v=0.
        float sc = Math.max(w / texW, h / texH);
        int rw = Math.max(1, Math.round(w / sc)), rh = Math.max(1, Math.round(h / sc));
        tex(ctx, tex, x, y, w, h, (texW - rw) / 2, (texH - rh) / 2, rw, rh, texW, texH);
        // For each row within the radius, cut is how far the circle's edge lies inside the box at
        // that row's middle, and the four corners are masked to that width in cornerBg. With
        // radius 4 on row 0: dy=3.5, sqrt(16-12.25)≈1.94, so cut≈2.06.
        for (int i = 0; i < Math.ceil(radius); i++) {
            float dy = radius - (i + 0.5f);
            float cut = radius - (float) Math.sqrt(Math.max(0f, radius * radius - dy * dy));
            if (cut <= 0f) continue;
            rects(ctx, new float[] { x, y + i, cut, 1, x + w - cut, y + i, cut, 1,
                    x, y + h - 1 - i, cut, 1, x + w - cut, y + h - 1 - i, cut, 1 }, cornerBg);
        }
    }

    // ── Shapes ──────────────────────────────────────────────────────────

    public static void rect(class_332 ctx, float x, float y, float w, float h, int color) {
        ArcFx.rect(ctx, x, y, w, h, color);
    }

    public static void rects(class_332 ctx, float[] xywh, int color) {
        // Values are taken in groups of four; an incomplete last group is ignored.
        for (int i = 0; i + 3 < xywh.length; i += 4) rect(ctx, xywh[i], xywh[i + 1], xywh[i + 2], xywh[i + 3], color);
    }

    public static void rr(class_332 ctx, float x, float y, float w, float h, float radius, int color) {
        ArcFx.round(ctx, x, y, w, h, radius, color);
    }

    public static void pill(class_332 ctx, float x, float y, float w, float h, int color) {
        ArcFx.pill(ctx, x, y, w, h, color);
    }

    public static void disc(class_332 ctx, float cx, float cy, float r, int color) {
        ArcFx.disc(ctx, cx, cy, r, color);
    }

    /** Rows of about one pixel, each as wide as the ellipse at its middle. */
    public static void ellipse(class_332 ctx, float cx, float cy, float rx, float ry, int color) {
        // The row count is about the ellipse height in real pixels, clamped to 2..400. Each row's
        // width comes from the ellipse equation at the row's middle.
        int rows = Math.max(2, Math.min(400, Math.round(2 * ry * real(ctx))));
        float rowH = 2 * ry / rows;
        for (int i = 0; i < rows; i++) {
            float dy = (i + 0.5f) * rowH - ry;
            float half = rx * (float) Math.sqrt(Math.max(0f, 1 - dy * dy / (ry * ry)));
            rect(ctx, cx - half, cy - ry + i * rowH, 2 * half, rowH, color);
        }
    }

    public static void box(class_332 ctx, float x, float y, float w, float h, float radius, float border, int borderColor,
            int fill) {
        rr(ctx, x, y, w, h, radius, borderColor);
        // The border is a full rounded rectangle with the fill inset over it, so the border shows
        // only at the edge. The inner radius shrinks by the border width but never below 0.
        rr(ctx, x + border, y + border, w - 2 * border, h - 2 * border, Math.max(0, radius - border), fill);
    }

    public static void dashedBox(class_332 ctx, float x, float y, float w, float h, float radius, float border,
            int borderColor, int fill) {
        // Dashes run only between the corner arcs. The side dashes repeat every 10 units, and the
        // last one is trimmed to end at h-radius.
        rr(ctx, x, y, w, h, radius, fill);
        dashes(ctx, x + radius, y, w - 2 * radius, 6, 4, border, borderColor);
        dashes(ctx, x + radius, y + h - border, w - 2 * radius, 6, 4, border, borderColor);
        for (float d = radius; d < h - radius; d += 10) {
            float len = Math.min(6, h - radius - d);
            rect(ctx, x, y + d, border, len, borderColor);
            rect(ctx, x + w - border, y + d, border, len, borderColor);
        }
    }

    public static void card(class_332 ctx, float x, float y, float w, float h) {
        card(ctx, x, y, w, h, 10, 0xFFFBF8EE);
    }

    public static void card(class_332 ctx, float x, float y, float w, float h, float radius, int fill) {
        // A shadow in the border colour sits 2 units lower before the bordered card is drawn over
        // it.
        rr(ctx, x, y + 2, w, h, radius, 0xFFDCD2B2);
        box(ctx, x, y, w, h, radius, 1, 0xFFDCD2B2, fill);
    }

    public static void dashes(class_332 ctx, float x, float y, float w, float dash, float gap, float thickness, int color) {
        // Dashes repeat every dash+gap units, and the last dash is cut to stay within w.
        for (float d = 0; d < w; d += dash + gap) rect(ctx, x + d, y, Math.min(dash, w - d), thickness, color);
    }

    public static void line(class_332 ctx, float x1, float y1, float x2, float y2, float thickness, int color) {
        var m = ctx.method_51448();
        m.method_22903();
        m.method_46416(x1, y1, 0f);
        // The matrix moves to the start point and turns toward the end point, so a plain rectangle
        // of the segment's length becomes the line, centred on it by the -thickness/2 offset.
        m.method_22907(new Quaternionf().rotateZ((float) Math.atan2(y2 - y1, x2 - x1)));
        rect(ctx, 0, -thickness / 2f, (float) Math.hypot(x2 - x1, y2 - y1), thickness, color);
        m.method_22909();
    }

    public static void quad(class_332 ctx, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
            int color) {
        // Passed to poly, so the four points must form a convex shape in order around it.
        poly(ctx, new float[] { x1, x2, x3, x4 }, new float[] { y1, y2, y3, y4 }, color);
    }

    public static void flush(class_332 ctx) {
        ctx.method_51452();
    }

    /** A convex polygon filled in rows of about one pixel. */
    public static void poly(class_332 ctx, float[] xs, float[] ys, int color) {
        float top = Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (float y : ys) { top = Math.min(top, y); bottom = Math.max(bottom, y); }
        // Scanline fill with one row per real pixel, clamped to 1..800 rows. Each row takes the
        // min and max x of the edges crossing its middle. Because only one span is filled per row,
        // the shape must be convex. For the triangle (0,0),(10,0),(0,10) at y=5, the flat top edge
        // is skipped and the other two give x=5 and x=0, so the span is 0..5.
        int rows = Math.max(1, Math.min(800, Math.round((bottom - top) * real(ctx))));
        float rowH = (bottom - top) / rows;
        for (int r = 0; r < rows; r++) {
            float y = top + (r + 0.5f) * rowH, lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
            for (int i = 0; i < xs.length; i++) {
                int j = (i + 1) % xs.length;
                // An edge is used only when y falls between its endpoints under the half-open <=
                // test, which also skips horizontal edges and avoids dividing by zero.
                if ((ys[i] <= y) == (ys[j] <= y)) continue;
                float x = xs[i] + (y - ys[i]) / (ys[j] - ys[i]) * (xs[j] - xs[i]);
                lo = Math.min(lo, x);
                hi = Math.max(hi, x);
            }
            // Rows where no span opened, or where it has no width, draw nothing.
            if (hi > lo) rect(ctx, lo, top + r * rowH, hi - lo, rowH, color);
        }
    }

    public static void outline(class_332 ctx, float[] xs, float[] ys, float thickness, int color) {
        for (int i = 0; i < xs.length; i++) {
            // The wrap on j joins the last vertex back to the first, closing the outline.
            int j = (i + 1) % xs.length;
            line(ctx, xs[i], ys[i], xs[j], ys[j], thickness, color);
        }
    }

    // ── Colour and motion ───────────────────────────────────────────────

    public static boolean in(float mx, float my, float x, float y, float w, float h) {
        // Left and top edges count as inside; right and bottom edges do not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Interpolates each of the four ARGB bytes separately. t is not clamped, and the &0xFF wraps
     * values outside 0..1. mix(0xFF000000, 0xFFFFFFFF, 0.5) gives 0xFF808080, since 127.5 rounds
     * to 128.
     */
    public static int mix(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            out |= (Math.round(ca + (cb - ca) * t) & 0xFF) << shift;
        }
        return out;
    }

    public static int alpha(int rgb, float a) {
        return ArcFx.alpha(rgb, a);
    }

    public static float wave(float period, float offset) {
        return ArcFx.wave(period, offset);
    }

    public static float t() {
        return ArcFx.t();
    }

    public static void glow(class_332 ctx, float cx, float cy, float radius, int rgb, float strength) {
        ArcFx.glow(ctx, cx, cy, radius, rgb, strength);
    }

    public static void sparkle(class_332 ctx, float cx, float cy, float arm, float phase, int color) {
        ArcFx.sparkle(ctx, cx, cy, arm, phase, color);
    }

    public static void shine(class_332 ctx, float x, float y, float w, float h, float everySec, float phase) {
        ArcFx.shine(ctx, x, y, w, h, everySec, phase);
    }

    /** The brand orb with its top-left at (x, y) and diameter size. */
    public static void ball(class_332 ctx, float x, float y, float size, int color) {
        // Converts the top-left corner and diameter into the centre and radius that ArcFx expects.
        ArcFx.ball(ctx, x + size / 2f, y + size / 2f, size / 2f, color);
    }

    public static void bar(class_332 ctx, float x, float y, float w, float h, float frac, int fillColor, String label) {
        // The label scale is the bar height over 14.
        ArcFx.bar(ctx, x, y, w, h, frac, fillColor, label, h / 14f);
    }

    public static void badge(class_332 ctx, float cx, float cy, int count) {
        ArcFx.badge(ctx, cx, cy, count, 16);
    }

    public static void blinkDot(class_332 ctx, float cx, float cy, float r, int color) {
        // As the wave p rises, the halo's radius grows from r toward 1.9r while its opacity falls
        // from 35% of the color, and the solid dot is drawn on top.
        float p = ArcFx.wave(1.6f, 0);
        disc(ctx, cx, cy, r * (1f + 0.9f * p), ArcFx.alpha(color, 0.35f * (1f - p)));
        disc(ctx, cx, cy, r, color);
    }

    // ── Buttons ─────────────────────────────────────────────────────────

    public static float pillW(class_332 ctx, String label, float h, float padX, float size, int weight) {
        // A pill is never narrower than its height, so a short label gives a circle.
        return Math.max(h, width(ctx, label, size, weight) + 2 * padX);
    }

    /** Fill, hover fill and ink of the button styles: navy, grey, level blue, gold, green, orange. */
    private static final int[][] STYLES = { { 0xFF2B3D57, 0xFF3B5378, 0xFFFFFFFF }, { 0xFFE4DCC4, 0xFFD6CCAE, 0xFF2B3D57 },
            { 0xFF3B78C4, 0xFF4A88D4, 0xFFFFFFFF }, { 0xFFF7BE3A, 0xFFFFCB52, 0xFF2B3D57 },
            { 0xFF3E9B4C, 0xFF4CAF5B, 0xFFFFFFFF }, { 0xFFE0801A, 0xFFF08F28, 0xFFFFFFFF } };

    public static void button(class_332 ctx, String label, float x, float y, float h, float padX, float size, int style,
            boolean hover) {
        int[] c = STYLES[style];
        // Buttons always use weight 1, both when measuring and when drawing the centred label.
        float w = pillW(ctx, label, h, padX, size, 1);
        pill(ctx, x, y, w, h, hover ? c[1] : c[0]);
        textC(ctx, label, x + w / 2f, y + h / 2f, size, 1, c[2]);
    }

    // ── Clipping ────────────────────────────────────────────────────────

    /** Scissor a canvas rectangle of the current phone. */
    public static void clip(class_332 ctx, float x, float y, float w, float h) {
        Phone p = current;
        float k = p == null ? 1 : p.k(), ox = p == null ? 0 : p.vx(), oy = p == null ? 0 : p.vy(), cs = p == null ? 1 : p.cs();
        // Uses the same mapping as begin. Floor on the start and ceil on the end include every
        // partly covered pixel. Without a phone the coordinates pass through unchanged. Each clip
        // needs a matching unclip.
        ctx.method_44379((int) Math.floor(k * (ox + cs * x)), (int) Math.floor(k * (oy + cs * y)),
                (int) Math.ceil(k * (ox + cs * (x + w))), (int) Math.ceil(k * (oy + cs * (y + h))));
    }

    public static void unclip(class_332 ctx) {
        ctx.method_44380();
    }

    /** Click regions of the last frame; the newest region is tested first. */
    public static final class Hits {
        private record Hit(float x, float y, float w, float h, Runnable action) {}

        /**
         * The caller refills this each frame with clear then add, using the same units it later
         * passes to click.
         */
        private final List<Hit> hits = new ArrayList<>();

        public void clear() {
            hits.clear();
        }

        public void add(float x, float y, float w, float h, Runnable action) {
            hits.add(new Hit(x, y, w, h, action));
        }

        public boolean click(float mx, float my) {
            // Searching from the end means regions added later, which are drawn on top, take
            // priority. Only the first matching action runs, and true reports that the click was
            // handled.
            for (int i = hits.size() - 1; i >= 0; i--) {
                Hit h = hits.get(i);
                if (in(mx, my, h.x(), h.y(), h.w(), h.h())) {
                    h.action().run();
                    return true;
                }
            }
            return false;
        }
    }
}
