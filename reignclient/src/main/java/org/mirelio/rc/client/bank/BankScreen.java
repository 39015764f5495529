/*
 * Draws a bank terminal inside a scaled device frame and turns clicks, wheel scrolls and one key
 * into moves between an account summary and one account's detail. Each frame, rendering builds a
 * Layout from the current virtual size. It draws the frame, a pill-shaped title banner and
 * either the account cards or one full card, reading accounts from BankClient.menu. While drawing
 * it records clickable regions in hits, which the mouse handler later tests, so clicks always act
 * on the regions of the last rendered frame. The open and scroll fields are the only navigation
 * state and are reset together whenever the page changes.
 */
package org.mirelio.rc.client.bank;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;
import org.mirelio.rc.client.FixedScale;
import org.mirelio.rc.net.BankProtocol;

/**
 * The bank terminal: one rounded, shadowed card per account inside a device frame,
 * balance on the right, name on the left and the latest transactions below. Clicking
 * a card opens that account with its full history; the title banner leads back.
 */
public final class BankScreen extends class_437 {
    private static final class_2960 FRAME = class_2960.method_60655("reignclient", "textures/gui/radar_frame.png");
    // Panel palette (ARGB).
    private static final int BACKGROUND = -724772;
    private static final int CARD = -1;
    private static final int CARD_HOVER = -788741;
    private static final int DARK = -14935010;
    private static final int GREY = -8750464;
    private static final int BLUE = -13671496;
    private static final int NAVY = -13744543;
    private static final int NAVY_HOVER = -12756358;
    /**
     * Same value as BACKGROUND; the banner title uses this one.
     */
    private static final int CREAM = -724772;
    private static final int LINE = -1644822;
    private static final int BAR = -7697776;

    /**
     * Clickable rectangle recorded while rendering; action is one of the A_ codes and arg carries
     * the account index for A_CARD. Right and bottom edges are exclusive, so regions sharing an
     * edge never both match a point.
     */
    private record Hit(int x1, int y1, int x2, int y2, int action, int arg) {
        boolean in(double px, double py) { return px >= x1 && px < x2 && py >= y1 && py < y2; }
    }

    /**
     * Action codes stored in Hit.action; only A_BACK and A_CARD have a case in the click handler.
     */
    private static final int A_CARD = 1, A_BACK = 2, A_LIST = 3;
    private static final int CARD_ROWS = 3;

    /**
     * Rebuilt on every render and read by the mouse handler; insertion order matters because
     * clicks test the newest entries first.
     */
    private final List<Hit> hits = new ArrayList<>();
    private int open = -1;   // -1 = summary, 0..n = account detail
    /**
     * Both are in virtual pixels; maxScroll is recomputed from the content height on each render
     * and bounds wheel scrolling between frames.
     */
    private int scroll, maxScroll; // the card list scrolls when the accounts overflow
    // Frame texture size, the screen area inside it and the round close gem.
    private static final int TEX_W = 390, TEX_H = 700;
    private static final int SCR_X = 107, SCR_Y = 114, SCR_W = 176, SCR_H = 312;
    private static final float GEM_X = 194.5f, GEM_Y = 463.5f, GEM_R = 21.0f;
    private static final int CUT_Y = 604;

    @Override
    public boolean method_25421() {
        return false;
    }

    /** The screen is laid out against a fixed 540 pixel tall virtual height. */
    private float scaleFactor() {
        return FixedScale.factor(this.field_22790, 540.0f);
    }

    private int virtualWidth() {
        return FixedScale.virtual(this.field_22789, scaleFactor());
    }

    private int virtualHeight() {
        return FixedScale.virtual(this.field_22790, scaleFactor());
    }
    /** Slight downscale so the whole device always fits on screen. */
    private static final float DOWNSCALE = 0.95f;

    public BankScreen() { super(class_2561.method_43470("Bank")); }

    /** All device geometry derived from the current device scale. */
    private record Layout(
            int fx, int fy, int fw, int fh,        // frame
            float t,                                // text scale
            int vx, int vy, int vw, int vh,        // screen card-list area
            int bannerY, int bannerH,              // title banner
            int top,                               // first row y
            int closeX, int closeY, int closeS) {  // round close button
        boolean onClose(double mx, double my) { return mx >= closeX && mx < closeX + closeS && my >= closeY && my < closeY + closeS; }
    }

    private Layout layout() {
        int vw = virtualWidth();
        // Worked example for a virtual height of 508: s = 0.95, so fw = round(370.5) = 371, k =
        // max(2, round(3.8)) = 4, vw2 = round(167.2) - 8 = 159 and t = min(0.75, 159/170) = 0.75.
        float s = virtualHeight() / 508.0f * DOWNSCALE;
        int fw = Math.round(TEX_W * s), fh = Math.round(TEX_H * s);
        int fx = (vw - fw) / 2, fy = 2;
        // k insets the list area from the frame's screen opening on every side, never by less than
        // 2 px.
        int k = Math.max(2, Math.round(4 * s));
        int vx = fx + Math.round(SCR_X * s) + k;
        int vy = fy + Math.round(SCR_Y * s) + k;
        int vw2 = Math.round(SCR_W * s) - 2 * k;
        int vh = Math.round(SCR_H * s) - 2 * k;
        float t = Math.max(0.5f, Math.min(0.75f, vw2 / 170.0f));
        // At t = 0.75 the banner height is round(6.75) + 6 = 13.
        int bh = Math.round(9 * t) + 6;
        int by = vy + 5;
        // The close button is a square of side 2R centred on the gem point; with s = 0.95, R =
        // round(19.95) = 20, giving a 40 px square.
        int R = Math.max(4, Math.round(GEM_R * s));
        int cx = (int) Math.floor(fx + GEM_X * s), cy = (int) Math.floor(fy + GEM_Y * s);
        // Card content starts 4 px below the banner bottom.
        return new Layout(fx, fy, fw, fh, t, vx, vy, vw2, vh, by, bh, by + bh + 4, cx - R, cy - R, R * 2);
    }

    /** The frame leaves a transparent notch at the screen area; fill it behind the
     *  (scaled) artwork so the accounts show through. */
    private void drawDevice(class_332 g, Layout l, int mx, int my) {
        // k maps texture pixels to the drawn frame size; the backdrop's corners are floored and
        // ceiled outward so rounding never leaves a gap at the artwork's opening.
        float k = l.fw / (float) TEX_W;
        g.method_25294(l.fx + (int) Math.floor(104 * k), l.fy + (int) Math.floor(111 * k),
                l.fx + (int) Math.ceil(286 * k), l.fy + (int) Math.ceil(432 * k), BACKGROUND);
        // Drawn after the backdrop so the artwork covers it everywhere except the notch.
        g.method_25293(FRAME, l.fx, l.fy, l.fw, l.fh, 0, 0, TEX_W, TEX_H, TEX_W, TEX_H);
        if (l.onClose(mx, my)) {
            int R = l.closeS / 2;
            // Hover highlight over the close gem, drawn after the frame so it sits above the
            // artwork.
            disc(g, l.closeX + R, l.closeY + R, R, 0x60FFFFFF);
        }
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        // Mouse coordinates are divided by the same factor as the layout so hover tests share its
        // virtual pixel space; try/finally makes FixedScale.end run even if drawing throws.
        float s = scaleFactor();
        FixedScale.begin(g, s);
        try {
            renderScaled(g, (int) (mx / s), (int) (my / s));
        } finally {
            FixedScale.end(g);
        }
    }

    private void renderScaled(class_332 g, int mx, int my) {
        // Clearing here means the click handler only ever sees regions from the most recent frame.
        hits.clear();
        Layout l = layout();
        drawDevice(g, l, mx, my);

        BankProtocol.Menu menu = BankClient.menu;
        List<BankProtocol.Account> list = menu == null ? List.of() : menu.accounts();
        // If the account list shrank since a card was opened, fall back to the summary before the
        // title calls list.get(open).
        if (open >= list.size()) open = -1;
        int left = l.vx + 6, right = l.vx + l.vw - 6;
        boolean summary = open < 0;
        String title = summary ? "Bank" : "<  " + list.get(open).name();
        float textScale = l.t; // page title and card text share the menu text scale
        // The banner is the title width plus 16 px; rr is half its height so the two end discs
        // form a pill.
        int tw = width(title, textScale, true), pad = 16, h = l.bannerH, rr = h / 2;
        int bw = tw + pad, bx = l.vx + (l.vw - bw) / 2, by = l.bannerY;
        // On an account page the title banner is the back button.
        boolean hot = !summary && mx >= bx && mx < bx + bw && my >= by && my < by + h;
        int col = hot ? NAVY_HOVER : NAVY;
        // The middle strip spans between the disc centres; the right centre is shifted 1 px left
        // because disc rows are inclusive, so the right cap ends exactly at bx + bw.
        g.method_25294(bx + rr, by, bx + bw - rr, by + h, col);
        disc(g, bx + rr, by + rr, rr, col);
        disc(g, bx + bw - rr - 1, by + rr, rr, col);
        text(g, title, bx + (bw - width(title, textScale, true)) / 2, by + rr - Math.round(3 * textScale), CREAM, textScale, true);
        // The banner hit is registered only on detail pages, so on the summary the banner does
        // nothing when clicked.
        if (!summary) hits.add(new Hit(bx, by, bx + bw, by + h, A_BACK, 0));

        // Account holder, right of the title.
        if (menu != null && !menu.owner().isEmpty()) {
            String owner = menu.owner();
            // The owner name is drawn only when more than 10 px remain right of the banner; it is
            // shrunk by fit first and ellipsized only if still too wide.
            int ox = bx + bw + 4, avail = right - ox;
            float s = l.t * 0.75f;
            if (avail > 10) {
                float scale = fit(owner, s, avail, false);
                text(g, ellipsize(owner, scale, avail, false), ox, by + rr - Math.round(3 * scale), DARK, scale, false);
            }
        }

        int viewTop = l.top, viewBot = l.vy + l.vh - 4;
        // List-wide hit with no case in the click switch; card hits are added after it and so are
        // tested before it.
        hits.add(new Hit(l.vx, viewTop, l.vx + l.vw, viewBot, A_LIST, 0));

        FixedScale.scissor(g, scaleFactor(), l.vx, viewTop, l.vx + l.vw, viewBot);
        int total;
        // total is the content height in virtual pixels; the placeholder texts count as zero so no
        // scroll bar appears.
        if (menu == null) { text(g, "Loading...", left + 2, viewTop + 4, GREY, l.t * 0.85f, false); total = 0; }
        else if (list.isEmpty()) { text(g, "No currency.", left + 2, viewTop + 4, GREY, l.t * 0.85f, false); total = 0; }
        else if (summary) total = renderList(g, l, list, left, right, viewTop - scroll, mx, my, viewTop, viewBot);
        else total = renderDetail(g, l, list.get(open), left, right, viewTop - scroll);
        g.method_44380();

        // Scroll bar when content overflows.
        maxScroll = Math.max(0, total - (viewBot - viewTop));
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        if (maxScroll > 0) {
            // Thumb length is proportional to the visible fraction and at least 10 px: 200 * 200 /
            // 400 = 100. Its top moves linearly from viewTop at scroll 0 to viewBot - th at
            // maxScroll.
            int sx = l.vx + l.vw - 3, th = Math.max(10, (viewBot - viewTop) * (viewBot - viewTop) / Math.max(1, total));
            int sy = viewTop + (viewBot - viewTop - th) * scroll / maxScroll;
            g.method_25294(sx, sy, sx + 2, sy + th, 0xFFC9C3A8);
        }

        if (l.onClose(mx, my)) tooltip(g, "Close", mx, my);
    }

    // ── Cards ──────────────────────────────────────────────────────────

    private int renderList(class_332 g, Layout l, List<BankProtocol.Account> list, int left, int right, int top, int mx, int my, int viewTop, int viewBot) {
        int y = top;
        for (int i = 0; i < list.size(); i++) {
            BankProtocol.Account a = list.get(i);
            // Summary cards show at most three history rows each.
            int h = cardHeight(l, Math.min(CARD_ROWS, a.history().size()));
            // Hover and hit bounds are clipped to the viewport, so a card scrolled half out of
            // view only reacts over its visible part.
            boolean hover = mx >= left && mx < right && my >= Math.max(y, viewTop) && my < Math.min(y + h, viewBot);
            card(g, l, a, left, right, y, h, hover, Math.min(CARD_ROWS, a.history().size()), false);
            hits.add(new Hit(left, Math.max(y, viewTop), right, Math.min(y + h, viewBot), A_CARD, i));
            // 5 px gap between cards; the returned height includes the gap after the last card.
            y += h + 5;
        }
        return y - top;
    }

    private int renderDetail(class_332 g, Layout l, BankProtocol.Account a, int left, int right, int top) {
        // The detail card is sized for the whole history and relies on scrolling when it is taller
        // than the viewport.
        int h = cardHeight(l, a.history().size());
        card(g, l, a, left, right, top, h, false, a.history().size(), true);
        return h + 4;
    }

    private int rowH(Layout l) { return Math.round(16 * l.t); }

    /**
     * Title line, accent bar, spacing and rows; zero rows still reserve one row for the
     * empty-history text. At t = 0.75: 9 + 2 + 5 + 5 + 3 * 12 + 4 = 61 px for three rows, 37 px
     * for none.
     */
    private int cardHeight(Layout l, int rows) {
        return Math.round(12 * l.t) + Math.max(2, Math.round(3 * l.t)) + Math.round(7 * l.t) + 5 + Math.max(1, rows) * rowH(l) + 4;
    }

    /** One account card: shadow, panel, text, a short accent bar, and rows. */
    private void card(class_332 g, Layout l, BankProtocol.Account a, int left, int right, int y, int h, boolean hover, int rows, boolean full) {
        int sh = 0xFFDCD6BE;
        // The shadow is the same rounded shape grown by 1 px on every side.
        roundRect(g, left - 1, y - 1, right + 1, y + h + 1, sh);
        roundRect(g, left, y, right, y + h, hover ? CARD_HOVER : CARD);
        int l2 = left + 6, r2 = right - 6, core = r2 - l2, ty = y + 5;
        float balScale = l.t * 0.95f;
        // The balance gets at most half the inner width, shrunk by fit; the name then gets the
        // rest minus a 6 px gap and is ellipsized.
        int balW = width(a.balance(), balScale, true), all = core / 2;
        balScale = fit(a.balance(), balScale, all, true);
        balW = width(a.balance(), balScale, true);
        text(g, a.balance(), r2 - balW, ty, BLUE, balScale, true);
        String name = ellipsize(a.name(), l.t * 0.95f, core - balW - 6, true);
        text(g, name, l2, ty, DARK, l.t * 0.95f, true);
        int spark = ty + Math.round(12 * l.t);
        float meta = l.t * 0.70f;
        // The accent bar is right-aligned, at least 14 px wide or a fifth of the inner width,
        // whichever is larger.
        int sparkW = Math.max(14, core / 5), sparkH = Math.max(2, Math.round(3 * l.t));
        roundBar(g, r2 - sparkW, spark, r2, spark + sparkH, BLUE);
        int ry = spark + sparkH + Math.round(7 * l.t);
        // One-pixel separator 2 px above the first row.
        g.method_25294(l2, ry - 2, r2, ry - 1, LINE);
        List<BankProtocol.Tx> hist = a.history();
        if (hist.isEmpty()) { text(g, "No transactions yet", l2, ry + Math.round(4 * l.t), GREY, meta, false); return; }
        // Formats in the default time zone; t.time() is passed to Date as epoch milliseconds.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM");
        int avail = Math.min(rows, hist.size());
        float rowScale = l.t * 0.75f;
        for (int i = 0; i < avail; i++) {
            BankProtocol.Tx t = hist.get(i);
            int rowY = ry + i * rowH(l) + Math.round(4 * l.t);
            // The prefix is "- " for negative, "+ " for positive and none for zero; only positive
            // amounts are coloured BLUE.
            String amount = (t.sign() < 0 ? "- " : t.sign() > 0 ? "+ " : "") + t.amount();
            String prefix = df.format(new Date(t.time()));
            int prefixW = width(prefix, rowScale, false);
            int amountW = width(amount, rowScale, true);
            text(g, prefix, l2, rowY, GREY, rowScale, false);
            text(g, amount, r2 - amountW, rowY, t.sign() > 0 ? BLUE : DARK, rowScale, true);
            // The label fills the space between date and amount, with a 5 px gap on each side
            // making up the 10.
            int available = core - prefixW - amountW - 10;
            text(g, ellipsize(t.label(), rowScale, available, false), l2 + prefixW + 5, rowY, DARK, rowScale, false);
        }
    }

    /**
     * The body is inset 2 px left and right and side strips inset 2 px top and bottom fill the
     * edges. Four 1 px squares one pixel in from each corner then round off the cut.
     */
    private static void roundRect(class_332 g, int x1, int y1, int x2, int y2, int c) {
        g.method_25294(x1 + 2, y1, x2 - 2, y2, c);
        g.method_25294(x1, y1 + 2, x1 + 2, y2 - 2, c);
        g.method_25294(x2 - 2, y1 + 2, x2, y2 - 2, c);
        g.method_25294(x1 + 1, y1 + 1, x1 + 2, y1 + 2, c);
        g.method_25294(x2 - 2, y1 + 1, x2 - 1, y1 + 2, c);
        g.method_25294(x1 + 1, y2 - 2, x1 + 2, y2 - 1, c);
        g.method_25294(x2 - 2, y2 - 2, x2 - 1, y2 - 1, c);
    }

    /** Rounded end caps on a thin bar. */
    private static void roundBar(class_332 g, int x1, int y1, int x2, int y2, int c) {
        g.method_25294(x1 + 1, y1, x2 - 1, y2, c);
        // End caps are added only when the bar is taller than 2 px; thinner bars keep their 1
        // px-inset square ends.
        if (y2 - y1 > 2) { g.method_25294(x1, y1 + 1, x1 + 1, y2 - 1, c); g.method_25294(x2 - 1, y1 + 1, x2, y2 - 1, c); }
    }

    // ── Helpers ────────────────────────────────────────────────────────

    private void tooltip(class_332 g, String s, int mx, int my) {
        // The tooltip sits 8 px right of the cursor but is pushed left to stay 2 px inside the
        // virtual width. It sits 19 px above the cursor but never above y = 2.
        int w = width(s, 0.95f, false) + 10, x = Math.min(mx + 8, virtualWidth() - w - 2), y = Math.max(2, my - 19), h = Math.round(9.0f * 0.95f);
        g.method_51448().method_22903();
        g.method_51448().method_46416(0, 0, 600);
        g.method_25294(x, y, x + w, y + h + 8, 0xF0100010);
        text(g, s, x + 5, y + 4, 0xFFFFFFFF, 0.95f, false);
        g.method_51448().method_22909();
    }

    private String ellipsize(String s, float scale, int pw, boolean bold) {
        // Null and already-fitting strings are returned unchanged.
        if (s == null || width(s, scale, bold) <= pw) return s;
        while (s.length() > 1 && width(s + "...", scale, bold) > pw) s = s.substring(0, s.length() - 1);
        return s.trim() + "...";
    }

    /** Largest scale *down* from {@code want} such that {@code s} fits in {@code pw} px,
     *  floored so the text stays readable; caller truncates if it still doesn't fit. */
    private float fit(String s, float want, int pw, boolean bold) {
        // Steps down by 0.05 and stops at the first fitting scale or once at or below 55 % of
        // want, so the result can land just under that floor and still be too wide.
        float lo = want * 0.55f, v = want;
        while (v > lo && width(s, v, bold) > pw) v -= 0.05f;
        return v;
    }

    /** Plain logical label rendered on the physical pixel grid (see {@link FixedScale}). */
    private void text(class_332 g, String s, int x, int y, int color, float size, boolean bold) {
        // Null and empty strings draw nothing, matching width returning 0 for them.
        if (s == null || s.isEmpty()) return;
        float scale = scaleFactor();
        FixedScale.pushText(g, scale, x, y, size);
        g.method_51439(this.field_22793, styled(s, bold), 0, 0, color, false);
        g.method_51448().method_22909();
    }

    private int width(String s, float size, boolean bold) {
        if (s == null || s.isEmpty()) return 0;
        // The font width is scaled by FixedScale.crisp with the current factor and rounded, so
        // measurements match the size text is drawn at.
        return Math.round(this.field_22793.method_27525(styled(s, bold)) * FixedScale.crisp(size, scaleFactor()));
    }

    /** Literal text, wrapped in a bold parent when {@code bold} is set. */
    private static class_2561 styled(String s, boolean bold) {
        class_5250 c = class_2561.method_43470(s);
        // Bold is set on an empty parent with the literal appended as its child, so the literal
        // inherits bold without its own style changing.
        return bold ? class_2561.method_43470("").method_10862(class_2583.field_24360.method_10982(true)).method_10852(c) : c;
    }

    private static void disc(class_332 g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Each 1 px row spans floor(sqrt(r² - dy²)) to each side of cx, inclusive; for r = 2
            // the half-widths are 0, 1, 2, 1, 0.
            int dx = (int) Math.floor(Math.sqrt(r * r - dy * dy));
            g.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    // ── Input ──────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double rawMx, double rawMy, int button) {
        // Raw coordinates are converted into the same virtual space used while rendering.
        double mx = rawMx / scaleFactor(), my = rawMy / scaleFactor();
        Layout l = layout();
        // The close button is tested from layout geometry rather than hits, so it responds even
        // before any frame has recorded regions.
        if (button == 0 && l.onClose(mx, my)) { this.method_25419(); return true; }
        if (button != 0) return false;
        List<Hit> ordered = new ArrayList<>(hits);
        // A matching hit whose action has no case falls through and the search continues to older
        // entries.
        Collections.reverse(ordered); // most recently added first
        for (Hit h : ordered) if (h.in(mx, my)) {
            switch (h.action()) {
                // Changing page also resets scroll so the new page starts at the top.
                case A_BACK -> { open = -1; scroll = 0; return true; }
                case A_CARD -> { open = h.arg(); scroll = 0; return true; }
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mx, double my, double dx, double dy) {
        // Each wheel step moves 12 px; positive dy scrolls toward the top, clamped to 0..maxScroll
        // from the last frame. The handler returns true even when nothing moved.
        if (dy != 0) scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(dy) * 12));
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int mod) {
        // Escape on an account page returns to the summary; on the summary, and for every other
        // key, handling passes to the superclass.
        if (key == GLFW.GLFW_KEY_ESCAPE && open >= 0) { open = -1; scroll = 0; return true; }
        return super.method_25404(key, scan, mod);
    }
}
