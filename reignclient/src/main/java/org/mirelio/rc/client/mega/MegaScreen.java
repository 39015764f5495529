/*
 * Draws a crafting screen from the menu held in MegaClient and turns clicks, typed characters and
 * wheel scrolling into a selection, search text and craft requests. Each frame, method_25394
 * rebuilds the phone transform and clears the hit list, then left and detail draw and register
 * their click areas in hits. method_25402 later maps the mouse into phone coordinates and hands it
 * to hits, so only areas drawn in the last frame respond. The search string filters the recipe
 * list through shown(), and craft requests go out through MegaClient.send with the recipe id.
 */
package org.mirelio.rc.client.mega;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.mirelio.rc.client.PhoneLayout;
import org.mirelio.rc.client.TextFormat;
import org.mirelio.rc.client.arc.Mk;
import org.mirelio.rc.client.gts.GtsTypes;
import org.mirelio.rc.net.MegaProtocol;

/**
 * The Mega Crafting screen: search and recipe grid on the left, the selected recipe and its ingredients
 * on the right. Crafting itself happens on the server.
 */
public final class MegaScreen extends class_437 {
    // --- Recipe cell in the left column ---
    private static final float TW = 110f, TH = 90f, SX = 120f, SY = 100f;

    /**
     * Empty until a recipe cell is clicked; selectedRecipe then falls back to the first shown
     * recipe.
     */
    private String selected = "";
    private String search   = "";
    /**
     * Whether typed characters go to the search box; set by clicking the box, cleared at the start
     * of every left click and by Escape or Enter.
     */
    private boolean focus;
    /**
     * Counted in rows of three cells; the wheel handler does not bound it, left clamps it to
     * 0..rows-3 on the next frame.
     */
    private int scroll;

    /** Partial tick of the current frame, passed to the portrait renderer. */
    private float delta;

    /**
     * Null until the first frame is drawn, which makes method_25402 ignore clicks before then.
     */
    private Mk.Phone phone;
    private final Mk.Hits hits = new Mk.Hits();
    private List<String> tip;
    private float tipX, tipY;

    public MegaScreen() {
        super(class_2561.method_43470("Mega crafting"));
    }

    /** Asks the server for a fresh menu when the screen opens. */
    @Override
    protected void method_25426() {
        // MegaClient.send skips the request when the server cannot receive craft packets, and the
        // screen then stays on Loading... until a menu arrives.
        MegaClient.send("");
    }

    private List<MegaProtocol.Recipe> all() {
        MegaProtocol.Menu menu = MegaClient.menu;
        // An empty list before any menu arrives spares every caller a null check.
        return menu == null ? List.of() : menu.recipes();
    }

    /** Filter by the recipe title or the gem name. */
    private List<MegaProtocol.Recipe> shown() {
        // Query and titles are both lowercased with Locale.ROOT, so "  ABC " matches a title
        // "xabcx" or a gem whose name contains "abc".
        String q = search.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return all();
        List<MegaProtocol.Recipe> out = new ArrayList<>();
        for (MegaProtocol.Recipe r : all())
            if (r.title().toLowerCase(Locale.ROOT).contains(q) || r.gem().method_7964().getString().toLowerCase(Locale.ROOT).contains(q)) out.add(r);
        return out;
    }

    private MegaProtocol.Recipe selectedRecipe() {
        // Searches all recipes rather than the shown ones, so a selection hidden by the search
        // stays selected; with nothing selected and nothing shown it returns null.
        for (MegaProtocol.Recipe r : all()) if (r.id().equals(selected)) return r;
        List<MegaProtocol.Recipe> shown = shown();
        return shown.isEmpty() ? null : shown.get(0);
    }

    private static String number(long n) {
        // Groups thousands, then swaps commas for spaces: 1234567 becomes "1,234,567" then "1 234
        // 567".
        return String.format(Locale.ROOT, "%,d", n).replace(',', ' ');
    }

    private static String speciesName(String species) {
        // Keeps the part before the first ';', drops everything up to the first ':' (indexOf gives
        // -1 when absent, so the whole head stays) and capitalizes it: "ns:abc;form" becomes
        // "Abc".
        String head = species == null ? "" : species.split(";")[0];
        String name = head.substring(head.indexOf(':') + 1);
        return name.isEmpty() ? "" : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** Layout values for one frame. */
    private record Layout(PhoneLayout p, float t, int vx, int vy, int vw, int vh,
                     int bannerY, int bannerH, int gridX, int gridY, int gridW, int gridH,
                     int tile, int gap, int cols, int rows, int barX,
                     int panelX, int panelY, int panelW, int buttonY, int buttonH) {}

    @Override
    public void method_25394(class_332 context, int mx, int my, float delta) {
        // Kept so detail can pass it to the portrait renderer.
        this.delta = delta;
        // Rebuilt every frame so the phone follows the window size; mouse positions are converted
        // into phone space once here.
        phone = Mk.horizontal(field_22789, field_22790);
        Mk.Phone p = phone;
        final float pmx = p.mx(mx), pmy = p.my(my);
        // Cleared before drawing so stale areas from the previous frame cannot be clicked.
        hits.clear();
        tip = null;

        Mk.begin(context, p);
        // The finally keeps Mk.begin and Mk.end paired even if drawing throws; Mk.frame then uses
        // raw window coordinates.
        try {
            Mk.paper(context, p.w(), p.h(), 0xFFF4EFDC);
            Mk.status(context, p.w(), false);
            Mk.title(context, "MEGA CRAFTING", 26, 34, 728);

            int craftable = 0;
            // Counted over all recipes, not the filtered ones, so the badge does not change while
            // searching.
            for (MegaProtocol.Recipe r : all()) if (r.enabled() && r.craftable()) craftable++;
            if (craftable > 0) {
                String label = craftable + " ready";
                // Text width plus 30 leaves room for the check icon and padding left of the
                // right-aligned label ending at 754.
                float w = Mk.width(context, label, 13, 2) + 30;
                Mk.rect(context, 754 - w, 44, w, 20, 0xFFF4EFDC);
                Mk.textR(context, label, 754, 54, 13, 2, 0xFF3E9B4C);
                Mk.icon(context, "check", 754 - w + 12, 48, 13, 0xFF3E9B4C);
            }

            // Drawn in this order so the toast and then the tooltip land above both panels.
            left(context, pmx, pmy);
            detail(context, pmx, pmy);
            message(context);
            if (tip != null) Mk.tooltip(context, tip, tipX, tipY, 780);
        } finally { Mk.end(context); }
        Mk.frame(context, p, mx, my);
    }

    /** Left: search and list. */
    private void left(class_332 c, float mx, float my) {
        Mk.box(c, 26, 81, 352, 26, 13, 2, focus ? 0xFF2B3D57 : 0xFFDCD2B2, 0xFFFFFFFF);
        Mk.icon(c, "search", 38, 87, 14, 0xFF6E6753);
        // Placeholder only while empty and unfocused; otherwise the text plus a caret that shows
        // during alternate 500 ms spans.
        if (search.isEmpty() && !focus) Mk.textMid(c, "Search", 58, 94, 13, 0, 0xFF9A9384);
        else {
            float w = Mk.textMid(c, search, 58, 94, 13, 0, 0xFF2B3D57);
            if (focus && System.currentTimeMillis() / 500 % 2 == 0) Mk.rect(c, 59 + w, 87, 1.5f, 14, 0xFF2B3D57);
        }
        // Clicking the box focuses it; since method_25402 clears focus before running hits, any
        // click elsewhere unfocuses.
        hits.add(26, 81, 352, 26, () -> focus = true);

        float ax = Mk.textMid(c, "All recipes", 26, 123, 12, 0, 0xFF6E6753);
        Mk.icon(c, "right", 26 + ax + 3, 117.5f, 11, 0xFF6E6753);
        Mk.textMid(c, search.isBlank() ? "Mega stones" : "Search \"" + search + "\"", 26 + ax + 17, 123, 12, 2, 0xFF2B3D57);

        List<MegaProtocol.Recipe> shown = shown();
        // Ceiling division by three columns: 7 recipes give (7+2)/3 = 3 rows, 10 give 4 rows and
        // maxScroll 1, since three rows fit.
        int rows = (shown.size() + 2) / 3;
        int maxScroll = Math.max(0, rows - 3);
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        MegaProtocol.Recipe sel = selectedRecipe();

        // Loading shows only before the first menu; an empty filtered list shows the not-found
        // text instead.
        if (MegaClient.menu == null) Mk.textC(c, "Loading...", 206, 260, 15, 2, 0xFF6E6753);
        else if (shown.isEmpty()) Mk.textC(c, "No recipe found.", 206, 260, 15, 2, 0xFF6E6753);

        // A 3 by 3 window starting at row scroll: with scroll 1 it shows indices 3 to 11, stopping
        // early at the list end.
        for (int i = 0; i < 9; i++) {
            int idx = scroll * 3 + i;
            if (idx >= shown.size()) break;
            MegaProtocol.Recipe r = shown.get(idx);
            // Column i%3 and row i/3 on a 120 by 100 step, so the 110 by 90 cells keep 10 px gaps.
            float tx = 26 + (i % 3) * SX, ty = 138 + (i / 3) * SY;
            boolean on = sel != null && r.id().equals(sel.id());
            boolean hover = Mk.in(mx, my, tx, ty, TW, TH);

            if (on) Mk.rr(c, tx - 1, ty + 2, TW + 2, TH + 4, 12, 0x162B3D57);
            Mk.box(c, tx, ty, TW, TH, 10, on ? 3 : 2, on ? 0xFF2B3D57 : hover ? 0xFFA3ACBB : 0xFFDCD2B2, !hover && !on ? 0xFFFBF8EE : 0xFFFFFDF5);
            float lift = hover ? -3 * Mk.wave(1.6f, 0) : 0;
            item(c, r.gem(), tx + TW / 2 - 16, ty + 18 + lift, 32);
            Mk.textC(c, Mk.fit(c, r.title(), 11, 2, TW - 12), tx + TW / 2, ty + 63, 11, 2, r.enabled() ? 0xFF2B3D57 : 0xFFA3ACBB);

            // State dot: blinking green if craftable, gray otherwise
            int dot = !r.enabled() ? 0xFFC9C1A6 : r.craftable() ? 0xFF3E9B4C : 0xFFC9C1A6;
            // Only an enabled and craftable recipe gets the blinking green dot; locked and missing
            // ones get the same gray disc.
            if (r.enabled() && r.craftable()) Mk.blinkDot(c, tx + TW - 10, ty + 10, 4, 0xFF3E9B4C);
            else Mk.disc(c, tx + TW - 10, ty + 10, 4, dot);

            // Selection is stored by id, so it survives a refreshed menu whose list holds new
            // objects.
            hits.add(tx, ty, TW, TH, () -> selected = r.id());
        }

        if (maxScroll > 0) {
            // Thumb height is the visible share of rows, at least 20: with 6 rows and scroll 1 of
            // 3, th = 145 and ty = 138 + 145/3, about 186.3.
            float track = 290, th = Math.max(20, track * 3 / rows), ty = 138 + (track - th) * scroll / maxScroll;
            Mk.pill(c, 382, 138, 4, track, 0xFFDCD2B2);
            Mk.pill(c, 382, ty, 4, th, 0xFF2B3D57);
        }
    }

    /** Item icon. */
    private void item(class_332 c, class_1799 stack, float x, float y, float size) {
        // Empty or null stacks draw nothing, which detail relies on for missing gems.
        if (stack == null || stack.method_7960()) return;
        c.method_51448().method_22903();
        c.method_51448().method_46416(x, y, 0);
        // Items render at 16 px, so the scale is size/16: a 32 px icon uses a factor of 2.
        c.method_51448().method_22905(size / 16f, size / 16f, 1);
        c.method_51427(stack, 0, 0);
        c.method_51448().method_22909();
    }

    /** Right: details of the chosen recipe. */
    private void detail(class_332 c, float mx, float my) {
        float rx = 391, ry = 81, rw = 363, rh = 347;
        Mk.card(c, rx, ry, rw, rh);
        MegaProtocol.Recipe r = selectedRecipe();
        if (r == null) {
            Mk.textC(c, "Select a recipe", rx + rw / 2, ry + rh / 2, 14, 0, 0xFF6E6753);
            return;
        }
        // Disabled recipes count as not craftable even when the server marks them craftable.
        boolean craftable = r.enabled() && r.craftable();
        float px = 465, py = 155;
        Mk.disc(c, px, py, 62, craftable ? 0xFFE6DCFA : 0xFFE3DCF0);
        Mk.disc(c, px, py, 58, craftable ? 0xFFEFE8FD : 0xFFEAE5F3);
        // Clipped to the square around the inner disc so a large portrait cannot spill over the
        // text.
        Mk.clip(c, px - 58, py - 58, 116, 116);
        float iconSize = 88;
        // Species portrait, or the gem when no portrait can be drawn
        if (!GtsTypes.drawPortrait(c, "mega-panel:" + r.id(), r.species(),
                px - iconSize / 2, py - iconSize / 2, iconSize, iconSize, this.delta)) {
            item(c, r.gem(), px - 22, py - 22, 44);
        }
        Mk.unclip(c);
        // The gem at the bottom right of the portrait, drawn above it
        c.method_51448().method_22903();
        // Pushed to depth 500 so the small gem sits above the portrait.
        c.method_51448().method_46416(0, 0, 500);
        item(c, r.gem(), px + 26, py + 26, 24);
        c.method_51448().method_22909();

        // Text column runs from 544 to 12 px inside the card's right edge: 391 + 363 - 12 - 544 =
        // 198 px.
        float tx = 544, tw = rx + rw - 12 - tx, y = 96;
        Mk.text(c, Mk.fit(c, r.title(), 18, 2, tw), tx, y, 18, 2, 0xFF2B3D57);
        y += 28;
        String species = speciesName(r.species());
        String flavor = species.isEmpty() ? r.gem().method_7964().getString() : "Lets " + species + " Mega Evolve in battle.";
        // At most two lines of 14.4 px, which fits the 34 px gap before the state pill.
        List<String> lines = wrap(c, flavor, 12, tw, 2);
        for (int i = 0; i < lines.size(); i++)
            Mk.text(c, lines.get(i), tx, y + i * 14.4f, 12, 0, 0xFF6E6753);

        y += 34;
        String state = !r.enabled() ? "Locked" : craftable ? "Ready to craft" : "Missing items";
        // 28 px covers the icon and its left padding, 10 px the right padding.
        float pw = 28 + Mk.width(c, state, 12, 2) + 10;
        int bg = !r.enabled() ? 0xFFE4E1D8 : craftable ? 0xFFDDF0DF : 0xFFF6D7D4;
        int fg = !r.enabled() ? 0xFF6E6753 : craftable ? 0xFF3E9B4C : 0xFFC8443E;
        Mk.pill(c, tx, y, pw, 22, bg);
        Mk.icon(c, !r.enabled() ? "lock" : craftable ? "check" : "x", tx + 10, y + 5, 12, fg);
        Mk.textMid(c, state, tx + 28, y + 11, 12, 2, fg);
        Mk.text(c, Mk.fit(c, "Gem: " + r.gem().method_7964().getString(), 12, 0, tw), tx, y + 30, 12, 0, 0xFF6E6753);

        // Ingredients
        float iy = 237;
        Mk.spaced(c, "INGREDIENTS", rx + 12, iy, 11, 3, 0xFF6E6753, 2);
        float top = iy + 14;
        List<MegaProtocol.Ingredient> ings = r.ingredients();
        if (ings.isEmpty()) Mk.text(c, "Nothing needed.", rx + 12, top + 5, 12, 0, 0xFF6E6753);
        // Up to 4 rows at full height; more rows are squeezed closer together
        float rowH = ings.size() <= 4 ? 32 : Math.max(22, 128f / ings.size());
        for (int i = 0; i < ings.size(); i++) {
            MegaProtocol.Ingredient ing = ings.get(i);
            float yy = top + i * rowH;
            // Rows stop before the bottom 44 px kept for the summary (y 384); at 22 px that is
            // five rows, so a sixth ingredient is not drawn.
            if (yy + 26 > ry + rh - 44) break;
            boolean ok = ing.have() >= ing.need();
            Mk.box(c, rx + 12, yy, 26, 26, 7, 2, 0xFFDCD2B2, 0xFFEBE3CA);
            // A server-sent texture keyed by the ingredient's icon id wins; otherwise the item
            // stack is drawn.
            class_2960 tex = MegaClient.icon(ing.icon());
            if (tex != null) Mk.tex(c, tex, rx + 12 + 5, yy + 5, 16, 16, 0, 0, 1, 1, 1, 1);
            else item(c, ing.item(), rx + 12 + 5, yy + 5, 16);
            String item = ing.name().isEmpty() ? ing.item().method_7964().getString() : TextFormat.parse(ing.name(), null).getString();
            String have = number(ing.have()) + " / " + number(ing.need());
            // The right-aligned count's width hw is subtracted from the space left for the name.
            float hw = Mk.textR(c, have, rx + rw - 34, yy + 9, 12, 2, ok ? 0xFF3E9B4C : 0xFFC8443E);
            Mk.textMid(c, Mk.fit(c, item, 12, 2, rw - 81 - hw - 10), rx + 47, yy + 9, 12, 2, 0xFF2B3D57);
            // A need of zero or less shows a full bar without dividing; otherwise have/need capped
            // at 1, so 3 of 4 fills 0.75.
            Mk.bar(c, rx + 47, yy + 18, rw - 81, 7, ing.need() <= 0 ? 1f : Math.min(1f, (float) ing.have() / ing.need()), ok ? 0xFF3E9B4C : 0xFFE0705F, null);
            Mk.icon(c, ok ? "check" : "x", rx + rw - 26, yy + 7, 13, ok ? 0xFF3E9B4C : 0xFFC8443E);
        }

        // Summary + button
        int gotCount = 0;
        // Counts every ingredient, including rows cut off by the height limit above.
        for (MegaProtocol.Ingredient ing : ings) if (ing.have() >= ing.need()) gotCount++;
        float by = 391;
        Mk.icon(c, "star", rx + 12, by + 6.5f, 12, 0xFFF7BE3A);
        Mk.textMid(c, gotCount + " / " + ings.size() + " ingredients", rx + 29, by + 13, 12, 2, 0xFF9A6A07);
        String btn = !r.enabled() ? "Locked" : craftable ? "Craft" : "Craft";
        // Pressed look only when crafting is possible and the mouse is over the button.
        boolean press = craftable && Mk.in(mx, my, rx + rw - 162, by, 150, 26);
        if (craftable) {
            // Pulsing glow behind the button while crafting is possible
            float pulse = Mk.wave(1.8f, 0);
            Mk.glow(c, rx + rw - 87, by + 13, 40 + 6 * pulse, 0x9B6BF2, 0.30f * pulse);
            // The darker pill 3 px lower is the button's shadow; pressing shifts the face 1 px
            // toward it.
            Mk.pill(c, rx + rw - 162, by + 3, 150, 26, 0xFF5B3FA8);
        }
        Mk.pill(c, rx + rw - 162, by + (press ? 1 : 0), 150, 26, craftable ? (press ? 0xFF8A5BE8 : 0xFF7B4FDD) : 0xFFA3ACBB);
        float tw2 = Mk.width(c, btn, 14, 1);
        Mk.icon(c, craftable ? "bolt" : "lock", rx + rw - 87 - tw2 / 2 - 10, by + 7 + (press ? 1 : 0), 12, 0xFFFFFFFF);
        Mk.textMid(c, btn, rx + rw - 87 - tw2 / 2 + 8, by + 13 + (press ? 1 : 0), 14, 1, 0xFFFFFFFF);
        if (craftable) {
            Mk.clip(c, rx + rw - 162, by, 150, 26);
            Mk.shine(c, rx + rw - 162, by, 150, 26, 3, 0);
            Mk.unclip(c);
            // The 29 px height also covers the shadow; no area is added otherwise, so a locked or
            // incomplete recipe's button ignores clicks.
            hits.add(rx + rw - 162, by, 150, 29, () -> MegaClient.send(r.id()));
        }
    }

    /** Breaks the text into lines of at most width, as many as max. */
    private static List<String> wrap(class_332 c, String text, float size, float width, int max) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Splits on single spaces; a word wider than the limit still gets its own line, and words
        // after the max-th line are dropped.
        for (String w : text.split(" ")) {
            if (line.length() > 0 && Mk.width(c, line + " " + w, size, 0) > width) {
                lines.add(line.toString());
                line = new StringBuilder();
                if (lines.size() == max) return lines;
            }
            if (line.length() > 0) line.append(' ');
            line.append(w);
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    /** Shows the last server message for five seconds. */
    private void message(class_332 c) {
        if (MegaClient.message == null || MegaClient.message.isEmpty()) return;
        // Toast stays for 5000 ms after messageTime, which MegaClient sets only for non-empty
        // messages.
        if (System.currentTimeMillis() - MegaClient.messageTime > 5000) return;
        String text = TextFormat.parse(MegaClient.message, null).getString();
        // Width is capped at 340 plus 24 padding and centred at x 572, the middle of the detail
        // card.
        float w = Math.min(340, Mk.width(c, text, 12, 0)) + 24, x = 572 - w / 2, y = 340;
        // Toast on top of everything else
        c.method_51448().method_22903();
        // Depth 600 keeps the toast above the gem drawn at 500.
        c.method_51448().method_46416(0, 0, 600);
        Mk.rr(c, x + 1, y + 4, w, 34, 10, 0x33141C2C);
        Mk.rr(c, x, y, w, 34, 10, 0xFF2B3D57);
        Mk.textMid(c, Mk.fit(c, text, 12, 0, 340), x + 12, y + 17, 12, 0, 0xFFFFFFFF);
        c.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double ux, double uy, int button) {
        if (phone == null) return false;
        // A left click on the phone's orb closes the screen
        if (button == 0 && phone.onOrb(ux, uy)) { method_25419(); return true; }
        if (button != 0) return false;
        // If the search box had focus, the click is consumed even when nothing was hit, so
        // unfocusing does not fall through.
        boolean had = focus;
        focus = false;
        if (hits.click(phone.mx(ux), phone.my(uy))) return true;
        return had;
    }

    @Override
    public boolean method_25400(char c, int modifiers) {
        // Only codes 32 and up are added, up to 32 characters; each new character returns to the
        // top of the list.
        if (focus && c >= 32 && search.length() < 32) { search = search + c; scroll = 0; return true; }
        return false;
    }

    @Override
    public boolean method_25404(int key, int scan, int modifiers) {
        if (focus) {
            // While focused every key is swallowed, so Escape only unfocuses the box instead of
            // reaching the default handling.
            if (key == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) search = search.substring(0, search.length() - 1);
            else if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) focus = false;
            return true;
        }
        return super.method_25404(key, scan, modifiers);
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) { scroll -= (int) Math.signum(sy); return true; }

    @Override
    public boolean method_25421() { return false; }
}
