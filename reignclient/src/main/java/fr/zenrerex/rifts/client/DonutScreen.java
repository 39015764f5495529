/*
 * Client screen for a donut kitchen that builds all its state from a tab-separated snapshot
 * string, redraws that state every frame, and turns clicks into short action strings passed to
 * RiftsClient.send. load fills the berry list, the current order, the recipes, the stats, the
 * per-flavor power texts and a timed message. Each frame clears the Hit list and the tooltip. The
 * draw methods then add clickable rectangles and may set the tooltip as they paint. The mouse
 * handler searches that list from its newest entry back, and the wheel handler uses the berry
 * panel rectangle recorded during the last frame.
 */
package fr.zenrerex.rifts.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9331;

/**
 * Donut Kitchen screen: berry list, donut preview, order card, flavor radar
 * and Make Donut button.
 */
public final class DonutScreen extends class_437 {

    /**
     * Flavor names by flavor index 0..4; every five-value array here (flav, Berry.flavors, the "five"
     * fields) uses the same order.
     */
    static final String[] FLAVOR = {"Spicy", "Fresh", "Sweet", "Bitter", "Sour"};
    /**
     * ARGB color for each flavor index, in FLAVOR order. It is used for filter buttons, graph
     * cells, power chips, radar labels and the radar fill.
     */
    static final int[] FCOL = {0xFFE8505B, 0xFF4FB8E8, 0xFFF27FAE, 0xFF6CC070, 0xFFF2C744};
    /**
     * Maps a flavor index to its radar vertex. Vertex k sits at -90 + 72*k degrees, so going
     * clockwise from the top the corners read Spicy, Sour, Fresh, Bitter, Sweet; for example Fresh
     * maps to vertex 2 at 54 degrees, lower right.
     */
    static final int[] VERTEX = {0, 2, 4, 3, 1};

    // palette
    static final int PANEL = 0xF2FBF6EC;       // translucent parchment
    static final int PANEL_BORDER = 0xFFD9CCB4;
    static final int HEADER = 0xFF3B3355;
    static final int ROW = 0xFFFFFFFF;
    static final int ROW_ALT = 0xFFF6F0E4;
    /**
     * Highlight used for hovered berry rows, filled order slots and the enabled Make Donut button.
     */
    static final int HOVER = 0xFFFFE7A0;
    static final int TEXT = 0xFF3A3346;
    static final int GRAY = 0xFF8C8696;
    static final int GOLD = 0xFFF2B01E;
    static final int GREEN = 0xFF4CAF50;
    static final int RED = 0xFFE0464E;

    /**
     * One bag entry. left is what the tooltip reports as still free,
     * and the row is greyed out and its count turns red once it is 0 or less.
     */
    static final class Berry {
        /**
         * owned is the bag count and left is what remains after the order; lv and cal fill the Lv.
         * Boost and Cal. columns, and flavors follows FLAVOR order.
         */
        String id; int owned, left, lv, cal; int[] flavors = new int[5];
        /**
         * icon, name and dominant are derived from the id and flavors during load; dominant is -1
         * when no flavor is positive, so such berries match only the All filter.
         */
        class_1799 icon; String name; int dominant;
    }
    /**
     * One ingredient of a recipe, parsed from an "id:count:have" segment.
     */
    static final class Need {
        String id; int count, have; class_1799 icon;
    }
    /**
     * Parsed from "R" lines; ok is true only when that field is exactly "1".
     */
    static final class Recipe {
        int index, stars, score, boost, cal, seconds, dominant;
        boolean ok; String name; List<Need> needs = new ArrayList<>();
    }
    /**
     * A clickable rectangle paired with the action string to handle when it is clicked.
     */
    static final class Hit {
        final int x, y, w, h; final String action;
        Hit(int x, int y, int w, int h, String action) {
            this.x = x; this.y = y; this.w = w; this.h = h; this.action = action;
        }
        /**
         * The test is half-open: the left and top edges are inside, the right and bottom edges are
         * outside, so two rects that touch never both claim a border pixel.
         */
        boolean has(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    // state
    int boost, cal, score, stars, seconds, dominant = -1, budget, lvMin, lvMax, nextStar;
    /**
     * Flavor totals of the current order in FLAVOR order; five() always returns length 5, so the
     * fixed 0..4 loops stay in range.
     */
    int[] flav = new int[5];
    /**
     * order and orderIcons are parallel lists: load adds to both together, so index i in one
     * matches index i in the other.
     */
    final List<String> order = new ArrayList<>();
    final List<class_1799> orderIcons = new ArrayList<>();
    final List<Berry> berries = new ArrayList<>();
    final List<Recipe> recipes = new ArrayList<>();
    /**
     * Per-flavor power description from "W" lines; load never clears it, so an index keeps its
     * last text until a newer W line replaces it.
     */
    final String[] powers = {"", "", "", "", ""};
    /**
     * message is shown in the hint bubble while the current time is before messageUntil, in epoch
     * milliseconds.
     */
    String message; int messageColor; long messageUntil;
    /**
     * filter is -1 for All or else a flavor index; scrollB is the first shown row of the filtered
     * berry list.
     */
    int filter = -1, scrollB, scrollR;
    /**
     * Rebuilt every frame, so clicks only match what the last frame drew.
     */
    final List<Hit> hits = new ArrayList<>();
    /**
     * Tooltip for this frame; each hovered element overwrites it, and null shows none.
     */
    List<class_2561> tip;
    // last laid-out rects for the scroll wheel
    int berryX, berryY, berryW, berryH, recX, recY, recW, recH;

    static final String TIP = "The higher the Flavor Score a donut has, the stronger its effects will be!";

    /**
     * The snapshot is parsed at once, so the first frame already has data.
     */
    public DonutScreen(String snap) {
        super(class_2561.method_43470("Donut Kitchen"));
        load(snap);
    }

    // ── parsing ───────────────────────────────────────────────────────────────

    static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; } }

    /**
     * Missing trailing values stay 0 and extras are ignored, e.g. "3,,7" gives [3,0,7,0,0].
     */
    static int[] five(String s) {
        int[] a = new int[5]; String[] p = s.split(",");
        for (int i = 0; i < 5 && i < p.length; i++) a[i] = num(p[i]);
        return a;
    }

    /**
     * If method_12829 yields null for the id, class_1799.field_8037 is returned; rfItem skips
     * stacks whose method_7960 check is true.
     */
    static class_1799 stackOf(String itemId) {
        class_2960 id = class_2960.method_12829(itemId);
        return id == null ? class_1799.field_8037 : new class_1799(class_7923.field_41178.method_10223(id), 1);
    }

    /**
     * Text after the first colon, with every "_berry" removed and underscores made spaces, then
     * capitalised with " Berry" appended, e.g. "minecraft:sweet_berry" gives "Sweet Berry". An id
     * with no colon is used whole, and an empty result returns the raw id.
     */
    static String berryName(String itemId) {
        String name = itemId.substring(itemId.indexOf(':') + 1).replace("_berry", "").replace('_', ' ');
        return name.isEmpty() ? itemId : Character.toUpperCase(name.charAt(0)) + name.substring(1) + " Berry";
    }

    /**
     * Ties keep the lowest index because only a strictly larger value moves best, e.g. [0,4,4,1,0]
     * gives 1; a maximum of zero or less gives -1.
     */
    static int dominantOf(int[] f) {
        int best = 0; for (int i = 1; i < 5; i++) if (f[i] > f[best]) best = i;
        return f[best] > 0 ? best : -1;
    }

    /**
     * Replaces order, berries and recipes wholesale. Scalar stats change only if an "S" line is
     * present, and powers and message persist unless overwritten. The limit -1 keeps trailing
     * empty fields, so the per-tag length checks count real columns, and unknown tags are ignored.
     */
    void load(String snap) {
        order.clear(); orderIcons.clear(); berries.clear(); recipes.clear();
        for (String line : snap.split("\n")) {
            String[] p = line.split("\t", -1);
            if (p.length == 0) continue;
            switch (p[0]) {
                case "S" -> {
                    // Tag plus eleven values; a shorter S line is skipped whole and the old stats
                    // stay.
                    if (p.length < 12) break;
                    boost = num(p[1]); cal = num(p[2]); score = num(p[3]); stars = num(p[4]);
                    seconds = num(p[5]); flav = five(p[6]); dominant = num(p[7]);
                    budget = num(p[8]); lvMin = num(p[9]); lvMax = num(p[10]); nextStar = num(p[11]);
                }
                case "O" -> {
                    if (p.length < 2) break;
                    // Both lists grow together to keep their indices aligned.
                    order.add(p[1]); orderIcons.add(stackOf(p[1]));
                }
                case "B" -> {
                    if (p.length < 7) break;
                    Berry b = new Berry(); b.id = p[1]; b.owned = num(p[2]); b.left = num(p[3]);
                    b.flavors = five(p[4]); b.lv = num(p[5]); b.cal = num(p[6]);
                    b.icon = stackOf(b.id); b.name = berryName(b.id); b.dominant = dominantOf(b.flavors);
                    berries.add(b);
                }
                case "R" -> {
                    if (p.length < 11) break;
                    Recipe r = new Recipe(); r.index = num(p[1]); r.name = p[2]; r.stars = num(p[3]);
                    r.score = num(p[4]); r.boost = num(p[5]); r.cal = num(p[6]); r.seconds = num(p[7]);
                    // The dominant flavor comes from the snapshot and is not recomputed from
                    // flavors.
                    r.dominant = num(p[8]); r.ok = p[9].equals("1");
                    // Segments are split from the right with lastIndexOf, so the id may itself
                    // contain colons: "minecraft:apple:3:1" gives id "minecraft:apple", count 3,
                    // have 1.
                    for (String nd : p[10].split(";")) {
                        int c2 = nd.lastIndexOf(':');
                        int c1 = nd.lastIndexOf(':', c2 - 1);
                        // A segment with fewer than two colons is dropped; when c2 is -1, the
                        // search from -2 also yields -1, so the c1 test catches it.
                        if (c1 < 0 || c2 < 0) continue;
                        Need n = new Need(); n.id = nd.substring(0, c1);
                        n.count = num(nd.substring(c1 + 1, c2)); n.have = num(nd.substring(c2 + 1));
                        n.icon = stackOf(n.id); r.needs.add(n);
                    }
                    recipes.add(r);
                }
                case "W" -> {
                    if (p.length < 3) break;
                    // Indices outside 0..4 are ignored.
                    int i = num(p[1]); if (i >= 0 && i < 5) powers[i] = p[2];
                }
                case "M" -> {
                    if (p.length < 3) break;
                    // OR-ing in the alpha byte makes the given RGB opaque; the message lasts four
                    // seconds from when load ran.
                    message = p[1]; messageColor = 0xFF000000 | num(p[2]);
                    messageUntil = System.currentTimeMillis() + 4000;
                }
                default -> {}
            }
        }
    }

    // ── text helpers ──────────────────────────────────────────────────────────

    static class_5250 txt(String s, int rgb) {
        return class_2561.method_43470(s).method_10862(class_2583.field_24360.method_36139(rgb & 0xFFFFFF));
    }

    /**
     * Same colored literal as txt with one extra style flag set to TRUE; used for headings, values
     * and labels.
     */
    static class_5250 title(String s, int rgb) {
        return class_2561.method_43470(s)
                .method_10862(class_2583.field_24360.method_36139(rgb & 0xFFFFFF).method_10982(Boolean.TRUE));
    }

    /**
     * Negative input clamps to zero; 125 gives "2:05" and 59 gives "0:59".
     */
    static String time(int sec) {
        sec = Math.max(0, sec);
        return (sec / 60) + ":" + (sec % 60 < 10 ? "0" : "") + (sec % 60);
    }

    /**
     * Always five symbols: 3 gives ★★★☆☆, values above 5 fill all five and values below 1 fill
     * none.
     */
    static String starString(int stars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 5; i++) sb.append(i <= stars ? '★' : '☆');
        return sb.toString();
    }

    void rfText(class_332 g, String s, int x, int y, int color) {
        g.method_51433(field_22793, s, x, y, color, false);
    }

    /** Draws text at three-quarter scale. */
    void rfSmall(class_332 g, String s, int x, int y, int color) {
        // Push and pop keep the translate and scale from leaking. Text is drawn at the translated
        // origin, so x and y stay screen coordinates while glyphs shrink, which is why callers
        // multiply rfWidth by 0.75.
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0F);
        pose.method_22905(0.75F, 0.75F, 1.0F);
        g.method_51433(field_22793, s, 0, 0, color, false);
        pose.method_22909();
    }

    /**
     * Width at normal scale; callers scale it themselves for small or large text.
     */
    int rfWidth(String s) { return field_22793.method_1727(s); }

    /**
     * Items render at a 16-pixel base, so the scale is px/16, e.g. 56 gives 3.5; null or empty
     * stacks draw nothing.
     */
    void rfItem(class_332 g, class_1799 stack, int x, int y, int px) {
        if (stack == null || stack.method_7960()) return;
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0F);
        float s = px / 16F;
        pose.method_22905(s, s, 1.0F);
        g.method_51427(stack, 0, 0);
        pose.method_22909();
    }

    /** A bordered panel, optionally with a title bar and a gold rule under it. */
    void rfPanel(class_332 g, int x, int y, int w, int h, String header) {
        // The border is one pixel outside the given rect; the header bar is 16 tall and the gold
        // rule takes the next row, so content should start below y + 17.
        g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, PANEL_BORDER);
        g.method_25294(x, y, x + w, y + h, PANEL);
        if (header != null) {
            g.method_25294(x, y, x + w, y + 16, HEADER);
            g.method_25294(x, y + 16, x + w, y + 17, GOLD);
            g.method_51439(field_22793, title(header, 0xFFFFFF), x + 6, y + 3, 0xFFFFFFFF, false);
        }
    }

    /**
     * Same half-open test as Hit.has, on ints.
     */
    boolean rfIn(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Removes one character at a time until the text plus an ellipsis fits, stopping at one
     * character; text that already fits is returned without an ellipsis.
     */
    String rfTrim(String s, int maxW) {
        if (rfWidth(s) <= maxW) return s;
        while (s.length() > 1 && rfWidth(s + "…") > maxW) s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    /** Scanline-fills an argb polygon at half resolution. */
    void rfPolygon(class_332 g, double[] xs, double[] ys, int argb) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_22905(0.5F, 0.5F, 1.0F);
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double y : ys) { minY = Math.min(minY, 2 * y); maxY = Math.max(maxY, 2 * y); }
        int n = xs.length;
        for (int yy = (int) Math.floor(minY); yy <= (int) Math.ceil(maxY); yy++) {
            double cy = yy + 0.5;
            double[] xCross = new double[n];
            int cnt = 0;
            for (int i = 0; i < n; i++) {
                double ax = 2 * xs[i], ay = 2 * ys[i], bx = 2 * xs[(i + 1) % n], by = 2 * ys[(i + 1) % n];
                if ((ay <= cy && by > cy) || (by <= cy && ay > cy))
                    xCross[cnt++] = ax + (cy - ay) / (by - ay) * (bx - ax);
            }
            Arrays.sort(xCross, 0, cnt);
            for (int i = 0; i + 1 < cnt; i += 2)
                g.method_25294((int) Math.round(xCross[i]), yy, (int) Math.round(xCross[i + 1]), yy + 1, argb);
        }
        pose.method_22909();
    }

    /** Plots a line at half resolution, one pixel per step. */
    void rfLine(class_332 g, double x1, double y1, double x2, double y2, int argb) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_22905(0.5F, 0.5F, 1.0F);
        double steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) * 2;
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : i / steps;
            int px = (int) Math.round((x1 + (x2 - x1) * t) * 2);
            int py = (int) Math.round((y1 + (y2 - y1) * t) * 2);
            g.method_25294(px, py, px + 1, py + 1, argb);
        }
        pose.method_22909();
    }

    // ── frame ─────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // hits and tip are reset before anything is drawn so no stale rect from the previous
        // layout accepts a click.
        super.method_25394(g, mouseX, mouseY, partialTick);
        hits.clear(); tip = null;
        g.method_25296(0, 0, field_22789, field_22790, 0xC02A1A4A, 0xC0B0508A);

        final int MARGIN = 8, GAP = 8;
        // The berry panel takes 42 percent of the width and the right column takes the rest, e.g.
        // width 480 gives bw 202, ox 218, ow 254.
        int bx = MARGIN, bw = Math.round(field_22789 * 0.42F);
        int ox = bx + bw + GAP, ow = field_22789 - MARGIN - ox;
        int top = MARGIN, bottom = field_22790 - MARGIN;

        drawBerries(g, mouseX, mouseY, bx, top, bw, bottom - top);

        boolean msg = message != null && System.currentTimeMillis() < messageUntil;
        String hint = msg ? message
                : (order.isEmpty() ? "Pick 3 to 8 berries from your bag, then press Make Donut!" : TIP);
        // A bright green message is swapped for a darker green so it reads on the white bubble.
        int hintColor = msg ? (messageColor == 0xFF55FF55 ? 0xFF2E8B3A : messageColor) : TEXT;
        // The bubble starts 30 percent into the right column and runs to its right edge.
        int hintX = ox + Math.round(ow * 0.30F), hintW = ox + ow - hintX;
        List<String> lines = rfWrap(hint, hintW - 14);
        // Ten pixels per wrapped line plus ten of padding; an empty hint still gives a 10-pixel
        // bubble.
        int hintH = 10 * lines.size() + 10;
        g.method_25294(hintX - 1, top - 1, hintX + hintW + 1, top + hintH + 1, 0xFFCFC4B0);
        g.method_25294(hintX, top, hintX + hintW, top + hintH, 0xFFFFFFFF);
        // Five rows that widen downward, drawn left of the bubble near its bottom, form the white
        // speech tail.
        for (int i = 0; i < 5; i++) g.method_25294(hintX - 2 - i, top + hintH - 9 + i, hintX, top + hintH - 8 + i, 0xFFFFFFFF);
        for (int i = 0; i < lines.size(); i++) rfText(g, lines.get(i), hintX + 7, top + 6 + 10 * i, hintColor);

        // The preview and order card fill the space below the bubble.
        int preY = top + hintH + 6;
        int orderW = Math.round(ow * 0.56F);
        // The order card is half of the remaining height, clamped to 90..112 and anchored to the
        // bottom; the preview gets what is left above it minus a 6-pixel gap.
        int orderH = Math.min(112, Math.max(90, (bottom - preY) / 2));
        int orderY = bottom - orderH;
        drawOrderCard(g, mouseX, mouseY, ox, orderY, orderW, orderH);
        drawPreview(g, mouseX, mouseY, ox, preY, orderW, orderY - 6 - preY);

        int rx = ox + orderW + GAP, rw = ow - orderW - GAP;
        // The radar diameter is at least 40, bounded by the column width and by the vertical room
        // less 28 for the 22-tall button placed just above the circle.
        int diameter = Math.max(40, Math.min(rw - 2, bottom - preY - 28));
        drawMakeButton(g, mouseX, mouseY, rx, bottom - diameter - 26, rw, 22);
        drawProfile(g, mouseX, mouseY, rx + rw / 2.0, bottom - diameter / 2.0, diameter / 2.0);

        rfSmall(g, "Esc: close", MARGIN + 2, field_22790 - MARGIN + 1, 0xAAFFFFFF);
        // The tooltip is drawn last so it overlays every panel.
        if (tip != null) g.method_51434(field_22793, tip, mouseX, mouseY);
    }

    /**
     * Greedy word wrap on single spaces; a word wider than maxW gets its own line unbroken, and
     * empty text yields no lines.
     */
    List<String> rfWrap(String text, int maxW) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (rfWidth(candidate) > maxW && line.length() > 0) {
                lines.add(line.toString()); line = new StringBuilder(word);
            } else line = new StringBuilder(candidate);
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    // ── donut preview ─────────────────────────────────────────────────────────

    /** Picks the custom model number for a flavor mix: one for no flavor,
     *  one for a broad mix, one per flavor pair, otherwise one per dominant
     *  flavor. */
    static int modelFor(int[] f) {
        int total = 0;
        for (int x : f) total += x;
        if (total <= 0) return 7706;
        int strong = 0;
        // Integer cross-multiplication tests x/total >= 15 percent without fractions.
        for (int x : f) if (x * 100 >= total * 15) strong++;
        if (strong >= 4) return 7721;
        int best = 0;
        for (int i = 1; i < 5; i++) if (f[i] > f[best]) best = i;
        // A strong runner-up picks the model of that flavor pair.
        int second = -1;
        // Ties for second and third keep the lowest index.
        for (int i = 0; i < 5; i++) if (i != best && (second < 0 || f[i] > f[second])) second = i;
        int third = -1;
        for (int i = 0; i < 5; i++) if (i != best && i != second && (third < 0 || f[i] > f[third])) third = i;
        // A strong third flavor counts as a broad mix.
        if (third >= 0 && f[third] > 0 && f[third] * 2 >= f[best]) return 7721;
        if (second >= 0 && f[second] > 0 && f[second] * 2 >= f[best]) {
            // Pairs are numbered (0,1)=0, (0,2)=1 … (3,4)=9 by walking a < b in order, giving ten
            // models.
            int lo = Math.min(best, second), hi = Math.max(best, second), idx = 0;
            for (int a = 0; a < 5; a++)
                for (int b = a + 1; b < 5; b++, idx++)
                    if (a == lo && b == hi) return 7711 + idx; // 7711..7720
        }
        return 7701 + best;
    }

    /** A cookie whose custom_model_data is chosen from the flavor mix. */
    static class_1799 donutStack(int[] f) {
        // The component type is looked up by id; if it is absent, or any RuntimeException is
        // thrown, a plain cookie is returned.
        class_1799 stack = stackOf("minecraft:cookie");
        try {
            Object type = class_7923.field_49658.method_10223(
                    class_2960.method_60655("minecraft", "custom_model_data"));
            if (type != null) stack.method_57379(cast(type),
                    new class_9280(modelFor(f)));
        } catch (RuntimeException ignored) {}
        return stack;
    }

    /**
     * The registry lookup gives an untyped object, so this unchecked cast lets it be passed to
     * method_57379 with the class_9280 value.
     */
    @SuppressWarnings("unchecked")
    static <T> class_9331<T> cast(Object o) { return (class_9331<T>) o; }

    void drawPreview(class_332 g, int mouseX, int mouseY, int x, int y, int w, int h) {
        // Skipped below 30 pixels of height. With an empty order, the icon uses an all-zero mix,
        // which modelFor maps to its no-flavor model.
        if (h < 30) return;
        int dc = dominant >= 0 && dominant < 5 ? FCOL[dominant] : 0xFFFFFFFF;
        int icon = Math.min(56, h - 4);
        boolean empty = order.isEmpty();
        int ix = x + 4, iy = y + (h - icon) / 2;
        // The icon backdrop is the dominant color at low alpha, or a faint white when the order is
        // empty.
        g.method_25294(ix - 2, iy - 2, ix + icon + 2, iy + icon + 2, empty ? 0x30FFFFFF : (0x50000000 | (dc & 0xFFFFFF)));
        rfItem(g, donutStack(empty ? new int[5] : flav), ix, iy, icon);

        int tx = ix + icon + 10, ty = y + Math.max(0, (h - 64) / 2);
        if (empty) {
            rfText(g, "Hyperspace Donut", tx, ty + 4, 0xFFFFFFFF);
            rfText(g, rfTrim("Your donut will appear here.", x + w - tx), tx, ty + 18, 0xFFE0D6F0);
            return;
        }
        String pf = dominant >= 0 && dominant < 5 ? FLAVOR[dominant] + " " : "";
        int tw = x + w - tx;
        // rfFit falls back to the short title when the full one does not fit the text column.
        g.method_51439(field_22793, title(rfFit(tw, pf + "Hyperspace Donut", pf + "Donut"), dc), tx, ty, 0xFFFFFFFF, true);
        g.method_51439(field_22793, txt(starString(stars), GOLD), tx, ty + 12, 0xFFFFFFFF, true);
        g.method_51439(field_22793, txt(rfTrim("Rift time " + time(seconds), tw), 0xFFFFFF), tx, ty + 24, 0xFFFFFFFF, true);
        g.method_51439(field_22793, txt(rfFit(tw, "Pokémon Lv. " + lvMin + "-" + lvMax, "Lv. " + lvMin + "-" + lvMax), 0xE0D6F0), tx, ty + 34, 0xFFFFFFFF, true);
        int py = ty + 46;
        List<class_2561> powerTip = new ArrayList<>();
        // With no budget, only a notice and a hint tooltip are shown.
        if (budget <= 0) {
            // Without a power budget the card says so.
            g.method_51439(field_22793, txt(rfTrim("No Flavor Powers yet", tw), 0xE0D6F0), tx, py, 0xFFFFFFFF, true);
            powerTip.add(txt("Add more flavor to get Flavor Powers.", 0xAAAAAA));
        } else {
            // Flavor indices, strongest first.
            Integer[] ranked = {0, 1, 2, 3, 4};
            // Exchange sort of flavor indices by descending flav; a swap needs a strictly larger
            // value.
            for (int i = 0; i < 5; i++)
                for (int j = i + 1; j < 5; j++)
                    if (flav[ranked[j]] > flav[ranked[i]]) {
                        int t = ranked[i]; ranked[i] = ranked[j]; ranked[j] = t;
                    }
            // At most three chips are shown however large the budget is, e.g. budget 5 shows "up
            // to 3".
            int shown = Math.min(3, budget);
            g.method_51439(field_22793, txt(rfFit(tw, "Flavor Powers: up to " + shown,
                    "Powers: up to " + shown), 0xFFD24A), tx, py, 0xFFFFFFFF, true);
            powerTip.add(txt("Flavor Powers (up to " + shown + ", " + budget + " levels)", 0xFFD24A));
            powerTip.add(txt("Rolled from the strongest flavors when the donut is made:", 0xAAAAAA));
            int px = tx;
            for (int rank = 0; rank < 3; rank++) {
                int idx = ranked[rank];
                // Flavors at zero get neither a chip nor a tooltip line.
                if (flav[idx] <= 0) continue;
                String chip = FLAVOR[idx];
                // A chip is drawn only if it fits inside the preview box, but its tooltip line is
                // added either way.
                if (px + rfWidth(chip) <= x + w && py + 9 + 10 <= y + h) {
                    g.method_51439(field_22793, txt(chip, FCOL[idx]), px, py + 10, 0xFFFFFFFF, true);
                    px += rfWidth(chip) + 6;
                }
                powerTip.add(txt(" " + chip + ": " + powers[idx], FCOL[idx]));
            }
        }
        // The power tooltip covers the whole preview rect, not just the chips.
        if (rfIn(mouseX, mouseY, x, y, w, h)) tip = powerTip;
    }

    // ── order card: the 8 order slots and the stat boxes ──────────────────────

    public void drawOrderCard(class_332 g, int mouseX, int mouseY, int x, int y, int w, int h) {
        g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, PANEL_BORDER);
        g.method_25294(x, y, x + w, y + h, 0xFFFDF9F0);
        g.method_25294(x, y, x + w, y + 2, GOLD);
        g.method_51439(field_22793, title("Your Order", 0x3A3346), x + 6, y + 6, 0xFFFFFFFF, false);

        String clear = "✖ Clear";
        int cw = rfWidth(clear) + 8, cx = x + w - cw - 4;
        boolean ch = rfIn(mouseX, mouseY, cx, y + 4, cw, 12);
        g.method_25294(cx, y + 4, cx + cw, y + 16, ch ? 0xFFEF6A70 : (order.isEmpty() ? 0xFFD8CFC0 : RED));
        rfText(g, clear, cx + 4, y + 6, 0xFFFFFFFF);
        // The Clear hit is added even with an empty order; only its color changes.
        hits.add(new Hit(cx, y + 4, cw, 12, "clear"));

        // Slot size is (w - 10)/8 clamped to 12..24, e.g. w 142 gives 16; each box is slot - 2
        // wide, leaving a 2-pixel gap.
        int slot = Math.max(12, Math.min(24, (w - 10) / 8));
        int sx0 = x + 5, sy0 = y + 20;
        for (int i = 0; i < 8; i++) {
            int sx = sx0 + i * slot;
            boolean filled = i < order.size();
            boolean hov = filled && rfIn(mouseX, mouseY, sx, sy0, slot - 2, slot - 2);
            g.method_25294(sx, sy0, sx + slot - 2, sy0 + slot - 2, hov ? HOVER : (filled ? ROW : 0xFFEEE6D6));
            g.method_49601(sx, sy0, slot - 2, slot - 2, filled ? 0xFFD2C29E : 0xFFE2D8C6);
            if (filled) {
                int dim = Math.min(16, slot - 4);
                rfItem(g, orderIcons.get(i), sx + (slot - 2 - dim) / 2, sy0 + (slot - 2 - dim) / 2, dim);
                // Looks up the berry by id; 0 hides the badge, for example when the berry is gone
                // from the bag list.
                int lv = levelOf(order.get(i));
                if (lv > 0) {
                    class_4587 pose = g.method_51448();
                    pose.method_22903();
                    // Pushing z to 200 keeps the badge text in front of the item icon drawn just
                    // before.
                    pose.method_46416(0.0F, 0.0F, 200.0F);
                    rfSmall(g, "+" + lv, sx + slot - 2 - Math.round(rfWidth("+" + lv) * 0.75F) - 1, sy0 + slot - 9, 0xFF2F7FB8);
                    pose.method_22909();
                }
                // The slot index is sent, so removal is by position in the order.
                hits.add(new Hit(sx, sy0, slot - 2, slot - 2, "remove\t" + i));
                if (hov) {
                    List<class_2561> t = new ArrayList<>();
                    t.add(txt(berryName(order.get(i)), 0xFFFFFF));
                    t.add(txt("Click: remove", 0xFF7777));
                    tip = t;
                }
            }
        }

        // The two stat blocks.
        int by = sy0 + slot + 2, sw = (w - 14) / 2;
        // Each stat block is 22..26 tall, sized from half the space below the slots.
        int bh = Math.max(22, Math.min(26, (y + h - by - 6) / 2));
        rfStat(g, x + 5, by, sw, bh, "Level Boost", "Lv.+" + boost, 0xFF2F7FB8, mouseX, mouseY,
                "Pokémon in the rift: Lv. " + lvMin + "-" + lvMax);
        rfStat(g, x + 9 + sw, by, sw, bh, "Donut Energy", cal + " Cal.", 0xFFD2691E, mouseX, mouseY,
                "More calories = more time in Hyperspace (" + time(seconds) + ")");

        // The Flavor Score box under them.
        int sy2 = by + bh + 3, sh = Math.min(bh, y + h - sy2 - 4);
        if (sh < 16) return;
        g.method_25294(x + 5, sy2, x + w - 5, sy2 + sh, 0xFFFFFFFF);
        g.method_49601(x + 5, sy2, w - 10, sh, 0xFFE2D6BE);
        g.method_25294(x + 5, sy2, x + 7, sy2 + sh, 0xFFB8860B);
        rfSmall(g, "Flavor Score", x + 10, sy2 + 3, GRAY);
        g.method_51439(field_22793, title(String.valueOf(score), 0x3A3346), x + 10, sy2 + sh - 11, 0xFFFFFFFF, false);
        String st = starString(stars);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        // The stars are drawn at 1.5 scale, so their width is multiplied by 1.5 to right-align
        // them 9 pixels from the edge.
        pose.method_46416(x + w - 9 - rfWidth(st) * 1.5F, sy2 + (sh - 12) / 2 + 1, 0.0F);
        pose.method_22905(1.5F, 1.5F, 1.0F);
        g.method_51433(field_22793, st, 0, 0, GOLD, false);
        pose.method_22909();
        if (rfIn(mouseX, mouseY, x + 5, sy2, w - 10, sh)) {
            List<class_2561> t = new ArrayList<>();
            t.add(txt("Flavor Score: " + score + "  " + st, 0xFFD24A));
            t.add(txt(nextStar > 0 ? "Next star at " + nextStar : "The higher the score, the stronger the donut!", 0xAAAAAA));
            tip = t;
        }
    }

    /**
     * Measures the full text as a styled title; if it fits it is returned untouched, otherwise the
     * short variant is trimmed to maxW.
     */
    String rfFit(int maxW, String full, String shortVariant) {
        return field_22793.method_27525(title(full, 0)) <= maxW ? full : rfTrim(shortVariant, maxW);
    }

    /** The same color at three-quarter brightness, fully opaque. */
    static int darker(int rgb) {
        // Each channel is scaled by 3/4 with integer division, e.g. 0xFFE8505B gives 0xFFAE3C44.
        return 0xFF000000
                | (((rgb >> 16) & 0xFF) * 3 / 4) << 16
                | (((rgb >> 8) & 0xFF) * 3 / 4) << 8
                | (rgb & 0xFF) * 3 / 4;
    }

    /**
     * Linear search; the first berry with that id wins, and 0 is returned when none matches.
     */
    int levelOf(String id) {
        for (Berry b : berries) if (b.id.equals(id)) return b.lv;
        return 0;
    }

    void drawMakeButton(class_332 g, int mouseX, int mouseY, int x, int y, int w, int h) {
        // Three berries enable the button; below that it is greyed and its label shows progress
        // such as "(1/3)".
        boolean ok = order.size() >= 3;
        boolean hov = rfIn(mouseX, mouseY, x, y, w, h);
        g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0xFFCFC4B0);
        g.method_25294(x, y, x + w, y + h, ok ? (hov ? HOVER : 0xFFFFFFFF) : 0xFFE9E2D6);
        // the plus box, green once the order is big enough
        int bh = h - 8, bx = x + 5, by = y + 4;
        g.method_25294(bx, by, bx + bh, by + bh, ok ? GREEN : 0xFFB5AEA2);
        rfText(g, "+", bx + (bh - rfWidth("+")) / 2 + 1, by + (bh - 8) / 2 + 1, 0xFFFFFFFF);
        class_5250 label = title(rfTrim(ok ? "Make Donut" : "Make Donut (" + order.size() + "/3)", w - bh - 14),
                ok ? 0x3A3346 : 0x9A93A0);
        g.method_51439(field_22793, label, bx + bh + 6, y + (h - 8) / 2, 0xFFFFFFFF, false);
        // The bake hit is added even when the button is greyed, so the click is still sent.
        hits.add(new Hit(x, y, w, h, "bake"));
    }

    // ── the flavor radar ──────────────────────────────────────────────────────

    void drawProfile(class_332 g, int mouseX, int mouseY, double cx, double cy, double R) {
        // Two 48-sided circles, the second at 93 percent radius, form a ring; the flavor pentagon
        // sits inside at 0.56R (at least 10) and is shifted 4 pixels down.
        int n = 48;
        double[] hx = new double[n], hy = new double[n];
        for (int i = 0; i < n; i++) {
            double a = Math.PI * 2 * i / n;
            hx[i] = cx + Math.cos(a) * R; hy[i] = cy + Math.sin(a) * R;
        }
        rfPolygon(g, hx, hy, 0xF0F6BFD0);
        for (int i = 0; i < n; i++) {
            double a = Math.PI * 2 * i / n;
            hx[i] = cx + Math.cos(a) * R * 0.93; hy[i] = cy + Math.sin(a) * R * 0.93;
        }
        rfPolygon(g, hx, hy, 0xF0FAD4DF);
        int size = (int) Math.max(10, R * 0.56);
        // The scale is at least 100, so values up to 100 plot absolutely; above that, all axes
        // scale to the largest, e.g. 50 with a max of 200 reaches a quarter of the way out.
        int max = 100;
        for (int f : flav) max = Math.max(max, f);
        double[] bx = new double[5]; double[] by = new double[5];
        for (int i = 0; i < 5; i++) {
            double a = Math.toRadians(-90 + 72 * i);
            bx[i] = cx + Math.cos(a) * size; by[i] = cy + 4 + Math.sin(a) * size;
        }
        double baseY = cy + 4;
        rfPolygon(g, bx, by, 0xFF2E2848);
        // web rings, then the five spokes
        for (int ring = 1; ring <= 2; ring++) {
            // Web rings at one third and two thirds of the pentagon size.
            double k = ring / 3.0;
            for (int i = 0; i < 5; i++) {
                int j = (i + 1) % 5;
                rfLine(g, cx + (bx[i] - cx) * k, baseY + (by[i] - baseY) * k, cx + (bx[j] - cx) * k, baseY + (by[j] - baseY) * k, 0xFF4E4676);
            }
        }
        for (int i = 0; i < 5; i++) rfLine(g, cx, baseY, bx[i], by[i], 0xFF4E4676);
        // the flavor shape, in the dominant flavor's color
        double[] px = new double[5], py = new double[5]; boolean any = false;
        for (int o = 0; o < 5; o++) {
            // Points are stored by vertex, not flavor, so the polygon walks corners in angular
            // order; storing by flavor would join non-adjacent corners into a crossed star.
            int i = VERTEX[o];
            double t = Math.min(1.0, (double) flav[o] / max);
            if (flav[o] > 0) any = true;
            px[i] = cx + (bx[i] - cx) * t;
            py[i] = baseY + (by[i] - baseY) * t;
        }
        if (any) {
            rfPolygon(g, px, py, (dominant >= 0 && dominant < 5 ? FCOL[dominant] : 0xFFFFFFFF) & 0xFFFFFF | 0xD0000000);
            for (int i = 0; i < 5; i++) rfLine(g, px[i], py[i], px[(i + 1) % 5], py[(i + 1) % 5], 0xFFFFFFFF);
        }
        for (int o = 0; o < 5; o++) {
            double a = Math.toRadians(-90 + 72 * VERTEX[o]);
            int x = (int) Math.round(cx + Math.cos(a) * (size + 6));
            int y = (int) Math.round(baseY + Math.sin(a) * (size + 6));
            String name = FLAVOR[o], num = String.valueOf(flav[o]);
            int nw = rfWidth(name);
            // Labels on the right start after the point, labels on the left end before it,
            // near-vertical ones are centered, and the top one is lifted to clear the web.
            int lx = Math.cos(a) > 0.3 ? x + 2 : (Math.cos(a) < -0.3 ? x - nw - 2 : x - nw / 2);
            int ly = Math.sin(a) < -0.9 ? y - 18 : y - 9;
            // The flavor name in a darker shade of its color.
            g.method_51439(field_22793, title(name, darker(FCOL[o])), lx, ly, 0xFFFFFFFF, false);
            // The value centered below it, darker for the dominant flavor.
            int nx = lx + (nw - rfWidth(num)) / 2;
            g.method_51439(field_22793, title(num, dominant == o ? 0x3A3346 : 0x5A5366), nx, ly + 9, 0xFFFFFFFF, false);
        }
        // 0.375 is half of the 0.75 small-text scale, which centers the caption under the radar.
        rfSmall(g, "Flavor Profile", (int) (cx - rfWidth("Flavor Profile") * 0.375), (int) (cy + R * 0.78), 0xFFB07A90);
    }

    // ── scrollbar ─────────────────────────────────────────────────────────────

    void rfScrollBar(class_332 g, int x, int y, int h, int scroll, int visible, int total) {
        g.method_25294(x, y, x + 2, y + h, 0x40000000);
        // Tab height is proportional to visible/total with a minimum of 10; its offset is
        // proportional to scroll over the maximum scroll. For example, h 100, visible 5, total 20
        // and scroll 15 give tabH 25 and tabY y + 75.
        int tabH = Math.max(10, h * visible / total);
        int tabY = y + (h - tabH) * scroll / Math.max(1, total - visible);
        g.method_25294(x, tabY, x + 2, tabY + tabH, 0xFF7A6FA0);
    }

    // ── left panel: berries ───────────────────────────────────────────────────

    void drawBerries(class_332 g, int mouseX, int mouseY, int px, int py, int pw, int ph) {
        rfPanel(g, px, py, pw, ph, "All Berries");
        // Recorded for the wheel handler, which runs between frames.
        berryX = px; berryY = py; berryW = pw; berryH = ph;
        String count = berries.size() + " kinds";
        rfText(g, count, px + pw - 6 - rfWidth(count), py + 4, 0xFFCFC6E6);

        int fy = py + 20, fx = px + 4, fbw = (pw - 8) / 6;
        String[] names = {"All", "Spicy", "Fresh", "Sweet", "Bitter", "Sour"};
        for (int i = 0; i < 6; i++) {
            // Button 0 carries filter value -1 (All), and buttons 1..5 carry flavor indices 0..4.
            int value = i - 1, dc = value < 0 ? HEADER : FCOL[value];
            boolean on = filter == value;
            int cx = fx + i * fbw;
            boolean hov = rfIn(mouseX, mouseY, cx, fy, fbw - 2, 12);
            g.method_25294(cx, fy, cx + fbw - 2, fy + 12, on ? dc : (hov ? 0xFFEDE4D2 : 0xFFE4DACA));
            String label = rfTrim(names[i], fbw - 6);
            rfText(g, label, cx + (fbw - 2 - rfWidth(label)) / 2, fy + 2, on ? 0xFFFFFFFF : (value < 0 ? TEXT : dc));
            hits.add(new Hit(cx, fy, fbw - 2, 12, "filter\t" + value));
        }

        // Narrow screens use 13-pixel flavor cells instead of 15.
        int slot = field_22789 < 560 ? 13 : 15, calW = 22, lvW = calW;
        // Columns are laid out right to left: Cal. 24 pixels in from the edge, Lv. Boost 22 wide
        // before it, then five flavor cells.
        int calX = px + pw - 6 - 24, lvX = calX - lvW, graphX = lvX - 4 - slot * 5;
        int hy = py + 35;
        for (int i = 0; i < 5; i++)
            g.method_25294(graphX + i * slot + 4, hy + 2, graphX + i * slot + 11, hy + 7, FCOL[i]);
        rfSmall(g, "Lv. Boost", lvX - 6, hy + 1, GRAY);
        rfSmall(g, "Cal.", calX + 8, hy + 1, GRAY);

        List<Berry> visible = new ArrayList<>();
        for (Berry b : berries) if (filter < 0 || b.dominant == filter) visible.add(b);
        // Rows are 20 pixels tall and at least one row fits; e.g. ph 200 gives 153/20 = 7 rows.
        int rowH = 20, top = py + 45, max = Math.max(1, (ph - 47) / rowH);
        // Clamped every frame, so wheel overshoot or a shorter filtered list is corrected before
        // rows are drawn.
        scrollB = Math.max(0, Math.min(scrollB, Math.max(0, visible.size() - max)));
        if (visible.isEmpty())
            rfText(g, rfTrim(berries.isEmpty() ? "You have no berries. Pick some from berry trees!"
                    : "No berry of this flavor.", pw - 12), px + 6, top + 6, GRAY);
        for (int i = 0; i < max && scrollB + i < visible.size(); i++) {
            Berry b = visible.get(scrollB + i);
            int ry = top + i * rowH;
            boolean hov = rfIn(mouseX, mouseY, px + 2, ry, pw - 4, rowH - 1);
            // A berry with none left is greyed and gets no hover highlight, but its hit is still
            // added.
            boolean none = b.left <= 0;
            g.method_25294(px + 2, ry, px + pw - 2, ry + rowH - 1, hov && !none ? HOVER : (i % 2 == 0 ? ROW : ROW_ALT));
            rfItem(g, b.icon, px + 5, ry + 2, 16);
            String qty = "×" + b.left;
            class_4587 pose = g.method_51448();
            pose.method_22903();
            pose.method_46416(0.0F, 0.0F, 200.0F);
            // The count is right-aligned at x + 21 over the icon corner and lifted to z 200 above
            // it.
            rfSmall(g, qty, px + 21 - Math.round(rfWidth(qty) * 0.75F), ry + 13, none ? RED : 0xFF5A5366);
            pose.method_22909();
            int nameW = Math.max(10, (graphX - (px + 26)) - 4);
            rfText(g, rfTrim(b.name, nameW), px + 26, ry + 6, none ? GRAY : TEXT);
            for (int f = 0; f < 5; f++) {
                int cx = graphX + f * slot;
                boolean has = b.flavors[f] > 0;
                g.method_25294(cx + 1, ry + 4, cx + slot - 1, ry + 15, has ? FCOL[f] : 0xFFE6E0D6);
                String num = String.valueOf(b.flavors[f]);
                int nx = cx + (slot - Math.round(rfWidth(num) * 0.75F)) / 2;
                rfSmall(g, num, nx, ry + 7, has ? 0xFFFFFFFF : 0xFFB8B0A4);
            }
            rfText(g, "+" + b.lv, lvX + 4, ry + 6, 0xFF2F7FB8);
            rfText(g, String.valueOf(b.cal), calX + 4, ry + 6, 0xFFD2691E);
            if (hov) {
                List<class_2561> t = new ArrayList<>();
                t.add(txt(b.name, 0xFFFFFF));
                class_5250 flavors = txt("", 0xAAAAAA);
                for (int f = 0; f < 5; f++)
                    if (b.flavors[f] > 0) flavors.method_10852(txt(FLAVOR[f] + " " + b.flavors[f] + "  ", FCOL[f]));
                t.add(flavors);
                t.add(txt("Lv. Boost +" + b.lv + "  ·  " + b.cal + " Cal.", 0xAAAAAA));
                // "(n left)" appears only when some of the stack is already in the order.
                t.add(txt("In your bag: " + b.owned + (b.left < b.owned ? "  (" + b.left + " left)" : ""), 0xAAAAAA));
                t.add(none ? txt("All of them are in your order", 0x888888)
                        : txt("Click: add  ·  Shift-click: add max", 0x55FF55));
                tip = t;
            }
            // The click handler appends a shift flag to this action.
            hits.add(new Hit(px + 2, ry, pw - 4, rowH - 1, "add\t" + b.id));
        }
        if (visible.size() > max) rfScrollBar(g, px + pw - 3, top, ph - 47, scrollB, max, visible.size());
    }

    /**
     * One stat tile: a colored left stripe, a small label, a titled value and a hover tooltip
     * pairing label and value with tipText.
     */
    void rfStat(class_332 g, int x, int y, int w, int h, String label, String value, int base, int mouseX, int mouseY, String tipText) {
        g.method_25294(x, y, x + w, y + h, 0xFFFFFFFF);
        g.method_49601(x, y, w, h, 0xFFE2D6BE);
        g.method_25294(x, y, x + 2, y + h, base);
        rfSmall(g, label, x + 5, y + 3, GRAY);
        g.method_51439(field_22793, title(value, base), x + 5, y + 11, 0xFFFFFFFF, false);
        if (rfIn(mouseX, mouseY, x, y, w, h)) {
            List<class_2561> t = new ArrayList<>();
            t.add(txt(label + ": " + value, 0xFFFFFF));
            t.add(txt(tipText, 0xAAAAAA));
            tip = t;
        }
    }

    // ── input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Only the left button is handled. Hits are searched from the newest, so the last drawn
        // rect wins an overlap, and the first match consumes the click. Filter clicks stay local
        // and reset scrolling; add gets "\t1" when method_25442 is true and "\t0" otherwise, and
        // other actions go out verbatim.
        if (btn == 0) {
            for (int i = hits.size() - 1; i >= 0; i--) {
                Hit h = hits.get(i);
                if (!h.has(mx, my)) continue;
                if (h.action.startsWith("filter\t")) {
                    filter = Integer.parseInt(h.action.substring(7)); scrollB = 0;
                } else if (h.action.startsWith("add\t")) {
                    RiftsClient.send(h.action + (method_25442() ? "\t1" : "\t0"));
                } else {
                    RiftsClient.send(h.action);
                }
                return true;
            }
        }
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // Scrolling up moves one row toward the top; the bound is enforced by the clamp in the
        // next drawBerries.
        int d = sy > 0 ? -1 : sy < 0 ? 1 : 0;
        if (mx >= berryX && mx < berryX + berryW && my >= berryY && my < berryY + berryH) scrollB += d;
        else if (mx >= recX && mx < recX + recW && my >= recY && my < recY + recH) scrollR += d;
        return true;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25432() {
        // "close" is sent before the base class runs its own teardown.
        RiftsClient.send("close");
        super.method_25432();
    }
}
