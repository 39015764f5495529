/*
 * Shows a quest journal built from a JSON payload inside a phone-shaped viewport, with a left list
 * of quests (optionally split into zone tabs) and a right panel describing the selected quest and
 * its action buttons. load copies the payload into lists and runs filter to build the visible
 * quests, each render lays out the fixed 1200-unit-wide layout again and records clickable Btn
 * boxes, and method_25402 hit-tests the boxes from the last frame to select rows, switch tabs or
 * send an action through SafariNet. Coordinates pass through two scales, guiScale from FixedScale
 * and uiScale fitting the layout into the viewport, and the same mapping serves mouse input and
 * scissor rectangles. Icons are drawn without textures by rasterizing signed-distance shapes,
 * while reward icons may use real item stacks resolved through the registry or reflection.
 */
package fr.zenrerex.safari.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

import org.mirelio.rc.client.FixedScale;
import org.mirelio.rc.client.PhoneLayout;

/**
 * All view state lives on the instance and changes only during render, input or load; load can run
 * again on an open screen and keeps the viewed tab and selected quest by id.
 */
public class QuestScreen extends class_437 {
    private static final class_2960 FRAME = class_2960.method_60655("reignclient", "textures/gui/world_map_frame.png");
    /**
     * Gradient stops for the parchment: drawLeft blends top to mid over the first 60% of the
     * height and mid to bottom over the remaining 40%.
     */
    private static final int PARCH_TOP = 0xFFF3ECD8, PARCH_MID = 0xFFE9DFC4, PARCH_BOTTOM = 0xFFDDD1B1;
    private static final int TAB_BG = 0xFF3F3E3A, TAB_RING = 0xFF56544E, TAB_ACTIVE = 0xFFFFFFFF, TAB_OPEN = 0xFFC9C6BB, TAB_LOCKED = 0xFF9A978D;
    private static final int ROW = 0xFFBDB296, ROW_HOVER = 0xFFC9BFA5, ROW_SEL = 0xFFF5F2E6,
            ROW_FADED = 0xFFD5CCB4, INK = 0xFF2F2B22, INK_FADED = 0xFF665E4B, YELLOW = 0xFFE3E34F,
            YELLOW_INK = 0xFF3A3A2A, BADGE = 0xFF2F4F78, BADGE_FADED = 0xFF9D957F, BADGE_FADED_INK = 0xFFF4F1E6,
            REPEAT_INK = 0xFF2C5E93, READY_INK = 0xFF3F7A1C, PANEL = 0xFF4A4946, EMBLEM = 0xFF575652,
            LINE = 0xFF6C6A63, LIGHT = 0xFFF2F0E8, SOFT = 0xFFCFCBBD, DESC = 0xFFEBE8DE, DONE_GREEN = 0xFFC9D86A,
            LOCK_ORANGE = 0xFFF0A46A, WAIT_YELLOW = 0xFFF2D27A, REPEAT_BLUE = 0xFF8FC3F2,
            FOOTER_INK = 0xFF4C4535;
    /**
     * W is the layout width that uiScale maps onto the viewport width; the left column ends at
     * LEFT_W, leaving 560 units for the right panel. ROW_H + ROW_GAP gives a row pitch of 61,
     * which is also the list scroll step per wheel notch.
     */
    private static final int W = 1200, LEFT_W = 640, ROW_H = 52, ROW_GAP = 9;
    /** GUI-scale factor from FixedScale; incoming screen coordinates are divided by it. */
    private float guiScale = 1f;
    /** Uniform scale that fits the fixed 1200-wide layout into the phone viewport. */
    private float uiScale = 1f;
    /**
     * Viewport origin in guiScale-divided coordinates, copied from PhoneLayout on each render and
     * reused by the click handler and clip, so input before the first render sees 0.
     */
    private int viewportX, viewportY;

    /**
     * Fixed at construction; it decides whether the payload's npc and name are read, whether
     * finished quests sink in the flat list, which action buttons appear and whether the npc id is
     * sent with actions.
     */
    private final boolean npc;
    private String npcId = "", title = "Safari Quests";

    /**
     * quests is the filtered view of all that rows, the detail panel and the footer index into;
     * selected is an index into quests, never into all, so every change to quests must reset or
     * re-resolve it.
     */
    private final List<JsonObject> quests = new ArrayList<>();
    private final List<JsonObject> zones = new ArrayList<>();
    private final List<JsonObject> tabs = new ArrayList<>();
    private final List<JsonObject> all = new ArrayList<>();
    /**
     * -1 means no tab filter, which is the state whenever the payload has no tabs.
     */
    private int tab = -1;
    private int selected = 0;
    /**
     * Offsets in layout units; the wheel handler changes them freely and the draw code clamps them
     * to the current content height.
     */
    private float listScroll = 0, detailScroll = 0;
    /**
     * Measured while drawing; detailContentH is only known at the end of drawRight, so the clamp
     * at its start uses the height from the previous frame.
     */
    private int listContentH = 0, detailContentH = 0;
    /**
     * Layout height in layout units; the starting value only matters until the first render
     * recomputes it from the viewport.
     */
    private int uiHeight = 620;
    private PhoneLayout phone;
    /** List + detail viewport bounds in the layout coordinate space. */
    private int[] listArea = new int[4], detailArea = new int[4];

    /**
     * Clickable box in layout coordinates. action is "select:<row>", "tab:<index>" or an action id
     * from actions(), and quest carries the quest id only for the last kind.
     */
    private record Btn(int x, int y, int w, int h, String action, String quest) {}
    /**
     * Cleared and refilled on every render, so clicks test against the boxes of the last drawn
     * frame.
     */
    private final List<Btn> buttons = new ArrayList<>();

    QuestScreen(JsonObject json, boolean npc) {
        super(class_2561.method_43470("Safari"));
        this.npc = npc;
        load(json);
    }

    boolean isNpc() {
        return npc;
    }

    /**
     * Rebuilds all, tabs, zones and the visible list from a payload while remembering the selected
     * quest id and tab id, so a refresh keeps the player's place when those ids still exist.
     */
    void load(JsonObject json) {
        // Read before the lists are cleared; with an empty list the guard yields null and no
        // selection is restored.
        String selId = selected < quests.size() ? quests.get(selected).get("id").getAsString() : null;
        String tabId = tab >= 0 && tab < tabs.size() ? opt(tabs.get(tab), "id") : null;
        all.clear(); zones.clear(); tabs.clear();
        if (npc) {
            // An NPC payload must carry string fields "npc" and "name", and every payload must
            // carry a "quests" array; these are read directly rather than through opt.
            npcId = json.get("npc").getAsString();
            title = json.get("name").getAsString();
        }
        if (json.has("zones")) for (var z : json.getAsJsonArray("zones")) zones.add(z.getAsJsonObject());

        if (json.has("tabs")) for (var t : json.getAsJsonArray("tabs")) tabs.add(t.getAsJsonObject());

        for (var q : json.getAsJsonArray("quests")) all.add(q.getAsJsonObject());

        // Flat mode example: loaded order M1, S1, M2, D1 with D1 "done" becomes M2, M1, S1, D1 on
        // the player screen; on the NPC screen D1 stays in its kind group instead of moving to the
        // end.
        if (tabs.isEmpty()) {
            // Flat list: main quests first (in reverse order), then side quests,
            // with finished ones at the bottom (player screen only).
            List<JsonObject> main = new ArrayList<>(), side = new ArrayList<>(), done = new ArrayList<>();
            for (var q : all) {
                String status = opt(q, "status");
                if (!npc && (status.equals("done") || status.equals("cooldown"))) {
                    done.add(q);
                } else if (opt(q, "kind").equals("main")) {
                    main.add(q);
                } else {
                    side.add(q);
                }
            }
            Collections.reverse(main);
            all.clear();
            all.addAll(main);
            all.addAll(side);
            all.addAll(done);
            tab = -1;
        } else {
            // Reset first so a vanished tab id falls through to defaultTab rather than keeping a
            // stale index.
            tab = -1;
            // re-open on the tab the player was viewing, if it still exists
            if (tabId != null) for (int i = 0; i < tabs.size(); i++) if (opt(tabs.get(i), "id").equals(tabId)) tab = i;
            if (tab < 0) tab = defaultTab();
        }
        // filter must run before the selection lookup because selected indexes quests; when the
        // old id is gone the first row is selected.
        filter();
        selected = 0;
        if (selId != null) for (int i = 0; i < quests.size(); i++) if (opt(quests.get(i), "id").equals(selId)) selected = i;
    }

    /**
     * Priority example: tabs A, B, C where C holds a "ready" quest and B is "current" opens C;
     * without the ready quest it opens B; with neither, the highest index whose status isn't
     * "locked" wins, and 0 when all are locked.
     */
    private int defaultTab() {
        // Open on the tab with a ready quest, else the current zone,
        // else the last tab that isn't locked.
        for (int i = 0; i < tabs.size(); i++)
            for (var q : all)
                if (opt(q, "zone").equals(opt(tabs.get(i), "id")) && opt(q, "status").equals("ready")) return i;
        for (int i = 0; i < tabs.size(); i++)
            if (tabs.get(i).has("current") && tabs.get(i).get("current").getAsBoolean()) return i;
        int last = 0;
        for (int i = 0; i < tabs.size(); i++)
            if (!opt(tabs.get(i), "status").equals("locked")) last = i;
        return last;
    }

    /**
     * A tab shows the quests whose "zone" equals the tab's "id", keeping the order of all; without
     * a valid tab every quest is shown.
     */
    private void filter() {
        quests.clear();
        if (tab >= 0 && tab < tabs.size()) {
            String zone = opt(tabs.get(tab), "id");
            for (var q : all) if (opt(q, "zone").equals(zone)) quests.add(q);
        } else {
            quests.addAll(all);
        }
    }

    /**
     * Returns "" for a missing key or JSON null, so callers can compare with equals without null
     * checks; a non-primitive value still makes getAsString throw.
     */
    private static String opt(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 g, int mx, int my, float partial) {
        // Mouse coordinates arrive unscaled and are divided by the factor so they match what is
        // drawn; the finally block keeps FixedScale.end paired with begin even when drawing
        // throws.
        guiScale = FixedScale.factor(this.field_22790);
        FixedScale.begin(g, guiScale);
        try {
            renderScaled(g, (int) (mx / guiScale), (int) (my / guiScale));
        } finally {
            FixedScale.end(g);
        }
    }

    private void renderScaled(class_332 g, int mx, int my) {
        // Screen size in guiScale-divided units, the space the backdrop and the phone frame are
        // laid out in.
        int physicalW = FixedScale.virtual(this.field_22789, guiScale);
        int physicalH = FixedScale.virtual(this.field_22790, guiScale);
        g.method_25294(0, 0, physicalW, physicalH, 0x88000000);
        phone = PhoneLayout.calculate(physicalW, physicalH);
        viewportX = phone.viewportX(); viewportY = phone.viewportY();
        // Example: a 600-wide viewport gives uiScale 0.5; a 400-high viewport then gives uiHeight
        // 800 layout units, never less than 400.
        uiScale = phone.viewportWidth() / (float) W;
        uiHeight = Math.max(400, Math.round(phone.viewportHeight() / uiScale));
        // Mouse position mapped into layout units with the same translate and scale that the pose
        // receives below, so hover tests match the drawn shapes.
        int lx = Math.round((mx - viewportX) / uiScale), ly = Math.round((my - viewportY) / uiScale);
        class_4587 matrices = g.method_51448();
        matrices.method_22903();
        matrices.method_46416(viewportX, viewportY, 0f);
        matrices.method_22905(uiScale, uiScale, 1f);
        // Cleared before drawing so only this frame's boxes remain clickable.
        buttons.clear();
        try {
            drawLeft(g, lx, ly);
            drawRight(g, lx, ly);
        } finally {
            // The pop runs in finally so the frame below is drawn in viewport space even if a
            // panel throws.
            matrices.method_22909();
        }
        // Drawn after the layout pop, in guiScale space, so the frame covers the panels and its
        // button is tested with the unmapped mouse position.
        phone.drawFrame(g, FRAME);
        if (phone.onButton(mx, my)) {
            phone.drawButtonHighlight(g, false);
            g.method_51438(field_22793, class_2561.method_43470("Close"), mx, my);
        }
    }

    /** LEFT: the parchment, the zone tab pill (or title), the quest list and the footer band. */
    private void drawLeft(class_332 g, int mx, int my) {
        // One filled row per layout line; the inset is the larger of the top and bottom corner
        // curves, which rounds only the left corners because the right edge meets the panel.
        for (int y = 0; y < uiHeight; y++) {
            // t runs from 0 at the top row to 1 at the last row; with uiHeight 620, row 372 gives
            // t = 0.6 and lands exactly on the mid colour.
            float t = y / (float) (uiHeight - 1);
            int c = t < 0.6f ? lerp(PARCH_TOP, PARCH_MID, t / 0.6f) : lerp(PARCH_MID, PARCH_BOTTOM, (t - 0.6f) / 0.4f);
            g.method_25294(Math.max(corner(22, y), corner(22, uiHeight - 1 - y)), y, LEFT_W, y + 1, c);
        }

        // With uiHeight 620: the footer band starts at 564, the list ends at 546 and listArea
        // becomes {0, 88, 616, 550}, a few units wider than the drawn list on each side.
        int areaX = 30, areaRight = 602;
        int contentTop = 94;
        int bottomBandTop = uiHeight - 18 - 38;
        int listBottom = bottomBandTop - 18;
        listArea = new int[] {0, contentTop - 6, LEFT_W - 24, listBottom + 4};

        int pillLeft = 12, pillRight = LEFT_W - 12, pillTop = 26, pillBottom = 76;
        float tabTextY = (pillTop + pillBottom) / 2f - 1;

        // Tab pill: dark fill inside a lighter outer ring. Without tabs it shows the screen title.
        rrect(g, pillLeft, pillTop, pillRight, pillBottom, 25, TAB_RING);
        rrect(g, pillLeft + 2, pillTop + 2, pillRight - 2, pillBottom - 2, 23, TAB_BG);
        if (!tabs.isEmpty()) {
            // Set back to true after the tabs; textScale and drawText read it, so tab labels take
            // the plain scale while other text takes the FixedScale.crisp scale.
            crispText = false; // tab labels scale freely so they can shrink to fit
            int tabsLeft = pillLeft + 18, tabsRight = pillRight - 18;
            int count = tabs.size();
            float available = tabsRight - tabsLeft;
            float txtSize = 20;
            float[] widths = new float[count];
            float textTotal = 0;
            // Up to six passes shrink the font in proportion to the overflow, never below 12.
            // Example with four tabs, 580 units available and 700 units of text at size 20: 700 +
            // 48 exceeds 580, so the size becomes 20 * 532 / 700 = 15.2 and the widths are
            // measured again.
            for (int pass = 0; pass < 6; pass++) {
                textTotal = 0;
                for (int i = 0; i < count; i++) {
                    JsonObject tj = tabs.get(i);
                    // A locked tab reserves 20 extra units for its lock icon, which does not
                    // shrink with the font.
                    widths[i] = textWidth(opt(tj, "short"), txtSize) + (opt(tj, "status").equals("locked") ? 20 : 0);
                    textTotal += widths[i];
                }
                float minGap = 12;
                if (textTotal + count * minGap <= available || txtSize <= 12) break;
                txtSize = Math.max(12, txtSize * (available - count * minGap) / textTotal);
            }
            // Leftover width is shared equally, and each cell centres its text by starting half a
            // gap in; when text still overflows at size 12 the gap goes negative and cells
            // overlap.
            float gap = (available - textTotal) / count;
            float tx = tabsLeft;
            for (int i = 0; i < count; i++) {
                JsonObject tj = tabs.get(i);
                boolean locked = opt(tj, "status").equals("locked"), active = i == tab;
                String t = opt(tj, "short");
                int left = Math.round(tx);
                // The hit cell spans the text plus a full gap, so neighbouring cells touch and
                // every point of the pill row selects some tab.
                int cellW = Math.round(widths[i] + gap);
                float textX = tx + gap / 2;
                tx += widths[i] + gap;
                boolean hov = in(mx, my, left, pillTop, cellW, pillBottom - pillTop);
                // Colour precedence is active, then locked, then hovered, then open, so a locked
                // tab never shows hover.
                int color = active ? TAB_ACTIVE : locked ? TAB_LOCKED : hov ? 0xFFE6E3D8 : TAB_OPEN;
                if (active) g.method_25294(Math.round(textX - 6), pillBottom - 11, Math.round(textX + widths[i] + 6), pillBottom - 8, 0xFFF4F2EA);
                if (locked) {
                    icon(g, LOCK, textX + 7, tabTextY, 18, color);
                    textX += 20;
                }
                drawTextMid(g, t, textX, tabTextY, txtSize, color);
                // Locked tabs still get a box; clicking one shows the locked notice drawn below.
                buttons.add(new Btn(left, pillTop, cellW, pillBottom - pillTop, "tab:" + i, null));
            }
            crispText = true;
        } else {
            String t = npc ? title : "Safari Quests";
            drawTextMid(g, t, (pillLeft + pillRight) / 2f - textWidth(t, 20) / 2, (pillTop + pillBottom) / 2f, 20, 0xFFFFFFFF);
        }

        // The locked notice replaces the list only when the locked tab has no quests in this
        // payload; a locked zone that lists quests draws them normally.
        if (tabs.isEmpty() == false && tab >= 0 && tab < tabs.size() && opt(tabs.get(tab), "status").equals("locked") && quests.isEmpty()) {
            JsonObject tj = tabs.get(tab);
            String name = opt(tj, "name").isEmpty() ? opt(tj, "short") : opt(tj, "name");
            // Locked zone: lock icon above, name below, then the wrapped hint.
            int cy = (contentTop + listBottom) / 2 - 50;
            icon(g, LOCK, LEFT_W / 2f, cy + 27, 56, 0xFF7D735C);
            drawTextMid(g, name + " is locked", LEFT_W / 2f - textWidth(name + " is locked", 28) / 2, cy + 80, 28, 0xFF3F3A2E);
            int ry = cy + 80 + 24;
            for (String line : wrap("Complete the previous zone to open this area and its quests.", 20, 480)) {
                drawTextLine(g, line, LEFT_W / 2f - textWidth(line, 20) / 2, ry, 20, 28, 0xFF5D5543);
                ry += 28;
            }
        } else if (quests.isEmpty()) {
            String t = npc ? "Nothing for you right now." : "No quests in this zone yet.";
            drawTextMid(g, t, LEFT_W / 2f - textWidth(t, 20) / 2, (contentTop + listBottom) / 2f, 20, 0xFF5D5543);
        } else {
            // Example: three quests give 3 * 61 - 9 = 174 units, since no gap follows the last
            // row.
            listContentH = quests.size() * (ROW_H + ROW_GAP) - ROW_GAP;
            int viewH = listBottom - contentTop;
            // Max offset is content minus view, and 0 when the rows fit, so the list cannot scroll
            // past its ends.
            listScroll = clamp(listScroll, 0, Math.max(0, listContentH - viewH));
            // The clip reaches 4 units beyond the list on each side so the selection outline,
            // drawn 3 units outside a row, is not cut off; method_44380 after the rows ends it.
            clip(g, 0, contentTop - 4, LEFT_W - 24, listBottom + 4);
            for (int i = 0; i < quests.size(); i++) {
                int y = Math.round(contentTop + i * (ROW_H + ROW_GAP) - listScroll);
                // Rows lying fully outside the clipped band are skipped, which also keeps their
                // hit boxes out of buttons.
                if (y + ROW_H < contentTop - 4 || y > listBottom + 4) continue;
                // The last argument stops hover highlighting while the mouse is above or below the
                // list viewport.
                drawRow(g, quests.get(i), i, areaX, y, areaRight, mx, my, my >= contentTop && my <= listBottom);
            }
            g.method_44380();
            // The scrollbar appears only when content is taller than the view, which also keeps
            // its divisor positive.
            if (listContentH > viewH)
                scrollbar(g, LEFT_W - 36, contentTop, LEFT_W - 26, listBottom, listScroll, listContentH, viewH);
        }

        {
            // bottom footer band: translucent brown, faded out towards both ends
            int bandTop = bottomBandTop, bandBottomEdge = bottomBandTop + 38;
            int base = 0x786E55;
            // Twenty 6-unit steps fade in from each end: alpha (0x38 * (s + 1) / 21) runs from 2
            // at the outer step to 53 at the inner one. The ramps cover 30 to 150 and 494 to 614,
            // and the solid middle fills 150 to 494 at alpha 0x38.
            for (int s=0;s<20;s++) {
                int a=(0x38*(s+1)/21)<<24|(base&0x00FFFFFF);
                g.method_25294(30+s*6,bandTop,30+(s+1)*6,bandBottomEdge,a);
                g.method_25294(LEFT_W-26-(s+1)*6,bandTop,LEFT_W-26-s*6,bandBottomEdge,a);
            }
            g.method_25294(150,bandTop,LEFT_W-146,bandBottomEdge,0x38786E55);
            String foot = footerText();
            // Text is centred on x = 322, the middle of the band between 30 and 614.
            drawTextMid(g, foot, 322 - textWidth(foot, 20) / 2,
                    (bandTop + bandBottomEdge) / 2f, 20, FOOTER_INK);
        }
    }

    /**
     * Examples: a tab named "Shore" with 2 of 5 quests done reads "Shore  •  2 / 5 completed";
     * without tabs one quest reads "1 quest". Only "done" counts as completed, not "cooldown".
     */
    private String footerText() {
        int done = 0;
        for (var q : quests) if (opt(q, "status").equals("done")) done++;
        if (tab >= 0 && tab < tabs.size()) {
            JsonObject tj = tabs.get(tab);
            if (opt(tj, "status").equals("locked") && quests.isEmpty())
                return "Locked area";
            String tn = opt(tj, "name").isEmpty() ? opt(tj, "short") : opt(tj, "name");
            return tn + "  •  " + done + " / " + quests.size() + " completed";
        }
        return quests.size() + (quests.size() == 1 ? " quest" : " quests");
    }

    /**
     * Draws one list row at layout y and registers its select box; i is both the row index and the
     * number shown in the badge.
     */
    private void drawRow(class_332 g, JsonObject q, int i, int x, int y, int right, int mx, int my, boolean inList) {
        String status = opt(q, "status");
        boolean sel = i == selected, hot = inList && in(mx, my, x, y, right - x, ROW_H);
        // Faded rows use muted fills and inks, but selection overrides the fade so the selected
        // row always reads at full contrast.
        boolean faded = status.equals("done") || status.equals("locked");

        if (sel) {
            rrect(g, x - 3, y - 3, right + 3, y + ROW_H + 3, 29, YELLOW);
            // left caret pointing at the selected row
            chevron(g,6, y + 26, 0xFFD9D23A);
        }
        // Fill precedence: selected, then faded, then hovered, then plain.
        int fill = sel ? ROW_SEL : faded ? ROW_FADED : hot ? ROW_HOVER : ROW;
        rrect(g, x, y, right, y + ROW_H, 26, fill);

        int ink = (sel || !faded) ? INK : INK_FADED;
        int cy = y + ROW_H / 2;
        int bx = x + 28;
        // Status icon at x + 28; any status other than those listed, such as "available", gets the
        // small grey dot.
        switch (status) {
            case "done" -> icon(g, CHECK, bx, cy, 26,0xFF7C8F1E);
            case "locked" -> icon(g, LOCK, bx, cy, 21,0xFF6A624F);
            case "cooldown" -> icon(g, CLOCK, bx, cy, 21,0xFF6A624F);
            case "ready" -> disc(g, bx, cy, 7, 0xFF4D9F2A);
            case "active" -> disc(g, bx, cy, 6, 0xFF6F8F2A);
            default -> disc(g, bx, cy, 6, 0xFF8A8170); // available
        }

        String num = String.valueOf(i + 1);
        // Badge is at least 54 units wide and grows with the number plus 22 units of padding.
        int badgeW = Math.max(54, Math.round(textWidth(num, 21)) + 22);
        int badgeLeft = x + 52;
        rrect(g, badgeLeft, cy - 16, badgeLeft + badgeW, cy + 16, 16, sel ? YELLOW : faded ? BADGE_FADED : BADGE);
        drawTextMid(g, num, badgeLeft + badgeW / 2f - textWidth(num, 21) / 2, cy, 21, sel ? YELLOW_INK : faded ? BADGE_FADED_INK : 0xFFFFFFFF);
        int textLeft = badgeLeft + badgeW + 16;

        // right side: "Ready!" or the repeatable label with its icon
        int right2 = right - 22;
        if (status.equals("ready")) {
            String s = "Ready!";
            right2 -= Math.round(textWidth(s, 20));
            drawTextMid(g, s, right2, cy, 20,READY_INK);
            right2 -= 12;
        } else if (q.has("repeatable")) {
            String s = "Repeatable";
            right2 -= Math.round(textWidth(s, 20));
            drawTextMid(g, s, right2, cy, 20,REPEAT_INK);
            right2 -= 22;
            icon(g, REPEAT, right2 + 8, cy, 19,REPEAT_INK);
            right2 -= 12;
        }

        // The title is cut with an ellipsis at size 24 to fit between the badge and the right-hand
        // label.
        String title = trim(opt(q, "title"), 24, right2 - textLeft);
        drawTextMid(g, title, textLeft, cy, 24, ink);

        // The hit box starts no higher than the list top and ends with the row, so a row scrolled
        // partly under the pill cannot be clicked above the viewport or over the next row.
        buttons.add(new Btn(x, Math.max(y, listArea[1]), right - x, Math.min(ROW_H, y + ROW_H - listArea[1]), "select:" + i, null));
    }

    /** RIGHT: panel with the emblem and the selected quest's detail: number badge, title, meta,
     *  objectives with progress, rewards and the action buttons. */
    private void drawRight(class_332 g, int mx, int my) {
        int rx = LEFT_W, rightEdge = W;
        // Rounds only the right corners, mirroring the parchment on the left.
        for (int y = 0; y < uiHeight; y++) {
            int corner = corner(22, y);
            g.method_25294(rx, y, rightEdge - Math.max(corner, corner(22, uiHeight - 1 - y)), y + 1, PANEL);
        }
        // The emblem is drawn before the early return so the panel shows it even with no quest
        // selected.
        emblem(g, (rx + rightEdge) / 2, uiHeight / 2);

        // Covers an empty list, where selected stays 0 and quests.size() is 0.
        if (selected >= quests.size()) return;
        JsonObject q = quests.get(selected);
        List<String[]> acts = actions(q);
        // The action buttons sit in a 40-unit band 30 units above the panel bottom; without
        // actions the detail area extends down to 24 units above the bottom.
        int footerH = 40, footerY = uiHeight - 30 - footerH;

        int dx = rx + 40, dw = rightEdge - 44 - dx;
        // The text column runs from 40 units past the panel's left edge to 44 units before its
        // right edge, 476 units wide.
        int detailTop = 28, detailBottom = acts.isEmpty() ? uiHeight - 24 : footerY - 14;
        detailArea = new int[] {rx, detailTop, rightEdge, detailBottom};
        // Uses detailContentH from the previous frame, because this frame's height is only
        // measured once drawing ends.
        detailScroll = clamp(detailScroll, 0, Math.max(0, detailContentH - (detailBottom - detailTop)));
        clip(g, rx, detailTop, rightEdge, detailBottom);
        // Every detail element is placed relative to dy, so scrolling moves the whole column
        // together.
        int dy = Math.round(detailTop - detailScroll);
        // number badge + "ZONE/SIDE QUEST" label
        String status = opt(q, "status");
        String num = String.valueOf(selected + 1);
        // Badge width: 48 units for the emblem disc and leading gap, the number's width, and 18
        // units of padding.
        int nbW = 48 + Math.round(textWidth(num, 24)) + 18;
        rrect(g, dx, dy, dx + nbW, dy + 40, 20, YELLOW);
        disc(g, dx + 21, dy + 20, 16, YELLOW_INK);
        diamond(g, dx + 21, dy + 20, 8, YELLOW);
        diamond(g, dx + 21, dy + 20, 3, YELLOW_INK);
        drawTextMid(g, num, dx + 48, dy + 20, 24, YELLOW_INK);
        drawTextMid(g, opt(q, "kind").equals("main") ? "ZONE QUEST" : "SIDE QUEST", dx + nbW + 14, dy + 20, 20, SOFT);
        dy += 54;

        // The title wraps at size 34 with a 42-unit line pitch.
        for (String line : wrap(opt(q, "title"), 34, dw)) {
            drawTextLine(g, line, dx, dy, 34, 42, LIGHT);
            dy += 42;
        }

        dy += 6;

        // The "Given by" block, framed by two divider lines, appears only for a non-empty "npc"
        // string.
        if (q.has("npc") && !opt(q, "npc").isEmpty()) {
            g.method_25294(dx, dy, dx + dw, dy + 2, LINE);
            drawTextMid(g, "Given by:", dx, dy + 22, 20, 0xFFD6D2C4);
            drawTextMid(g, opt(q, "npc"), dx + Math.round(textWidth("Given by:", 20)) + 18, dy + 22, 20, LIGHT);
            g.method_25294(dx, dy + 42, dx + dw, dy + 44, LINE);
            dy += 44;
        }

        dy += 12;
        for (String line : wrap(opt(q, "description"), 20, dw)) {
            drawTextLine(g, line, dx, dy, 20, 29, DESC);
            dy += 29;
        }

        if (q.has("repeatable")) {
            // Repeatable line: icon + "Repeatable", plus the interval when given.
            dy += 6;
            icon(g, REPEAT, dx + 10, dy + 15, 20,REPEAT_BLUE);
            drawTextMid(g, "Repeatable" + (q.has("repeatEvery") ? "  •  every " + opt(q, "repeatEvery") : ""),
                    dx + 28, dy + 15, 20, REPEAT_BLUE);
            dy += 30;
        }
        // Picks at most one state line; "available" and "active" have none, so stateText stays
        // null and nothing is drawn.
        String stateText = null;
        int[] stateIcon = CLOCK;
        int stateColor = 0;
        if (status.equals("locked") && q.has("lockedReason")) {
            stateText = opt(q, "lockedReason");
            stateIcon = LOCK;
            stateColor = LOCK_ORANGE;
        } else if (status.equals("locked")) {
            stateText = "Locked";
            stateIcon = LOCK;
            stateColor = LOCK_ORANGE;
        } else if (status.equals("cooldown")) {
            stateText = "Available again in " + (q.has("cooldown") ? opt(q, "cooldown") : "a while");
            stateColor = WAIT_YELLOW;
        } else if (status.equals("done")) {
            stateText = "Completed";
            stateIcon = CHECK;
            stateColor = DONE_GREEN;
        } else if (status.equals("ready")) {
            stateText = "Ready to claim!";
            stateIcon = CHECK;
            stateColor = DONE_GREEN;
        }
        if (stateText != null) {
            dy += 6;
            // Wrapped 30 units narrower than the column to leave room for the icon; the icon is
            // drawn once, next to the first line.
            List<String> lines = wrap(stateText, 20, dw - 30);
            icon(g, stateIcon, dx + 10, dy + 15, 20,stateColor);
            for (String line : lines) {
                drawTextMid(g, line, dx + 30, dy + 15, 20, stateColor);
                dy += 30;
            }
        }

        // Objectives
        dy += 16;
        drawTextLine(g, "Objectives", dx, dy, 23, 32, LIGHT);
        dy += 34;
        g.method_25294(dx, dy, dx + dw, dy + 2, LINE);
        dy += 10;
        // Missing "objectives" or "rewards" arrays are skipped, so only the headings and dividers
        // remain.
        JsonArray objectives = q.getAsJsonArray("objectives");
        // The denominator column is as wide as the widest goal, with "0" as the minimum, so every
        // "/" aligns. Example: goals 5 and 120 make it as wide as "120"; the slash is centred 10
        // units left of that column, and numerators end right-aligned 10 units left of the slash.
        float denomW = textWidth("0", 20);
        if (objectives != null) for (var el : objectives) {
            JsonObject o = el.getAsJsonObject();
            if (o.has("goal")) denomW = Math.max(denomW, textWidth(String.valueOf(o.get("goal").getAsInt()), 20));
        }
        int denomRight = dx + dw, slashX = Math.round(denomRight - denomW - 10 - textWidth("/", 20) / 2);
        int numRight = Math.round(slashX - textWidth("/", 20) / 2 - 10);
        if (objectives != null) for (var el : objectives) {
            JsonObject o = el.getAsJsonObject();
            int progress = o.has("progress") ? o.get("progress").getAsInt() : 0;
            int goal = o.has("goal") ? o.get("goal").getAsInt() : 0;
            // A goal of 0 never counts as done, whatever the progress.
            boolean done = goal > 0 && progress >= goal;
            String rawText = opt(o, "text");
            int objColor = done ? DONE_GREEN : LIGHT;
            // The numerator is capped at the goal: progress 7 with goal 5 shows "5 / 5".
            String cur = String.valueOf(Math.min(progress, goal)), tot = String.valueOf(goal);
            // Objective text wraps up to 14 units short of where the numerator starts, so long
            // text never runs into the counter.
            int wrapRight = numRight - Math.round(textWidth(cur, 20)) - 14;
            // The count is stripped from the text because the right-hand column already shows it,
            // while the icon is chosen from the unstripped text.
            List<String> lines = wrap(stripCount(rawText), 20, wrapRight - (dx + 38));
            int iconY = dy + 15;
            icon(g, objectiveIcon(rawText), dx + 12, iconY, 22,done ? DONE_GREEN : 0xFFD6D2C4);
            drawTextMid(g, cur, numRight - textWidth(cur, 20), iconY, 20, objColor);
            drawTextMid(g, "/", slashX - textWidth("/", 20) / 2, iconY, 20, objColor);
            drawTextMid(g, tot, denomRight - textWidth(tot, 20), iconY, 20, objColor);
            for (String line : lines) {
                drawTextMid(g, line, dx + 38, dy + 15, 20, objColor);
                dy += 30;
            }
            dy += 2;
        }

        // Rewards
        JsonArray rewards = q.getAsJsonArray("rewards");
        // Optional map from the exact reward string to an item id; an entry that doesn't resolve
        // falls back to the drawn shape.
        JsonObject rewardIcons = q.has("rewardIcons") && q.get("rewardIcons").isJsonObject()
                ? q.getAsJsonObject("rewardIcons") : null;
        if (rewards != null && !rewards.isEmpty()) {
            dy += 14;
            drawTextLine(g, "Rewards", dx, dy, 23, 32, LIGHT);
            dy += 34;
            g.method_25294(dx, dy, dx + dw, dy + 2, LINE);
            dy += 10;
            // Widest count over all rewards, so the "×" signs line up: timesX sits 12 units plus
            // the width of "×" left of that column.
            float countW = 0;
            for (var el : rewards) {
                Reward r = Reward.parse(el.getAsString());
                if (r.count != null) countW = Math.max(countW, textWidth(r.count, 20));
            }
            int countRight = dx + dw, timesX = Math.round(countRight - countW - 12 - textWidth("×", 20));
            for (var el : rewards) {
                String rewardKey = el.getAsString();
                Reward r = Reward.parse(rewardKey);
                int rowY = dy + 17;
                String iconId = rewardIcons == null || !rewardIcons.has(rewardKey)
                        ? null : rewardIcons.get(rewardKey).getAsString();
                // itemIcon is tried first, and the shape for the reward kind is drawn only when no
                // id is mapped or the id yields no stack.
                if (iconId == null || !itemIcon(g, iconId, dx - 1, rowY - 14, 28)) switch (r.kind) {
                    case MONEY -> coin(g, dx + 13, rowY);
                    case ITEM -> diamondItem(g, dx + 13, rowY);
                    case UNLOCK -> icon(g, PIN, dx + 13, rowY, 23,YELLOW);
                    default -> disc(g, dx + 13, rowY, 5, SOFT);
                }
                int color = r.kind == Reward.Kind.UNLOCK ? YELLOW : LIGHT;
                // Rewards without a count may wrap across the full column width.
                int wrapRight = r.count != null ? timesX - 14 : dx + dw;
                if (r.count != null) {
                    drawTextMid(g, "×", timesX, rowY, 20, SOFT);
                    drawTextMid(g, r.count, countRight - textWidth(r.count, 20), rowY, 20, LIGHT);
                }
                for (String line : wrap(r.label, 20, wrapRight - (dx + 38))) {
                    drawTextMid(g, line, dx + 38, dy + 17, 20, color);
                    dy += 30;
                }
                dy += 4;
            }
        }

        g.method_44380();
        // Converts the final dy back to scroll-independent content height plus 10 units of
        // padding. Example: detailTop 28, scroll 40 and final dy 500 give 500 + 40 - 28 + 10 =
        // 522.
        detailContentH = Math.round(dy + detailScroll - detailTop + 10);
        int detailView = detailBottom - detailTop;
        if (detailContentH > detailView)
            scrollbar(g, rightEdge - 18, detailTop, rightEdge - 8, detailBottom, detailScroll, detailContentH, detailView);

        // Action button(s)
        int bx = dx;
        String questId = opt(q, "id");
        // Buttons are laid out left to right with 12-unit gaps, each 48 units wider than its
        // label, outside the scissor so scrolling never hides them.
        for (String[] a : acts) {
            int aw = Math.round(textWidth(a[1], 21)) + 48;
            boolean hot = in(mx, my, bx, footerY, aw, footerH);
            // The colour strings are 8-digit ARGB hex; parseUnsignedInt accepts values above
            // Integer.MAX_VALUE, which parseInt would reject.
            int base = Integer.parseUnsignedInt(a[2], 16), ink = Integer.parseUnsignedInt(a[3], 16);
            rrect(g, bx, footerY, bx + aw, footerY + footerH, 20, hot ? darker(base) : base);
            drawTextMid(g, a[1], bx + 24, footerY + footerH / 2f, 21, ink);
            buttons.add(new Btn(bx, footerY, aw, footerH, a[0], questId));
            bx += aw + 12;
        }
    }

    /**
     * Each entry is {action id, label, fill ARGB hex, ink ARGB hex}. "accept" appears only on the
     * NPC screen for available quests; "claim" for ready quests on the NPC screen or for main
     * quests; active or ready quests get a track toggle, plus "abandon" unless they are main
     * quests.
     */
    private List<String[]> actions(JsonObject q) {
        String status = opt(q, "status");
        List<String[]> result = new ArrayList<>();
        if (npc && status.equals("available"))
            result.add(new String[] {"accept", "Accept", "FFE3E34F", "FF3A3A2A"});
        if (status.equals("ready") && (npc || opt(q, "kind").equals("main")))
            result.add(new String[] {"claim", "Claim reward", "FFE3E34F", "FF3A3A2A"});
        if (status.equals("active") || status.equals("ready")) {
            // tracker toggle — label follows the quest's tracked flag
            boolean tracked = q.has("tracked") && q.get("tracked").getAsBoolean();
            result.add(new String[] {"track", tracked ? "Untrack" : "Track", "FFF4F2EA", "FF3A3A2A"});
            if (!opt(q, "kind").equals("main"))
                result.add(new String[] {"abandon", "Abandon", "FFC8504B", "FFFFFFFF"});
        }
        return result;
    }

    @Override
    public boolean method_25402(double mxr, double myr, int button) {
        // Only divided by guiScale here, matching the space in which the phone frame is laid out
        // and tested.
        double mx = mxr / guiScale, my = myr / guiScale;
        if (phone != null && phone.onButton(mx, my)) {
            if (this.field_22787 != null) this.field_22787.method_1507(null);
            return true;
        }

        // Layout-space position, computed the same way as in renderScaled so it matches the
        // recorded boxes.
        int lx = (int) Math.round((mx - viewportX) / uiScale);
        int ly = (int) Math.round((my - viewportY) / uiScale);
        // Iterates a copy so the list may change while the handlers below run; the first box
        // containing the point wins.
        for (Btn b : new ArrayList<>(buttons)) {
            if (!in(lx, ly, b.x(), b.y(), b.w(), b.h())) continue;
            if (b.action().startsWith("select:")) {
                // A select box lying outside the list viewport is skipped, letting the search
                // continue to any box under it.
                if (ly < listArea[1] || ly > listArea[3]) continue; // the row is visible only inside the viewport
                // The row index comes from after "select:"; the detail scroll resets so the new
                // quest starts at its top.
                selected = Integer.parseInt(b.action().substring(7));
                detailScroll = 0;
                return true;
            }
            if (b.action().startsWith("tab:")) {
                // A new tab refilters and resets selection and both scrolls, since old indices and
                // offsets refer to the previous list.
                tab = Integer.parseInt(b.action().substring(4));
                filter();
                selected = 0;
                listScroll = 0;
                detailScroll = 0;
                return true;
            }
            // Any other box is a quest action; the NPC id travels along only on the NPC screen.
            SafariNet.action(b.action(), b.quest(), npc ? npcId : null);
            return true;
        }
        return super.method_25402(mxr, myr, button);
    }

    @Override
    public boolean method_25401(double mxr, double my, double dx, double dy) {
        // The mouse x is mapped to layout units to choose the panel; only the sign of the wheel
        // delta counts, so each notch moves the detail 40 units or the list 61 units (one row).
        if ((mxr / guiScale - viewportX) / uiScale >= LEFT_W) detailScroll -= (float) Math.signum(dy) * 40;
        else listScroll -= (float) Math.signum(dy) * 61;
        return true;
    }

    // === Text =========================================================================
    private float textScale(float size) {
        // The default font is ~7px tall at scale 1; sizes are given in layout pixels.
        return crispText ? FixedScale.crisp(0.72f * size / 7f,guiScale * uiScale) : 0.72f * size / 7f;
    }
    /**
     * textScale turns a layout font size into a pose scale of 0.72 * size / 7 (size 20 gives about
     * 2.06); with this flag on it passes that through FixedScale.crisp together with the combined
     * guiScale * uiScale.
     */
    private boolean crispText = true;

    /** Literal text, bold when requested. */
    private static class_2561 styled(String s,boolean bold) {
        // Sizes of 21 and above are drawn bold, and textWidth measures the same styled text, so
        // widths match what is drawn.
        class_5250 text=class_2561.method_43470(s);
        return bold?text.method_10862(class_2583.field_24360.method_10982(Boolean.TRUE)):text;
    }

    private void drawText(class_332 g, String s, float x, float y, float size, int color) {
        // Both branches leave one level pushed that the pop at the end removes; the crisp branch
        // hands placement and scale to FixedScale.pushText.
        if(crispText) FixedScale.pushText(g,guiScale*uiScale,x,y,0.72f*size/7f);
        else {
            class_4587 pose=g.method_51448();
            pose.method_22903();
            pose.method_46416(x,y,0);
            float sc=textScale(size);
            pose.method_22905(sc,sc,1);
        }
        // Drawn at the local origin because the pose already holds the position and scale.
        g.method_51439(this.field_22793, styled(s,size>=21), 0, 0, color, false);
        g.method_51448().method_22909();
    }
    /** Center a text line on its visual middle (the vanilla font has ~7px cap height). */
    private void drawTextMid(class_332 g, String s, float x, float midY, float size, int color) {
        // Shifts up by half the font's 7-pixel height at the current scale. Example: size 20 with
        // crisp text off gives scale about 2.06 and a shift of about 7.2 units.
        drawText(g, s, x, midY - 3.5f * textScale(size), size, color);
    }

    /** Draw a line vertically centered in a row of height `lineH` starting at `topY`. */
    private void drawTextLine(class_332 g, String s, float x, float topY, float size, float lineH, int color) {
        // Centres the text inside a row of height lineH that starts at topY.
        drawTextMid(g, s, x, topY + lineH / 2f, size, color);
    }

    /** Renders a reward icon as a real item stack. Ids are "<item>" or "<item>#<custom_model_data>";
     *  "pokemon:<spec>" becomes a Cobblemon item. Unresolvable ids return false so the caller's
     *  fallback shape still draws. */
    private final Map<String, class_1799> itemCache = new HashMap<>();
    /**
     * Static, so the warning about a failed Pokémon model prints at most once per run.
     */
    private static boolean pokemonModelWarned;

    private boolean itemIcon(class_332 g, String id, int x, int y, int size) {
        // Stacks are cached per id; computeIfAbsent does not store a null result, so an id that
        // fails to resolve is tried again on later frames.
        class_1799 stack = itemCache.computeIfAbsent(id, key -> {
        try {
            // Example: "mod:thing#12" looks up "mod:thing" and applies custom model data 12, while
            // "mod:thing" alone uses no model data; a leading '#' is treated as part of the item
            // id.
            if (id.startsWith("pokemon:")) return pokemonModel(id.substring(8));
            int mark = id.indexOf('#');
            String itemId = mark > 0 ? id.substring(0, mark) : id;
            var item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
            class_1799 built = new class_1799(item);
            // An empty stack means the id did not give a usable item, and the caller's fallback
            // shape is drawn instead.
            if (built.method_7960()) return null;
            if (mark > 0)
                withModelData(built, Integer.parseInt(id.substring(mark + 1).trim()));
            return built;
        } catch (Throwable failure) {
            return null;
        }
        });
        if (stack == null) return false;
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0f);
        // Item stacks render at 16 units, so the pose scales them to the requested size.
        pose.method_22905(size / 16f, size / 16f, 1f);
        g.method_51427(stack, 0, 0);
        pose.method_22909();
        return true;
    }

    /**
     * Builds a Cobblemon item for a species spec through reflection; if that fails it falls back
     * to the poke ball item, and to null when that lookup also throws.
     */
    private static class_1799 pokemonModel(String spec) {
        try {
            // spec is "<species> [args...]"
            String[] tokens = spec.trim().split("\\s+");
            // Namespace prefixes are dropped. Example: "mod:abc Shiny region_bias=galar" gives
            // species "abc" and args ["shiny", "galar"]; unknown tokens are ignored.
            String species = tokens[0].contains(":") ? tokens[0].substring(tokens[0].indexOf(':') + 1) : tokens[0];
            List<String> args = new ArrayList<>();
            for (int i = 1; i < tokens.length; i++) {
                String token = tokens[i].toLowerCase(Locale.ROOT);
                if (token.equals("shiny") || token.equals("shiny=yes") || token.equals("shiny=true")) args.add("shiny");
                else if (token.equals("hisuian") || token.equals("alolan") || token.equals("galarian") || token.equals("paldean")) args.add(token);
                else if (token.startsWith("region_bias=") || token.startsWith("form=")) args.add(token.substring(token.indexOf('=') + 1));
            }
            var registry = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            // Looked up in lower case; a null result skips to the poke ball fallback without a
            // warning.
            Object found = registry.getMethod("getByName", String.class).invoke(null, species.toLowerCase(Locale.ROOT));
            if (found != null) {
                var speciesType = Class.forName("com.cobblemon.mod.common.pokemon.Species");
                var pokemonItem = Class.forName("com.cobblemon.mod.common.item.PokemonItem");
                class_1799 stack = (class_1799) pokemonItem
                        .getMethod("from", speciesType, String[].class)
                        .invoke(null, found, args.toArray(new String[0]));
                if (stack != null && !stack.method_7960()) return stack;
            }
        } catch (Throwable unresolved) {
            if (!pokemonModelWarned) { pokemonModelWarned = true; System.err.println("[SafariClient] Pokémon reward model failed: " + unresolved); }
        }
        // Also reached when the species lookup succeeds but yields an empty stack.
        try {
            // Fallback: a plain poke ball item.
            var ball = class_7923.field_41178.method_10223(class_2960.method_60654("cobblemon:poke_ball"));
            return new class_1799(ball);
        } catch (Throwable noCobblemon) {
            return null;
        }
    }

    // Sets the custom model data component on a stack through reflection;
    // gives up for good after the first failure.
    private static Object modelDataType;
    /**
     * modelDataType caches the component found by scanning; once modelDataFailed is set, model
     * data is never applied again in this run.
     */
    private static boolean modelDataFailed;

    private static void withModelData(class_1799 stack, int data) {
        if (modelDataFailed) return; // an earlier attempt failed; don't retry
        try {
            if (modelDataType == null) {
                // Scans the public static fields of class_9334 for a value whose string form ends
                // with "custom_model_data" and keeps the first match.
                Class<?> holder = Class.forName("net.minecraft.class_9334");
                for (var field : holder.getFields())
                    if (Modifier.isStatic(field.getModifiers())) {
                        Object type = field.get(null);
                        if (type != null && String.valueOf(type).endsWith("custom_model_data")) {
                            modelDataType = type;
                            break;
                        }
                    }
                if (modelDataType == null) throw new IllegalStateException("no custom_model_data component");
            }
            Class<?> component = Class.forName("net.minecraft.class_9331");
            // Wraps the number in a class_9280 built from its int constructor, then passes the
            // component and the value to the stack's method_57379.
            Object value = Class.forName("net.minecraft.class_9280").getConstructor(int.class).newInstance(data);
            stack.getClass().getMethod("method_57379", component, Object.class).invoke(stack, modelDataType, value);
        } catch (Throwable missing) {
            modelDataFailed = true;
        }
    }

    /**
     * Width in layout units: the font's measured width of the styled text times the same scale
     * that drawing uses.
     */
    private float textWidth(String s, float size) {
        return this.field_22793.method_27525(styled(s,size>=21)) * textScale(size);
    }

    /**
     * Drops one character at a time until the text plus "…" fits, keeping at least one character,
     * so a very narrow width still yields something like "A…".
     */
    private String trim(String s, float size, int width) {
        if (textWidth(s, size) <= width) return s;
        String t = s;
        while (t.length() > 1 && textWidth(t + "…", size) > width) t = t.substring(0, t.length() - 1);
        return t + "…";
    }

    /**
     * Greedy word wrap: explicit newlines always break, and a single word wider than the limit
     * stays alone on its own unbroken line. Empty text returns one empty line, so callers always
     * advance at least one line.
     */
    private List<String> wrap(String text, float size, int width) {
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (textWidth(candidate, size) > width && line.length() > 0) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    // === Clipping through the base scale =============================================
    /** enableScissor is in physical pixels; map the 1200px layout coordinates through both scales. */
    private void clip(class_332 g, int x0, int y0, int x1, int y1) {
        // The scissor takes physical pixels, so both scales are removed from the pose first; the
        // two pops and pushes keep the stack depth unchanged for the pops that follow.
        class_4587 pose = g.method_51448();
        pose.method_22909();
        pose.method_22909();

        // Example: viewportX 100, uiScale 0.5, guiScale 2 and x0 640 give (100 + 320) * 2 = 840;
        // minimums round down and maximums round up so edge pixels stay inside.
        int scissorMinX = (int) Math.floor((viewportX + x0 * uiScale) * guiScale);
        int scissorMinY = (int) Math.floor((viewportY + y0 * uiScale) * guiScale);
        int scissorMaxX = (int) Math.ceil((viewportX + x1 * uiScale) * guiScale);
        int scissorMaxY = (int) Math.ceil((viewportY + y1 * uiScale) * guiScale);
        g.method_44379(scissorMinX, scissorMinY, scissorMaxX, scissorMaxY);

        // Rebuilt as a guiScale scale, then the viewport translate and uiScale, the same mapping
        // used for the scissor.
        pose.method_22903();
        pose.method_22905(guiScale, guiScale, 1f);
        pose.method_22903();
        pose.method_46416(viewportX, viewportY, 0f);
        pose.method_22905(uiScale, uiScale, 1f);
    }

    // === Shapes ========================================================================
    private static int corner(int r, int dy) {
        // Horizontal inset of a radius-r corner at row dy, sampled at the row centre. Example with
        // r = 22: row 0 gives 22 - sqrt(484 - 21.5²) ≈ 17; row 21 gives 0; rows from 22 on give 0.
        if (dy >= r) return 0;
        double rem = r - dy - 0.5;
        return (int) Math.round(r - Math.sqrt(Math.max(0, r * r - rem * rem)));
    }

    private static void rrect(class_332 g, int x0, int y0, int x1, int y1, int r, int color) {
        // The radius is capped at half the width and half the height, so small boxes become pills
        // instead of overlapping caps.
        r = Math.min(r, Math.min((x1 - x0) / 2, (y1 - y0) / 2));
        for (int i = 0; i < r; i++) {
            int ins = corner(r, i);
            g.method_25294(x0 + ins, y0 + i, x1 - ins, y0 + i + 1, color);
            g.method_25294(x0 + ins, y1 - i - 1, x1 - ins, y1 - i, color);
        }
        // The middle block is drawn only when a band remains between the top and bottom caps.
        if (y1 - r > y0 + r) g.method_25294(x0, y0 + r, x1, y1 - r, color);
    }

    /**
     * Draws 2r rows, each as wide as the circle at the row's centre line; rows with zero
     * half-width are skipped.
     */
    private static void disc(class_332 g, int cx, int cy, int r, int color) {
        for (int y = -r; y < r; y++) {
            double cut = y + 0.5;
            int half = (int) Math.round(Math.sqrt(Math.max(0, r * r - cut * cut)));
            if (half > 0) g.method_25294(cx - half, cy + y, cx + half, cy + y + 1, color);
        }
    }

    /** Filled ring of thickness `w` around radius `outer`. */
    private static void ring(class_332 g, int cx, int cy, int outer, int w, int color) {
        // Rows that cut the hole draw two spans, left and right of it; rows above or below the
        // hole draw one full span.
        int inner = outer - w;
        for (int y = -outer; y < outer; y++) {
            double cut = y + 0.5;
            int edge = (int) Math.round(Math.sqrt(Math.max(0, outer * outer - cut * cut)));
            if (Math.abs(cut) < inner) {
                int hole = (int) Math.round(Math.sqrt(inner * inner - cut * cut));
                g.method_25294(cx - edge, cy + y, cx - hole, cy + y + 1, color);
                g.method_25294(cx + hole, cy + y, cx + edge, cy + y + 1, color);
            } else if (edge > 0) g.method_25294(cx - edge, cy + y, cx + edge, cy + y + 1, color);
        }
    }

    private static void stroke(class_332 g, float x0, float y0, float x1, float y1, int width, int color) {
        // Stamps discs along the line at most max(2, width / 3) apart. Example: width 29 on a
        // 92-by-76 arm gives a length of about 119.3 and 13 steps, so 14 discs.
        int steps = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / Math.max(2, width / 3f));
        for (int i = 0; i <= steps; i++) {
            float t = i / (float) steps;
            disc(g, Math.round(x0 + (x1 - x0) * t), Math.round(y0 + (y1 - y0) * t), width / 2, color);
        }
    }

    /** Background emblem: two thick rings + four diagonal arms. */
    private static void emblem(class_332 g, int cx, int cy) {
        // Each arm starts about 192 units from the centre, beyond the outer ring of radius 141,
        // and ends about 72 units out, just beyond the inner ring of radius 61.
        int w = 29;
        ring(g, cx, cy, 141, w, EMBLEM);
        ring(g, cx, cy, 61, w, EMBLEM);
        // diagonal arms
        for (float[] arm : new float[][] {{-151, -118, -59, -42}, {151, -118, 59, -42},
                {-151, 118, -59, 42}, {151, 118, 59, 42}}) stroke(g, cx + arm[0], cy + arm[1], cx + arm[2], cy + arm[3], w, EMBLEM);
    }

    /**
     * Row y spans 2 * (r - |y|) + 1 pixels, giving a symmetric diamond that is 2r + 1 rows tall.
     */
    private static void diamond(class_332 g, int cx, int cy, int r, int color) {
        for (int y = -r; y <= r; y++) {
            int half = r - Math.abs(y);
            g.method_25294(cx - half, cy + y, cx + half + 1, cy + y + 1, color);
        }
    }

    private static void diamondItem(class_332 g, int cx, int cy) {
        int r = 9;
        for (int y = -r; y <= r; y++) {
            // The outer shape is 19 rows tall, with widths scaled by 7/9 so it is narrower than it
            // is tall; the lighter inner shape uses the same 7/9 scaling on 15 rows.
            int half = (r - Math.abs(y)) * 7 / r;
            g.method_25294(cx - half - 1, cy + y, cx + half + 2, cy + y + 1, 0xFF3F8FB8);
        }
        for (int y = -7; y <= 7; y++) {
            int half = (7 - Math.abs(y)) * 7 / 9;
            g.method_25294(cx - half, cy + y, cx + half + 1, cy + y + 1, 0xFF7FC6E8);
        }
    }

    /**
     * Two concentric discs with a vertical bar across the centre.
     */
    private static void coin(class_332 g, int cx, int cy) {
        disc(g, cx, cy, 10, 0xFFA8862A);
        disc(g, cx, cy, 8, 0xFFE6C34A);
        g.method_25294(cx - 2, cy - 5, cx + 2, cy + 5, 0xFF8A6B18);
    }

    /** Caret beside the selected list row: two slanted arms meeting at the row's middle. */
    private static void chevron(class_332 g, int x, int y, int color) {
        // Each step draws a 5-by-2 block for each arm, moving one unit right; the upper arm goes
        // down and the lower arm goes up so they meet near y.
        for (int i = 0; i < 12; i++) {
            g.method_25294(x + i, y - 12 + i, x + i + 5, y - 12 + i + 2, color);
            g.method_25294(x + i, y + 10 - i, x + i + 5, y + 12 - i, color);
        }
    }

    /** Translucent white track pill with a solid white thumb. */
    private static void scrollbar(class_332 g, int x0, int y0, int x1, int y1, float scroll, int contentH, int viewH) {
        // The thumb height is proportional to view / content with a floor of 24 units. Example: a
        // 452-unit track with view 452 and content 904 gives a 226-unit thumb, which at the
        // maximum scroll of 452 sits 226 units down.
        int r = (x1 - x0) / 2;
        rrect(g, x0, y0, x1, y1, r, 0x73FFFFFF);
        int track = y1 - y0, thumbH = Math.max(24, track * viewH / contentH);
        int thumbY = y0 + Math.round((track - thumbH) * scroll / Math.max(1, contentH - viewH));
        rrect(g, x0 + 2, thumbY + 2, x1 - 2, thumbY + thumbH - 2, r - 2, 0xFFFFFFFF);
    }

    // === Icons ==========================================================================
    // Each glyph is a signed-distance field built from primitive shapes, rasterized into an
    // antialiased alpha mask and drawn as horizontal runs.
    private static void icon(class_332 g, int[] shape, float cx, float cy, float px, int color) {
        // The glyph is designed on a 24-unit grid, so c converts pixels to glyph units; the box
        // gets a 1-pixel margin on each side for antialiasing.
        float c = px / 24f;
        int x0 = (int) Math.floor(cx - px / 2) - 1, x1 = (int) Math.ceil(cx + px / 2) + 1;
        int y0 = (int) Math.floor(cy - px / 2) - 1, y1 = (int) Math.ceil(cy + px / 2) + 1;
        int a0 = color >>> 24, rgb = color & 0xFFFFFF;
        for (int y = y0; y < y1; y++) {
            int runStart = -1, run = -1;
            for (int x = x0; x <= x1; x++) {
                int a = 0;
                // x1 is sampled with alpha 0 so the run still open at the end of the row is
                // flushed.
                if (x < x1) { // last pass flushes the trailing run
                    float d = sdf(shape, (x + 0.5f - cx) / c, (y + 0.5f - cy) / c);
                    float cov = Math.max(0, Math.min(1, 0.5f - d * c));
                    // Coverage 0.5 - distance * c gives 1 a half pixel inside the edge and 0 a
                    // half pixel outside. Example with alpha 255: coverage 0.5 gives 128, and full
                    // coverage rounds to 256, which is then capped at 255.
                    a = Math.round(cov * a0 / 16) * 16; // quantize to 16 levels: fewer fillRect runs
                    if (a > 255) a = 255;
                }
                if (a != run) {
                    // A run is emitted only when the alpha changes and the finished run is not
                    // transparent.
                    if (run > 0) g.method_25294(runStart, y, x, y + 1, (run << 24) | rgb);
                    runStart = x;
                    run = a;
                }
            }
        }
    }

    /**
     * Distance to the segment a–b minus halfW, so strokes get round caps; the clamped t picks the
     * closest point on the segment.
     */
    private static float seg(float px, float py, float ax, float ay, float bx, float by, float halfW) {
        float apx = px - ax, apy = py - ay, abx = bx - ax, aby = by - ay;
        float t = Math.max(0, Math.min(1, (apx * abx + apy * aby) / (abx * abx + aby * aby)));
        return (float) Math.hypot(apx - abx * t, apy - aby * t) - halfW;
    }

    private static float circle(float px, float py, float cx, float cy, float r) {
        return (float) Math.hypot(px - cx, py - cy) - r;
    }

    private static float ringD(float px, float py, float cx, float cy, float r, float w) {
        return Math.abs(circle(px, py, cx, cy, r)) - w / 2;
    }

    /**
     * Rounded box with half-extents hx and hy and corner radius r: outside it takes the distance
     * to the shrunken box, inside the negative distance to the nearest side.
     */
    private static float box(float px, float py, float cx, float cy, float hx, float hy, float r) {
        float dx = Math.abs(px - cx) - hx + r, dy = Math.abs(py - cy) - hy + r;
        return (float) Math.hypot(Math.max(dx, 0), Math.max(dy, 0)) + Math.min(Math.max(dx, dy), 0) - r;
    }

    /**
     * Unsigned distance to the nearest edge, made negative when all three edge cross products
     * share a sign, which holds inside the triangle for either winding.
     */
    private static float tri(float px, float py, float ax, float ay, float bx, float by, float cx, float cy) {
        float d = Math.min(seg(px, py, ax, ay, bx, by, 0), Math.min(seg(px, py, bx, by, cx, cy, 0), seg(px, py, cx, cy, ax, ay, 0)));
        float s1 = (bx - ax) * (py - ay) - (by - ay) * (px - ax);
        float s2 = (cx - bx) * (py - by) - (cy - by) * (px - bx);
        float s3 = (ax - cx) * (py - cy) - (ay - cy) * (px - cx);
        return ((s1 >= 0 && s2 >= 0 && s3 >= 0) || (s1 <= 0 && s2 <= 0 && s3 <= 0)) ? -d : d;
    }

    /** Signed distance (negative inside) per glyph. */
    private static float sdf(int[] shape, float x, float y) {
        // Glyphs are chosen by array identity, so only the shared constants below select a shape;
        // any other array gets the fallback dot.
        if (shape == BALL) {
            float d = ringD(x, y, 0, 0, 9.5f, 2.6f); // outer ring
            d = Math.min(d, seg(x, y, -9.5f, 0, -4.2f, 0, 1.3f));
            d = Math.min(d, seg(x, y, 4.2f, 0, 9.5f, 0, 1.3f));
            return Math.min(d, ringD(x, y, 0, 0, 3, 2.4f)); // button ring
        }
        if (shape == SWORDS) { // two crossed blades with guards and hilts
            float d = seg(x, y, -8.5f, -8.5f, 5, 5, 1.4f);
            d = Math.min(d, seg(x, y, 8.5f, -8.5f, -5, 5, 1.4f));
            d = Math.min(d, seg(x, y, 2.2f, 8.8f, 8.8f, 2.2f, 1.4f));
            d = Math.min(d, seg(x, y, -8.8f, 2.2f, -2.2f, 8.8f, 1.4f));
            d = Math.min(d, seg(x, y, 6.5f, 6.5f, 9.5f, 9.5f, 1.6f));
            return Math.min(d, seg(x, y, -6.5f, 6.5f, -9.5f, 9.5f, 1.6f));
        }
        if (shape == BAG) { // upper half of a ring as the handle + rounded body outline
            float d = Math.max(ringD(x, y, 0, -4.5f, 4.5f, 2.4f), y + 4.5f);
            return Math.min(d, Math.abs(box(x, y, 0, 3, 9, 7, 3)) - 1.25f);
        }
        if (shape == FLAG) { // pole + pennant
            float d = seg(x, y, -6.5f, -10, -6.5f, 10, 1.3f);
            return Math.min(d, tri(x, y, -6.5f, -10, 8, -5.5f, -6.5f, -1));
        }
        if (shape == CLOCK) { // ring + hands
            float d = ringD(x, y, 0, 0, 9.5f, 2.6f);
            d = Math.min(d, seg(x, y, 0, 0, 0, -5.5f, 1.3f));
            return Math.min(d, seg(x, y, 0, 0, 4, 2.5f, 1.3f));
        }
        if (shape == LOCK) { // shackle stroke (round caps) + body with keyhole
            float d = Math.max(ringD(x, y, 0, -3.5f, 5, 2.6f), y + 3.5f);
            d = Math.min(d, seg(x, y, -5, -3.5f, -5, -0.5f, 1.3f));
            d = Math.min(d, seg(x, y, 5, -3.5f, 5, -0.5f, 1.3f));
            d = Math.min(d, Math.max(box(x, y, 0, 4.5f, 8, 6, 2), -Math.min(circle(x, y, 0, 3.2f, 1.8f), seg(x, y, 0, 3.2f, 0, 6.5f, 0.9f))));
            return d;
        }
        if (shape == CHECK) {
            return Math.min(seg(x, y, -8.5f, 0.5f, -3, 6.5f, 1.7f), seg(x, y, -3, 6.5f, 8.5f, -7, 1.7f));
        }
        if (shape == PIN) { // teardrop: dome circle ∪ tip triangle, minus the hole
            float d = Math.min(circle(x, y, 0, -3.5f, 7), tri(x, y, -6.2f, -0.5f, 6.2f, -0.5f, 0, 10.5f));
            return Math.max(d, -circle(x, y, 0, -3.5f, 2.6f));
        }
        if (shape == REPEAT) { // ring with a gap (round ends) + arrowhead at the gap
            double ang = Math.atan2(y, x);
            float d = ringD(x, y, 0, 0, 7.5f, 2.6f);
            // Points between -1.45 and -0.35 radians lose the ring and keep only the two end caps,
            // cutting a gap into the ring.
            if (ang > -1.45 && ang < -0.35) // inside the gap only the rounded ends remain
                d = Math.min(circle(x, y, (float) (7.5 * Math.cos(-1.45)), (float) (7.5 * Math.sin(-1.45)), 1.3f),
                        circle(x, y, (float) (7.5 * Math.cos(-0.35)), (float) (7.5 * Math.sin(-0.35)), 1.3f));
            float ex = (float) (7.5 * Math.cos(-0.35)), ey = (float) (7.5 * Math.sin(-0.35));
            d = Math.min(d, tri(x, y, ex - 4.8f, ey - 1.2f, ex + 4.2f, ey - 1.8f, ex + 0.4f, ey + 4.6f) - 0.2f);
            return d;
        }
        return circle(x, y, 0, 0, 6); // fallback dot
    }

    /** Draws a 1-bit glyph bitmap with `px`-sized cells. */
    private static void sprite(class_332 g, int[] bits, int x, int y, int px, int color) {
        // bits[0] is the width; each later element is one row with its leftmost cell in the
        // highest used bit, drawn as px-by-px squares.
        int w = bits[0];
        for (int row = 1; row < bits.length; row++)
            for (int col = 0; col < w; col++)
                if ((bits[row] >> (w - 1 - col) & 1) != 0)
                    g.method_25294(x + col * px, y + (row - 1) * px, x + (col + 1) * px, y + row * px, color);
    }

    // 1-bit glyph bitmaps (element 0 = width, then rows MSB-first); they also serve as the glyph keys for sdf.
    private static int[] spr(String... rows) {
        // The width comes from the first row, so all rows are expected to have that length; each
        // '#' becomes a 1 bit, any other character a 0.
        int[] m = new int[rows.length + 1];
        m[0] = rows[0].length();
        for (int i = 0; i < rows.length; i++) {
            int bits = 0;
            for (char c : rows[i].toCharArray()) bits = (bits << 1) | (c == '#' ? 1 : 0);
            m[i + 1] = bits;
        }
        return m;
    }

    /**
     * Each array is built once; sdf compares against these references, so they act as glyph keys
     * for icon as well as bitmaps for sprite.
     */
    private static final int[] CHECK = spr("........#", ".......##", "#.....##.", "##...##..", ".##.##...", "..###....", "...#.....");
    private static final int[] LOCK = spr("..###..", ".#...#.", ".#...#.", "#######", "#######", "###.###", "###.###", "#######", "#######");
    private static final int[] CLOCK = spr("..#####..", ".#.....#.", "#...#...#", "#...#...#", "#...##..#", "#.......#", "#.......#", ".#.....#.", "..#####..");
    private static final int[] BALL = spr("..#####..", ".#.....#.", "#.......#", "#..###..#", "####.####", "#..###..#", "#.......#", ".#.....#.", "..#####..");
    private static final int[] SWORDS = spr("#.......#", ".#.....#.", "..#...#..", "...#.#...", "....#....", "...#.#...", "..#...#..", "##.....##", "##.....##");
    private static final int[] BAG = spr("...###...", "..#...#..", "#########", "#.......#", "#.......#", ".#.....#.", ".#.....#.", ".#.....#.", ".#######.");
    private static final int[] FLAG = spr("##.......", "#####....", "#######..", "#####....", "##.......", "#........", "#........", "#........", "#........");
    private static final int[] PIN = spr("..###..", ".#####.", "##...##", "##...##", ".#####.", ".#####.", "..###..", "..###..", "...#...");
    private static final int[] REPEAT = spr("..####.#", ".#....##", "#....###", "#.......", "#......#", ".#....#.", "..####..");

    /**
     * Chosen by prefix, ignoring case; text matching no prefix gets BALL.
     */
    private static int[] objectiveIcon(String text) {
        String t = text.toLowerCase();
        if (t.startsWith("defeat") || t.startsWith("calm")) return SWORDS;
        if (t.startsWith("bring")) return BAG;
        if (t.startsWith("visit")) return FLAG;
        return BALL;
    }

    /**
     * COUNT drops the number after "Catch" or "Defeat" but keeps an optional "wild "; BRING drops
     * the "<n>x" after "Bring".
     */
    private static final Pattern COUNT = Pattern.compile("^(Catch|Defeat) \\d+ (wild )?");
    private static final Pattern BRING = Pattern.compile("^Bring \\d+x ");

    /**
     * Examples: "Catch 5 wild bugs" becomes "Catch wild bugs", "Defeat 3 foes" becomes "Defeat
     * foes" and "Bring 4x Apple" becomes "Bring Apple"; text matching neither pattern is returned
     * unchanged.
     */
    private static String stripCount(String s) {
        var m = COUNT.matcher(s);
        if (m.find()) return m.group(1) + " " + (m.group(2) != null ? m.group(2) : "") + s.substring(m.end());
        var b = BRING.matcher(s);
        if (b.find()) return "Bring " + s.substring(b.end());
        return s;
    }

    /**
     * A reward string parsed into a kind for the fallback icon, a label, and an optional count
     * shown in the right-hand column.
     */
    private record Reward(Reward.Kind kind, String label, String count) {
        enum Kind { MONEY, ITEM, UNLOCK, OTHER }
        private static final Pattern ITEM = Pattern.compile("^(\\d+)x (.+)$");
        /**
         * MONEY takes a leading amount of digits, separators and spaces that ends in a digit, then
         * whitespace and a currency word.
         */
        private static final Pattern MONEY = Pattern.compile("^([\\d  ,.]+\\d)\\s+(.+)$");

        /**
         * Checked in order: "Unlocks…" first, then "<n>x <name>" as an item, then an amount with a
         * currency. Examples: "3x Potion" gives ITEM "Potion" with count "3", "1,500 coins" gives
         * MONEY "Money" with count "1,500", and "200 gems" gives "Money (gems)".
         */
        static Reward parse(String s) {
            if (s.startsWith("Unlocks")) return new Reward(Kind.UNLOCK, s, null);
            var it = ITEM.matcher(s);
            if (it.matches()) return new Reward(Kind.ITEM, it.group(2), it.group(1));
            var money = MONEY.matcher(s);
            if (money.matches()) {
                String currency = money.group(2).trim();
                String label = currency.equalsIgnoreCase("coins") ? "Money" : "Money (" + currency + ")";
                return new Reward(Kind.MONEY, label, money.group(1).trim());
            }
            return new Reward(Kind.OTHER, s, null);
        }
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not, so
     * adjacent boxes never both match a point.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Per-channel linear blend with t clamped to [0, 1]; the result is always fully opaque
     * whatever the inputs' alpha. Example: channels 0 and 200 at t = 0.25 give 50.
     */
    private static int lerp(int a, int b, float t) {
        t = clamp(t, 0, 1);
        int ar = a >> 16 & 255, ag = a >> 8 & 255, ab = a & 255;
        int br = b >> 16 & 255, bg = b >> 8 & 255, bb = b & 255;
        return 0xFF << 24 | Math.round(ar + (br - ar) * t) << 16
                | Math.round(ag + (bg - ag) * t) << 8 | Math.round(ab + (bb - ab) * t);
    }

    /**
     * Scales each colour channel to 90% with integer division and keeps alpha, giving the hover
     * shade of action buttons; 255 becomes 229.
     */
    private static int darker(int c) {
        int r = (c >> 16 & 255) * 9 / 10, g = (c >> 8 & 255) * 9 / 10, b = (c & 255) * 9 / 10;
        return (c >>> 24) << 24 | r << 16 | g << 8 | b;
    }
}
