/*
 * Draws a cosmetics shop inside a phone-style frame and turns clicks into network actions. Each
 * render pass works in the same order. It recomputes the preview hat and backpack from the current
 * selection, clears the hit list, then draws the tabs, a scrollable six-column grid and a preview
 * card. Each of these registers click callbacks that the click handler later replays in phone
 * coordinates. The state kept between passes is the tab, the selected id, the scroll row and the
 * preview rotation. The mouse handlers rely on `ph`, which is only set by a render, and opening
 * and closing the screen raise and clear CosmeticClient.previewing.
 */
package org.mirelio.rc.client.cosmetic;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.mirelio.rc.client.PhoneLayout;
import org.mirelio.rc.client.TextFormat;
import org.mirelio.rc.client.arc.ArcFx;
import org.mirelio.rc.client.arc.ArcNav;
import org.mirelio.rc.client.arc.Mk;
import org.lwjgl.glfw.GLFW;

/** Cosmetics screen drawn inside the phone frame: a tabbed grid of hats and backpacks,
 * a drag-to-rotate player preview, and buy/equip actions for the selected item. */
public final class CosmeticsScreen extends net.minecraft.class_437 {
    // Status colours for tile frames, the status pill and the legend.
    private static final int EQUIPPED = 0xFFD49A12; private static final int OWNED = 0xFF3B78C4;
    private static final int SALE = 0xFF9C9580; private static final int LOCKED = 0xFFB9B29C;

    // Grid origin, cell pitch and tile size.
    private static final float GX = 26.8f, GY = 116f, STEP_X = 73.7f, STEP_Y = 72f;
    /**
     * Out of the 73.7 horizontal and 72 vertical pitch, 62 units are tile, which leaves about 11.7
     * units between columns and 10 between rows.
     */
    private static final float TILE = 62f;

    /**
     * tab is 0 for hats and 1 for backpacks. An empty selected string means nothing is selected.
     * scroll counts whole rows of six. rotation is in degrees and is added to 180 to get the
     * preview yaw.
     */
    private byte tab; private String selected = ""; private int scroll; private float rotation = -25f;
    /**
     * drag stays true from a first-button press inside the model box until that button is
     * released. lastX is in phone coordinates, and ph is replaced on every render.
     */
    private boolean drag; private double lastX; private Mk.Phone ph;
    private final Mk.Hits hits = new Mk.Hits();
    /**
     * The grid sets tip only while a tile is hovered. It is reset at the start of every frame and
     * drawn last.
     */
    private java.util.List<String> tip; private float tipX, tipY;

    public CosmeticsScreen() {super(net.minecraft.class_2561.method_43470("Cosmetics"));}

    /**
     * updatePreview runs here so the preview fields are filled before the first frame draws.
     */
    @Override protected void method_25426() {CosmeticClient.previewing = true; updatePreview();}
    @Override public void method_25432() {
        CosmeticClient.previewing = false;
    }

    /** Catalog sorted with owned first, then for-sale, then locked. */
    private java.util.List<org.mirelio.rc.net.CosmeticProtocol.Def> items(byte tb) {
        // The catalog is copied so that sorting never reorders the list CosmeticClient returns.
        java.util.List<org.mirelio.rc.net.CosmeticProtocol.Def> s = new java.util.ArrayList<>(CosmeticClient.catalog(tb));
        // List.sort is stable, so catalog order is kept inside each group. An owned item ranks 0
        // even when it is not buyable.
        s.sort(java.util.Comparator.comparingInt(d -> CosmeticClient.owned.contains(d.id()) ? 0 : d.buyable() ? 1 : 2));
        return s;
    }
    private void updatePreview() {
        // The preview starts from what is worn, and then only the selected item's slot is
        // overridden. For example, wearing hat A and selecting backpack B previews hat A with
        // backpack B.
        var sel = CosmeticClient.def(selected);
        CosmeticClient.previewHat = CosmeticClient.hat;
        CosmeticClient.previewBack = CosmeticClient.back;
        if (sel == null)return;
        // Slot 1 is the backpack, and any other slot value is treated as a hat.
        if (sel.slot() == 1) CosmeticClient.previewBack = sel.id(); else CosmeticClient.previewHat = sel.id();
    }

    /**
     * A null name is treated as empty, and the parsed text is flattened to its plain string.
     */
    private static String plain(String s) {return TextFormat.parse(s == null ? "" : s, null).getString();}
    /** Price with space separators, followed by the currency suffix taken from the balance text. */
    private static String price(long n) {
        // Locale.ROOT groups with commas, which are then turned into spaces, so 1234567 becomes "1
        // 234 567".
        String sep = String.format(java.util.Locale.ROOT, "%,d", n).replace(',', ' ');
        // Digits, dots, commas, hyphens and ordinary or non-breaking spaces are stripped from the
        // balance text. A balance of "1,200 coins" leaves "coins", so the result reads "1 234 567
        // coins".
        String cur = (CosmeticClient.balance == null ? "" : CosmeticClient.balance)
                .replaceAll("[0-9.,\\s\\u00a0\\u202F-]", "").trim();
        return cur.isEmpty() ? sep : sep + " " + cur;
    }
    private record L(PhoneLayout p, float t, int vx, int vy, int vw, int vh,
                     int bannerY, int bannerH, int tabY, int tabH,
                     int gridX, int gridY, int gridW, int gridH, int tile, int gap, int cols, int rows,
                     int modelX, int modelY, int modelW, int modelH,
                     int infoX, int infoY, int infoW, int buttonY, int buttonH) {}

    private static long balance() {
        // Every non-digit character is dropped, so "1,200 coins" parses as 1200. A null or
        // digit-free balance yields 0, and a number too long for a long also falls back to 0
        // through the catch.
        String r = org.mirelio.rc.client.cosmetic.CosmeticClient.balance == null ? "" : org.mirelio.rc.client.cosmetic.CosmeticClient.balance.replaceAll("[^0-9]", "");
        try {return r.isEmpty() ? 0 : Long.parseLong(r);} catch (NumberFormatException e) {return 0;}
    }

    /** Draws a cosmetic's icon scaled to the given size, falling back to a vanilla item. */
    private static void icon(net.minecraft.class_332 g, org.mirelio.rc.net.CosmeticProtocol.Def d, float x, float y, float s) {
        // The pushed transform scales a 16-unit icon to size s; for example, s = 36 scales by
        // 2.25. The pop at the end keeps the transform from leaking into later drawing.
        g.method_51448().method_22903(); g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905(s / 16f, s / 16f, 1);
        // When neither an item nor a model is available, a vanilla bundle is drawn for slot 1 and
        // a leather helmet for any other slot.
        if (CosmeticClient.hasItem(d) || org.mirelio.rc.client.cosmetic.CosmeticClient.model(d) != null) {
            org.mirelio.rc.client.cosmetic.CosmeticClient.drawIcon(g, d, 0, 0, 16);
        } else ArcFx.item(g, d.slot() == 1 ? "minecraft:bundle" : "minecraft:leather_helmet", 0, 0, 16f);
        g.method_51448().method_22909();
    }
    /**
     * An item counts as equipped when its id matches either the worn hat or the worn back item.
     */
    private static boolean equipped(org.mirelio.rc.net.CosmeticProtocol.Def d) {return d.id().equals(CosmeticClient.hat) || d.id().equals(CosmeticClient.back);}
    /** Shared status colour for the tile frame and the status pill. */
    private static int frame(org.mirelio.rc.net.CosmeticProtocol.Def d) {
        boolean owns = org.mirelio.rc.client.cosmetic.CosmeticClient.owned.contains(d.id());
        // The checks run in order of precedence: equipped, then owned, then for sale, then locked.
        return equipped(d) ? EQUIPPED : owns ? OWNED : d.buyable() ? SALE : LOCKED;
    }

    @Override public void method_25394(net.minecraft.class_332 g, int mx, int my, float dt) {
        // preview later reads field_22787 directly, so nothing is drawn while it is null.
        if (field_22787 == null) return;
        updatePreview();
        // ph is rebuilt every frame, and the mouse handlers reuse the latest one to map their
        // coordinates.
        ph = Mk.horizontal(field_22789, field_22790);
        Mk.Phone p = ph; float x = p.mx(mx), y = p.my(my);
        // Hit areas are rebuilt from scratch each frame, so only what was just drawn can be
        // clicked, and each callback sees the state of that frame.
        hits.clear(); tip = null;
        Mk.begin(g, p);
        // The finally block keeps Mk.end paired with Mk.begin even if drawing throws.
        try {
            Mk.paper(g, p.w(), p.h(), 0xFFF4EFDC);
            Mk.status(g, p.w(), false);
            Mk.title(g, "COSMETICS", 26, 34, 728);
            String bal = CosmeticClient.balance == null ? "" : CosmeticClient.balance;
            if (!bal.isEmpty()) {
                // The balance is right-aligned at x 754 over a backdrop 12 units wider than the
                // text.
                float bw = Mk.width(g, bal, 13, 2);
                Mk.rect(g, 754 - bw - 12, 46, bw + 12, 16, 0xFFF4EFDC);
                Mk.textR(g, bal, 754, 54, 13, 2, 0xFF9A6A07);
            }
            tabs(g, x, y);
            grid(g, x, y);
            preview(g, x, y);
            // The tooltip is drawn after every section so it sits above them.
            if (tip != null) Mk.tooltip(g, tip, tipX, tipY, 780);
        } finally {Mk.end(g);}
        Mk.frame(g, p, mx, my);
    }

    private void tabs(net.minecraft.class_332 g, float mx, float my) {
        float sx = 26;
        // There are exactly two tabs, 0 and 1, each labelled with its owned and total counts, for
        // example "Hats · 3/10".
        for (byte t = 0; t <= 1; t++) {
            var items = org.mirelio.rc.client.cosmetic.CosmeticClient.catalog(t);
            int n = 0;
            for (var d : items) if (org.mirelio.rc.client.cosmetic.CosmeticClient.owned.contains(d.id())) n++;
            String name = (t == 0 ? "Hats" : "Backpacks") + " \u00b7 " + n + "/" + items.size();
            float w = Mk.pillW(g, name, 28, 14, 14, 1);
            boolean on = tab == t;
            // The hover state is applied only to the tab that is not already active.
            Mk.button(g, name, sx, 80, 28, 14, 14, on ? 0 : 1,
                    Mk.in(mx, my, sx, 80, w, 28) && !on);
            final byte tb = t;
            // Switching tabs resets the scroll and clears the selection, while clicking the active
            // tab changes nothing.
            hits.add(sx, 80, w, 28, () -> {if (tab != tb) {tab = tb; scroll = 0; selected = "";}});
            sx += w + 8;
        }
        String[] labels = {"Equipped", "Owned", "For sale"};
        int[] cols = {EQUIPPED, OWNED, SALE};
        float rx = 458;
        // The legend is laid out right to left from x 458. Each label ends at rx, its 9-unit
        // swatch sits 13 units to its left, and 8 more units of gap follow. Iterating backwards
        // puts "For sale" rightmost.
        for (int i = labels.length - 1; i >= 0; i--) {
            float lw = Mk.width(g, labels[i], 11, 0);
            Mk.textMid(g, labels[i], rx - lw, 94, 11, 0, 0xFF6E6753);
            Mk.rr(g, rx - lw - 13, 89.5f, 9, 9, 3, cols[i]);
            rx = rx - lw - 13 - 8;
        }
    }

    private void grid(net.minecraft.class_332 g, float mx, float my) {
        // rows is the ceiling of the item count divided by 6. With 25 items that gives 5 rows, and
        // with 4 visible rows maxS is 1.
        var items = items(tab); int rows = (items.size() + 5) / 6, vis = 4, maxS = Math.max(0, rows - vis);
        // The wheel handler adjusts scroll without bounds, so it is clamped here to the range 0 to
        // maxS.
        scroll = Math.max(0, Math.min(scroll, maxS));
        if (items.isEmpty()) Mk.textC(g, "Nothing here yet.", 242, 220, 15, 2, 0xFF6E6753);
        Mk.clip(g, 20, 106, 444, 322);
        // i indexes one of the 24 visible cells, and idx maps it to the item at scroll × 6 + i.
        for (int i = 0; i < vis * 6; i++) {
            int idx = scroll * 6 + i; if (idx >= items.size()) break;
            var d = items.get(idx); float x = GX + i % 6 * STEP_X, y = GY + i / 6 * STEP_Y;
            boolean h = Mk.in(mx, my, x, y, TILE, TILE), owns = org.mirelio.rc.client.cosmetic.CosmeticClient.owned.contains(d.id());
            boolean w = equipped(d), sel = d.id().equals(selected), locked = !owns && !d.buyable();
            // A hovered tile is lifted 4 units, and its hit area moves with it.
            float pop = h ? -4 : 0;
            int st = frame(d);
            // Each worn tile's glow pulses with a phase of i × 0.2, so neighbouring tiles pulse
            // out of step.
            if (w) {float gw = Mk.wave(1.8f, i * 0.2f); Mk.glow(g, x + TILE / 2, y + TILE / 2 + pop, TILE * 0.55f + 4f * gw, 0xF7BE3A, 0.55f * gw);}
            if (h) Mk.rr(g, x - 1, y + pop + 4, TILE + 2, TILE + 4, 12, 0x302B3D57);
            // Selected tiles get a thicker ink frame; the others show their status colour.
            Mk.box(g, x, y + pop, TILE, TILE, 10, sel ? 4 : 3, sel ? 0xFF2B3D57 : st, 0xFFFBF8EE);
            icon(g, d, x + 13, y + 13 + pop, 36);
            // The z offset of 300 keeps the lock veil, badges and sparkle above the item icon
            // drawn just before.
            g.method_51448().method_22903(); g.method_51448().method_46416(0, 0, 300);
            if (locked) Mk.rr(g, x + 3, y + 3 + pop, TILE - 6, TILE - 6, 7, 0x99FBF8EE);
            if (w) {
                Mk.disc(g, x + TILE - 3, y + 3 + pop, 9, 0xFF3E9B4C);
                Mk.icon(g, "check", x + TILE - 9, y - 3 + pop, 12, 0xFFFFFFFF);
                Mk.sparkle(g, x + 44, y - 5 + pop, 12, i * 0.3f, 0xFFFFF6C9);
            } else if (locked) Mk.icon(g, "lock", x + TILE - 16, y + 4 + pop, 12, 0xFF6E6753);
            g.method_51448().method_22909();
            // Clicking the tile that is already selected clears the selection.
            hits.add(x, y + pop, TILE, TILE, () -> selected = d.id().equals(selected) ? "" : d.id());
            if (h) {
                // The second tooltip line follows the same precedence as frame: equipped, owned,
                // locked, then for sale with its price.
                tip = java.util.List.of(plain(d.name()),
                        w ? "Equipped" : owns ? "Owned \u00b7 click to preview" :
                                locked ? "Not for sale" : "For sale \u00b7 " + price(d.price()));
                tipX = mx; tipY = my;
            }
        }
        Mk.unclip(g);
        if (maxS > 0) {
            // The scrollbar thumb is proportional to the visible share but at least 20 tall. With
            // 5 rows, th is 222.4, and at scroll 1 ty is 116 + 55.6 = 171.6.
            float th = Math.max(20, 278f * vis / rows), ty = 116 + (278 - th) * scroll / maxS;
            Mk.pill(g, 462, 116, 4, 278, 0xFFDCD2B2); Mk.pill(g, 462, ty, 4, th, 0xFF2B3D57);
        }
    }

    /** Card showing the cheapest buyable, not yet owned cosmetic in this tab and progress towards it. */
    private void nextCard(net.minecraft.class_332 g) {
        Mk.card(g, 26, 368, 432, 60);
        org.mirelio.rc.net.CosmeticProtocol.Def d = null;
        for (var c : CosmeticClient.catalog(tab)) {
            // The strict less-than keeps the first of several equally cheap items.
            if (!CosmeticClient.owned.contains(c.id()) && c.buyable() && (d == null || c.price() < d.price())) d = c;
        }
        HomeSlot.slot(g, 38, 379, 38, false);
        if (d == null) {
            // Nothing left to buy in this tab.
            Mk.icon(g, "check", 48, 389, 18, 0xFF3E9B4C);
            Mk.text(g, "You own everything you can buy here", 86, 382, 13, 2, 0xFF2B3D57);
            Mk.text(g, "New cosmetics show up in this tab", 86, 400, 12, 0, 0xFF6E6753);
            return;
        }
        icon(g, d, 45, 386, 24);
        long bal = balance(); boolean can = bal >= d.price();
        Mk.text(g, Mk.fit(g, plain(d.name()) + " \u00b7 " + price(d.price()), 13, 2, 300),
                86, 376, 13, 2, 0xFF2B3D57);
        Mk.text(g, can ? "You can buy it now" : "Save up to buy it", 86, 393, 12, 0, 0xFF6E6753);
        // A price of zero or less fills the bar completely. A balance of 300 against a price of
        // 1200 gives 0.25, which shows as 25%.
        float f = d.price() <= 0 ? 1 : Math.min(1, bal / (float) d.price());
        Mk.bar(g, 86, 410, 306, 8, f, can ? 0xFF3E9B4C : 0xFFF7BE3A, null);
        Mk.textR(g, Math.round(f * 100) + "%", 446, 398, 13, 2, 0xFF2B3D57);
    }

    private void preview(net.minecraft.class_332 g, float mx, float my) {
        Mk.card(g, 472, 80, 282, 348);
        Mk.rr(g, 482, 90, 262, 210, 10, 0xFFE7E3D6);
        // Backdrop disc and floor ellipses under the figure.
        Mk.disc(g, 603, 180, 80, 0xFFF3F0E6); Mk.ellipse(g, 613, 277, 85, 15, 0xFFBFB698); Mk.ellipse(g, 613, 275, 85, 13, 0xFFD3CCB3);
        net.minecraft.class_746 pl = field_22787.field_1724;
        if (pl != null) {
            Mk.clip(g, 482, 90, 262, 210);
            // The player's body, head and look angles are saved here, overridden only for the
            // draw, and restored right after. This leaves the real player unchanged, so the save
            // and restore lists must stay matched.
            float bodyYaw = pl.field_6283, yaw = pl.method_36454(), pitch = pl.method_36455(), hy = pl.field_6241, hyp = pl.field_6259;
            // The default rotation of -25 faces the model at yaw 155.
            pl.field_6283 = 180 + rotation; pl.method_36456(180 + rotation); pl.method_36457(0); pl.field_6241 = pl.method_36454(); pl.field_6259 = pl.method_36454();
            float sc = pl.method_55693();
            ModelDraw.draw(g, 613, 204, 84.39024f / sc, new org.joml.Vector3f(0, pl.method_17682() / 2f + 0.0625f * sc, 0), pl);
            pl.field_6283 = bodyYaw; pl.method_36456(yaw); pl.method_36457(pitch); pl.field_6241 = hy; pl.field_6259 = hyp;
            Mk.unclip(g);
        }
        // Raising the z offset keeps the sparkles and the hint text in front of the model.
        g.method_51448().method_22903(); g.method_51448().method_46416(0, 0, 300);
        Mk.sparkle(g, 642, 112, 14, 0.1f, 0xFFFFF6C9);
        Mk.sparkle(g, 558, 130, 10, 1.2f, 0xFFFFF6C9);
        Mk.sparkle(g, 652, 180, 9, 2.0f, 0xFFFFF6C9);
        Mk.icon(g, "swap", 490, 98, 12, 0xFF6E6753); Mk.text(g, "Drag to rotate", 506, 97, 11, 0, 0xFF6E6753);
        g.method_51448().method_22909();
        // The model above is still drawn without a selection, using the worn cosmetics.
        var sel = CosmeticClient.def(selected);
        if (sel == null) {
            Mk.text(g, "Select a cosmetic", 482, 306, 17, 2, 0xFF2B3D57);
            Mk.text(g, "Pick one in the grid to try it on", 482, 333, 12, 0, 0xFF6E6753);
            return;
        }
        boolean owns = org.mirelio.rc.client.cosmetic.CosmeticClient.owned.contains(sel.id()), eq = equipped(sel);
        boolean locked = !owns && !sel.buyable();
        String stName = eq ? "Equipped" : owns ? "Owned" : locked ? "Locked" : "For sale";
        int stColor = frame(sel);
        // The pill is the label width plus 8 units of padding on each side, anchored to end at x
        // 744.
        float pw = 8 + Mk.width(g, stName, 11, 2) + 8;
        Mk.pill(g, 744 - pw, 306.5f, pw, 20, stColor);
        Mk.textC(g, stName, 744 - pw / 2f, 316.5f, 11, 2, 0xFFFFFFFF);
        Mk.clip(g, 744 - pw, 306.5f, pw, 20);
        Mk.shine(g, 744 - pw, 306.5f, pw, 20, 5, 0.4f); Mk.unclip(g);
        // The name is fitted into the width left after the pill and an 8-unit gap, so the two do
        // not overlap.
        Mk.text(g, Mk.fit(g, plain(sel.name()), 17, 2, 262 - pw - 8), 482, 306, 17, 2, 0xFF2B3D57);
        Mk.text(g, (sel.slot() == 1 ? "Backpack" : "Hat") + " \u00b7 " + (eq ? "worn right now" : owns ? "in your wardrobe" : locked ? "not for sale" : sel.price() <= 0 ? "free" : price(sel.price())), 482, 333, 12, 0, 0xFF6E6753);

        // Affordability hint for items still for sale.
        if (!owns && !locked && sel.price() > balance()) {
            Mk.text(g, "Not enough money yet", 482, 350, 12, 0, 0xFFC8443E);
        }
        Mk.pill(g, 482, 390, 127, 28, Mk.in(mx, my, 482, 390, 127, 28) ? 0xFF8E98A8 : 0xFFA3ACBB);
        Mk.textC(g, "Reset view", 545.5f, 404, 14, 1, 0xFFFFFFFF);
        // Reset clears the selection, which makes the next updatePreview fall back to the worn
        // items, and restores the default rotation.
        hits.add(482, 390, 127, 28, () -> {selected = ""; rotation = -25f;});

        String label = eq ? "Unequip" : owns ? "Equip" : locked ? "Locked" : (sel.price() <= 0 ? "Get" : "Buy");
        // A locked item gets no hover state and no hit area, so its button does nothing.
        boolean hot = !locked && Mk.in(mx, my, 617, 390, 127, 28);
        Mk.pill(g, 617, 390, 127, 28, locked ? 0xFFDCD2B2 : !owns ? (hot ? 0xFFF0AE1F : 0xFFF7BE3A) : (hot ? 0xFF3B5378 : 0xFF2B3D57));
        Mk.icon(g, eq ? "x" : owns ? "check" : locked ? "lock" : "coin", 680.5f - Mk.width(g, label, 14, 1) / 2 - 18, 398, 12, locked ? 0xFFA3ACBB : !owns ? 0xFF2B3D57 : 0xFFFFFFFF);
        Mk.textC(g, label, 689.5f, 404, 14, 1, locked ? 0xFFA3ACBB : !owns ? 0xFF2B3D57 : 0xFFFFFFFF);
        // Action codes: 0 = buy, 1 = equip, 2 = unequip slot.
        if (!locked) hits.add(617, 390, 127, 28, () -> {
            // The callback captures sel, eq and owns from this frame. Unequip sends the slot name
            // "back" or "hat" rather than the item id.
            if (eq) ClientPlayNetworking.send(new org.mirelio.rc.net.CosmeticProtocol.Action((byte) 2, sel.slot() == 1 ? "back" : "hat"));
            else if (owns) ClientPlayNetworking.send(new org.mirelio.rc.net.CosmeticProtocol.Action((byte) 1, sel.id()));
            else if (sel.buyable()) ClientPlayNetworking.send(new org.mirelio.rc.net.CosmeticProtocol.Action((byte) 0, sel.id()));});
    }

    /** Draws an entity with the vanilla inventory entity renderer. */
    private static final class ModelDraw {
        static void draw(net.minecraft.class_332 g, float x, float y, float s, org.joml.Vector3f t, net.minecraft.class_746 pl) {
            net.minecraft.class_490.method_48472(g, x, y, s, t, new org.joml.Quaternionf().rotationZ((float) Math.PI), null, pl);
        }
    }

    /** Rounded square slot behind a small icon. */
    private static final class HomeSlot {
        static void slot(net.minecraft.class_332 g, float x, float y, float s, boolean hot) {
            Mk.box(g, x, y, s, s, 8, 2, hot ? 0xFFF7BE3A : 0xFFDCD2B2, hot ? 0xFFFFF5D6 : 0xFFEEE9DA);
        }
    }


    /** Returns to the previous phone screen. */
    private void back() {ArcNav.back(this);}

    @Override public boolean method_25402(double mx, double my, int b) {
        // Until the first render sets ph, clicks are passed on unhandled.
        if (ph == null) return false;
        if (b == 0 && ph.onOrb(mx, my)) {back(); return true;}
        float x = ph.mx(mx), y = ph.my(my);
        // Registered hit areas are tried first. A first-button press anywhere else inside the
        // model box starts a rotation drag.
        if (b == 0 && hits.click(x, y)) return true;
        if (b == 0 && Mk.in(x, y, 482, 90, 262, 210)) {drag = true; lastX = x; return true;}
        return super.method_25402(mx, my, b);
    }
    @Override public boolean method_25403(double mx, double my, int b, double dx, double dy) {
        // Each unit dragged right lowers rotation by 0.9 degrees, so 10 units turns the model by
        // -9 degrees. lastX is moved forward so the motion is applied incrementally.
        if (drag && ph != null) {float x = ph.mx(mx); rotation -= (float) (x - lastX) * 0.9f; lastX = x; return true;}
        return super.method_25403(mx, my, b, dx, dy);
    }
    @Override public boolean method_25406(double mx, double my, int b) {if (b == 0) drag = false; return super.method_25406(mx, my, b);}
    /**
     * Each wheel event moves exactly one row whatever its magnitude, and a positive ay scrolls up.
     * Out-of-range values are clamped on the next render.
     */
    @Override public boolean method_25401(double mx, double my, double ax, double ay) {scroll -= (int) Math.signum(ay); return true;}
    /**
     * Backspace returns to the previous phone screen just as the orb does.
     */
    @Override public boolean method_25404(int key, int sc, int mods) {if (key == GLFW.GLFW_KEY_BACKSPACE) {back(); return true;} return super.method_25404(key, sc, mods);}
    @Override public boolean method_25421() {return false;}
}
