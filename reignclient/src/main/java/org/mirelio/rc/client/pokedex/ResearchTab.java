package org.mirelio.rc.client.pokedex;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.text.TextKt;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexTooltipKt;
import com.cobblemon.mod.common.client.gui.pokedex.ScaledButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5250;

/**
 * Adds a Research tab to the Cobblemon Pokédex. While the tab is active a panel
 * shows the selected species' research progress (fetched from the server), and
 * Cobblemon's own info panel is hidden by removing its element from the
 * screen's lists via reflection.
 */
final class ResearchTab {

    private static final class_2960 TAB_ICON   = Gfx.mod("textures/gui/pokedex/research_tab.png");
    private static final class_2960 SCREEN       = Gfx.cobblemon("textures/gui/pokedex/pokedex_screen.png");
    private static final class_2960 INFO_OVERLAY = Gfx.cobblemon("textures/gui/pokedex/pokedex_screen_info_overlay.png");
    private static final class_2960 SELECT_ARROW = Gfx.cobblemon("textures/gui/pokedex/select_arrow.png");

    // Pokédex canvas size (345×207), centred on the screen.
    private static final int BASE_W = 345, BASE_H = 207;

    // ── Tab row layout ───────────────────────────────────────────────────
    // Cobblemon lays its 16×16 tab buttons on the row at y=181.5. The Research
    // button is appended after the last tab, the whole row is re-centred on
    // ROW_CENTER, and the spacing is compressed if the row would otherwise
    // overrun the span between ROW_LEFT and ROW_RIGHT.
    private static final float TAB_Y      = 181.5f;   // same row as the other buttons
    private static final float TAB_SPACING = 22f;      // Cobblemon's normal gap (shrinks if needed)
    private static final float TAB_W       = 8f;       // width used when centring the row
    private static final float ROW_LEFT    = 183f;     // left edge of the tab row span
    private static final float ROW_RIGHT   = 316f;     // right edge of the tab row span
    private static final float ROW_CENTER  = (ROW_LEFT + ROW_RIGHT) / 2f; // centre of the tab row span

    // ── Panel layout, relative to the Pokédex canvas; fits 4 research rows. ──
    private static final int PANEL_X = 180, PANEL_Y = 135, PANEL_W = 139, PANEL_H = 42;
    private static final int GRAY = 0x606B6E, BLUE = 0x3A96B6, ORANGE = 0xE06C45, WHITE = 0xFFFFFF;

    // ── Row layout + mouse wheel scrolling ────────────────────────────────
    private static final int ROWS = 4;         // rows visible at once
    private static final float ROW_H = 7.5f;   // row height (pills are 5px tall)
    // Rows start right under the progress bar (bar at panel-top 7-9).
    private static final float ROWS_TOP = 11.5f;

    private static final Map<String, ResearchState> CACHE = new HashMap<>();
    private static final Map<String, Long> REQUESTED = new HashMap<>();

    private static PokedexGUI currentPokedex;
    private static boolean active;
    private static int scroll;                 // top visible row index
    private static String scrolledSpecies;     // reset scroll when the selection changes
    private static int generation;             // bumped per screen install to invalidate old listeners

    private ResearchTab() {}

    /** Registers payloads + receivers + the per-screen hook. Call once at client init. */
    static void init() {
        PokedexNet.registerPayloads();
        ClientPlayNetworking.registerGlobalReceiver(PokedexNet.STATE_ID, (payload, ctx) -> {
            // The receiver hands parsing to the client executor, so CACHE, a plain HashMap, is
            // only written on the thread that reads it while rendering.
            String json = payload.json;
            class_310.method_1551().execute(() -> onState(json));
        });
        ScreenEvents.AFTER_INIT.register((client, screen, sw, sh) -> {
            if (!(screen instanceof PokedexGUI pg)) return;
            // The tab is only installed when the server accepts research requests.
            if (!ClientPlayNetworking.canSend(PokedexNet.REQUEST_ID)) return; // server doesn't accept requests
            install(pg);
        });
    }

    private static void onState(String json) {
        try {
            ResearchState s = PokedexNet.GSON.fromJson(json, ResearchState.class);
            // Payloads without a species are dropped, since they could not be cached.
            if (s == null || s.species == null) return;
            // A missing task list becomes empty so renderPanel can iterate it without a null
            // check.
            if (s.tasks == null) s.tasks = new ArrayList<>();
            CACHE.put(s.species, s);
        } catch (Exception e) {
            System.err.println("[PokedexResearch] Invalid state received: " + e);
        }
    }

    private static void request(String species, boolean force) {
        long now = System.currentTimeMillis();
        Long last = REQUESTED.get(species);
        // Requests for one species are throttled to one per 5000 ms unless forced. renderPanel
        // calls this every frame, so the cache is refreshed about every 5 s while the panel is
        // shown.
        if (!force && last != null && now - last < 5000) return;
        REQUESTED.put(species, now);
        ClientPlayNetworking.send(new PokedexNet.Request("species:" + species));
    }

    private static void install(PokedexGUI pg) {
        // Re-initialising the same screen keeps the tab active. A different Pokédex starts on
        // Cobblemon's own panel, forgets the hidden element and lets every species be fetched
        // again at once.
        if (pg != currentPokedex) {
            currentPokedex = pg;
            active = false;
            Hidden.clear();
            // Clearing request times lets a reopened Pokédex fetch fresh state at once instead of
            // waiting out the 5 s throttle.
            REQUESTED.clear();
        }
        int gx = (pg.field_22789 - BASE_W) / 2;   // Pokédex canvas origin (x)
        int gy = (pg.field_22790 - BASE_H) / 2;   // Pokédex canvas origin (y)

        // Find Cobblemon's tab-row buttons: 16 wide, on the tab row, right of
        // canvas x=176. Re-spread them across the row span and put ours in the
        // last slot.
        List<net.minecraft.class_339> widgets = Screens.getButtons(pg);
        List<ScaledButton> tabs = new ArrayList<>();
        for (net.minecraft.class_339 w : widgets) {
            if (!(w instanceof ScaledButton b)) continue;
            // Button Y is a float, so the row is matched with a small tolerance rather than exact
            // equality.
            boolean onRow = Math.abs(b.getButtonY() - (gy + TAB_Y)) < 0.01f;
            // skip buttons on the row left of the tabs
            boolean tab   = onRow && b.getButtonX() >= gx + 176 && b.getButtonWidth().intValue() == 16;
            if (!tab) continue;
            tabs.add(b);
        }
        tabs.sort((a, b) -> Double.compare(a.getButtonX(), b.getButtonX())); // left→right
        int n = tabs.size() + 1;   // existing tabs + the Research slot
        // Keep Cobblemon's spacing as the maximum, compressing only when the row
        // would otherwise overrun the span.
        float spacing = n > 1 ? Math.min(TAB_SPACING, (ROW_RIGHT - ROW_LEFT - TAB_W) / (n - 1)) : 0f;
        // With 6 slots at spacing 22, the row is 5·22 + 8 = 118 wide, so it starts at gx + 249.5 -
        // 59 = gx + 190.5.
        float start   = gx + ROW_CENTER - ((n - 1) * spacing + TAB_W) / 2f;   // row centred on the span
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setButtonX(start + i * spacing);
        }
        // ours takes the last slot of the row
        final float researchX = start + (n - 1) * spacing;

        ScaledButton researchButton = new ScaledButton(
                researchX, gy + TAB_Y, 16, 16,
                TAB_ICON, 0.5f, false,
                b -> { active = true; String s = Access.species(pg); if (s != null) request(s, true); });
        widgets.add(researchButton);

        // Each install takes a new number. Listeners registered by an earlier install on the same
        // screen see a stale gen and do nothing, so only the latest set reacts.
        final int gen = ++generation;

        // Per frame: sync the tab buttons' active state and hide/restore Cobblemon's info panel.
        ScreenEvents.beforeRender(pg).register((screen, ctx, mx, my, delta) -> {
            if (gen != generation) return;
            // Only deactivated while ours is active, so Cobblemon's own active-tab state is left
            // untouched otherwise.
            if (active) for (ScaledButton t : tabs) t.setWidgetActive(false); // deactivate the other tabs
            researchButton.setWidgetActive(active);
            if (active) Hidden.hide(pg); else Hidden.restore(pg);
        });

        ScreenEvents.afterRender(pg).register((screen, ctx, mx, my, delta) -> {
            if (gen != generation) return;             // stale listener from a previous install
            // The push/translate/pop pair covers only our drawing. Tooltips are drawn after the
            // pop, outside the z offset.
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0f, 0f, 250f);   // above the Pokédex UI
            drawSelectArrow(pg, ctx, gx, gy, tabs, researchButton);   // arrow over the active tab
            RowHover hover = null;
            if (active) hover = renderPanel(pg, ctx, gx + PANEL_X, gy + PANEL_Y, mx, my);
            ctx.method_51448().method_22909();
            if (hover != null && hover.tooltip != null) {
                PokedexTooltipKt.renderTooltip(ctx, hover.tooltip, mx, my, delta, -14);
            } else if (!active && researchButton.isButtonHovered(mx, my)) {
                PokedexTooltipKt.renderTooltip(ctx, TextKt.bold(class_2561.method_43470("Research")), mx, my, delta, -14);
            }
        });

        // While our tab is active: clicking another tab switches back; clicks inside our panel are swallowed.
        ScreenMouseEvents.allowMouseClick(pg).register((screen, mx, my, btn) -> {
            if (gen != generation) return true;
            if (!active) return true;                              // normal panel: pass through
            for (ScaledButton t : tabs) {
                if (t.isButtonHovered(mx, my)) {
                    active = false;
                    Hidden.restore(pg);
                    t.setWidgetActive(true);                        // re-arm so its click reaches Cobblemon
                    return true;
                }
            }
            // Returning false cancels the click. Outside the panel and off the tabs, clicks still
            // reach the Pokédex.
            return !inPanel(gx, gy, mx, my);                       // swallow clicks inside our panel
        });

        // Owns scrolling inside the Research panel only; pass through elsewhere.
        ScreenMouseEvents.allowMouseScroll(pg).register((screen, mx, my, hx, vy) -> {
            if (gen != generation) return true;
            if (!active || !inPanel(gx, gy, mx, my)) return true;   // Pokédex keeps the normal panel + scrolling
            // Wheel up (vy > 0) moves toward the first row. The index is not clamped here;
            // renderPanel clamps it on the next frame.
            if (vy != 0) scroll += vy > 0 ? -1 : 1;
            return false;                                          // consume the wheel over our panel
        });
    }

    private static boolean inPanel(int gx, int gy, double mx, double my) {
        return mx >= gx + PANEL_X && mx < gx + PANEL_X + PANEL_W
            && my >= gy + PANEL_Y && my < gy + PANEL_Y + PANEL_H;
    }

    /** Draws the selection arrow above the active tab, ours included. */
    private static void drawSelectArrow(PokedexGUI pg, net.minecraft.class_332 ctx, int gx, int gy,
                                        List<ScaledButton> tabs, ScaledButton researchButton) {
        // Redraw the strip above the tab row so only one arrow shows.
        Gfx.blit(ctx, SCREEN, gx + 176, gy + 176, 149, 5, 176, 176, BASE_W, BASE_H, 1f);
        if (Access.entry(pg) == null) return;                    // no arrow without a selected entry
        ScaledButton selected = null;
        if (active) selected = researchButton;                   // ours while selected
        else for (ScaledButton t : tabs) {
            if (t.isWidgetActive()) selected = t;                // else the real active tab
        }
        if (selected != null) {
            // arrow cap = 12×6 at the top-left of select_arrow.png
            Gfx.blitScaled(ctx, SELECT_ARROW, selected.getButtonX() + 1, gy + 177, 12, 6, 0, 0, 12, 6, 0.5f);
        }
    }

    private static RowHover renderPanel(PokedexGUI pg, net.minecraft.class_332 ctx, int px, int py, int mx, int my) {
        // Panel background cut from Cobblemon's info overlay (from (0,107) of a 139×163 texture).
        Gfx.blit(ctx, INFO_OVERLAY, px, py, PANEL_W, PANEL_H, 0, 107, 139, 163, 1f);

        String species = Access.species(pg);
        if (species == null) { centered(ctx, px, py, "Select a Pokémon to see its research."); return null; }
        if (!Access.known(species)) { centered(ctx, px, py, "Encounter this Pokémon to start its research."); return null; }

        ResearchState s = CACHE.get(species);
        request(species, false);
        if (s == null) { centered(ctx, px, py, "Loading research..."); return null; }

        // Header at the panel top: "RESEARCH" on the left, points on the right.
        if (!species.equals(scrolledSpecies)) { scrolledSpecies = species; scroll = 0; } // fresh start per Pokémon
        Gfx.text(ctx, null, TextKt.bold(class_2561.method_43470("RESEARCH")), px + 3, py + 2, 0.5f, GRAY, false, false);
        String headerR = s.complete ? ("COMPLETE  " + s.points + " pts") : (s.points + "/" + s.toComplete + " pts");
        // Estimated width of the half-scale header. For example, a 40 px string of 10 characters
        // counts as (40 + 10) · 0.5 = 25.
        float headerW = (Gfx.width(headerR) + headerR.length()) * 0.5f;    // + per-glyph kerning
        Gfx.text(ctx, null, TextKt.bold(class_2561.method_43470(headerR)),
            px + (PANEL_W - 3) - headerW, py + 2, 0.5f, s.complete ? ORANGE : BLUE, false, false);
        // thin progress bar for overall completion
        int barL = px + 3, barR = px + PANEL_W - 3, barY = py + 7;
        Gfx.fill(ctx, barL, barY, barR, barY + 2, 0xFFD3F1F4);
        // Math.max(1, …) keeps a toComplete of 0 from dividing by zero, and min(1.0, …) stops the
        // fill at full. For example, a 133 px bar at 30/60 pts gives round(66.5) = 67.
        int filled = (int) Math.round((barR - barL) * Math.min(1.0, (double) s.points / Math.max(1, s.toComplete)));
        if (filled > 0) Gfx.fill(ctx, barL, barY, barL + filled, barY + 2, 0xFF000000 | (s.complete ? ORANGE : BLUE));

        // ── task lines: milestone pills on the right, then the count, then the label ──
        List<ResearchState.TaskView> tasks = s.tasks;
        int maxScroll = Math.max(0, tasks.size() - ROWS);
        // Clamping here also corrects a scroll left past the end by the wheel or by a shorter task
        // list arriving.
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        boolean scroller = maxScroll > 0;
        // right edge the pills end at — leaves room for the scrollbar when it is drawn
        float countRight  = px + PANEL_W - (scroller ? 5 : 3);

        RowHover hover = null;
        for (int i = 0; i < ROWS && scroll + i < tasks.size(); i++) {
            ResearchState.TaskView t = tasks.get(scroll + i);
            float ry = py + ROWS_TOP + i * ROW_H;
            boolean hovered = mx >= px + 1 && mx < px + PANEL_W - 1 && my >= ry && my < ry + ROW_H;
            if (hovered) Gfx.fill(ctx, px + 1, Math.round(ry), px + PANEL_W - 1, Math.round(ry + ROW_H), 0x183A96B6);

            float pillsLeft = drawPills(ctx, t, countRight, ry + 1f);
            String count = String.valueOf(t.count);
            float cW = (Gfx.width(count) + count.length()) * 0.5f;
            float countX = pillsLeft - 2f - cW;
            // a task is maxed once its last threshold is reached
            boolean maxed = !t.thresholds.isEmpty()
                        && t.count >= t.thresholds.get(t.thresholds.size() - 1);
            Gfx.text(ctx, null, TextKt.bold(class_2561.method_43470(count)), countX, ry + 1.75f,
                0.5f, maxed ? BLUE : GRAY, false, false);
            drawLabel(ctx, label(t), px + 3, ry + 1.75f, countX - 2f - (px + 3), maxed ? 0x8FA6A9 : GRAY);

            if (hovered) hover = new RowHover(tooltip(t));
        }

        if (scroller) {            // thin scrollbar on the panel's right edge
            float trackY = py + ROWS_TOP, trackH = ROWS * ROW_H;
            Gfx.fill(ctx, px + PANEL_W - 3, Math.round(trackY), px + PANEL_W - 2,
                Math.round(trackY + trackH), 0x403A96B6);
            // The thumb is sized to the visible fraction with a 4 px floor. For example, with 8
            // tasks, 30 · 4 / 8 = 15 px.
            float thumbH = Math.max(4f, trackH * ROWS / tasks.size());
            // maxScroll is above 0 whenever the scrollbar is drawn, so this never divides by zero.
            // With 8 tasks and scroll 2, the thumb sits 7.5 px down.
            float thumbY = trackY + (trackH - thumbH) * scroll / maxScroll;
            Gfx.fill(ctx, px + PANEL_W - 3, Math.round(thumbY), px + PANEL_W - 2,
                Math.round(thumbY + thumbH), 0xFF3A96B6);
        }

        // Hovering the header shows the completion reward, pending or received.
        if (hover == null && s.completionReward != null
                && mx >= px && mx < px + PANEL_W && my >= py && my < py + 10) {
            // The header tooltip only shows when no task row is hovered.
            hover = new RowHover(class_2561.method_43470(
                (s.complete ? "Completion reward received: " : "Completion reward: ") + s.completionReward));
        }
        return hover;
    }

    /** Draws a task's milestone pills ending at rightX; returns the left edge used. */
    private static float drawPills(net.minecraft.class_332 ctx, ResearchState.TaskView t, float rightX, float y) {
        float cursor = rightX;
        int next = -1;
        // next is the first threshold in list order that count has not reached, or -1 once all are
        // reached. tooltip uses the same rule.
        for (int i = 0; i < t.thresholds.size(); i++) if (t.count < t.thresholds.get(i)) { next = i; break; }
        // Pills are laid out right to left so the last one ends at rightX, with a 1 px gap between
        // pills.
        for (int i = t.thresholds.size() - 1; i >= 0; i--) {
            String num = String.valueOf(t.thresholds.get(i));
            // Pills are at least 6 px wide, so single-digit thresholds stay legible.
            float pw = Math.max(6f, Gfx.width(num) * 0.5f + 3f);
            float left = cursor - pw;
            int pl = Math.round(left), pr = pl + Math.round(pw), py0 = Math.round(y);
            boolean reached = t.count >= t.thresholds.get(i);
            int fill, text;
            if (reached)          { fill = 0xFF3A96B6; text = WHITE; }
            else if (i == next)   { fill = 0xFFFFFFFF; text = ORANGE; }
            else                  { fill = 0xFFD3F1F4; text = GRAY;   }
            Gfx.fill(ctx, pl, py0, pr, py0 + 5, fill);
            if (i == next) Gfx.border(ctx, pl, py0, pr, py0 + 5, 0xFFE06C45);
            Gfx.text(ctx, null, num, pl + (pr - pl) / 2f, py0 + 0.75f, 0.5f, text, true, false);
            cursor = left - 1f;
        }
        return cursor;
    }

    /** Draws a label, size-reduced if it would collide with the value on its right. */
    private static void drawLabel(net.minecraft.class_332 ctx, class_5250 text, float x, float y, float maxW, int color) {
        float w = Gfx.font().method_27525(text) * 0.5f;
        float scale = 0.5f;
        // A label that is too wide is scaled down but never below 0.3. For example, w = 60 and
        // maxW = 45 gives 0.375. A non-positive maxW leaves it at 0.5.
        if (w > maxW && maxW > 0) scale = Math.max(0.3f, 0.5f * maxW / w);  // keep a legible floor
        // Smaller text is shifted down to stay vertically centred on the row. At scale 0.3 it
        // moves by 0.7 px.
        Gfx.text(ctx, null, text, x, y + (0.5f - scale) * 3.5f, scale, color, false, false);
    }

    private static void centered(net.minecraft.class_332 ctx, int px, int py, String text) {
        // Centred horizontally and vertically in the panel.
        Gfx.text(ctx, null, text, px + PANEL_W / 2f, py + PANEL_H / 2f - 1.5f, 0.5f, GRAY, true, false);
    }

    /** The label shown beside a task's progress value. */
    static class_5250 label(ResearchState.TaskView t) {
        // A non-blank label from the server replaces the generated text entirely.
        if (t.label != null && !t.label.isBlank()) return class_2561.method_43470(t.label);
        // A null or unrecognised type falls through to "Number caught".
        class_5250 base = switch (t.type == null ? "" : t.type) {
            case "use_move" -> class_2561.method_43470("Times you used ").method_10852(moveName(t.move));
            case "see_move" -> class_2561.method_43470("Times seen using ").method_10852(moveName(t.move));
            case "defeat" -> class_2561.method_43470("Number defeated");
            default -> class_2561.method_43470("Number caught");
        };
        StringBuilder noun = new StringBuilder();
        if (Boolean.TRUE.equals(t.shiny)) noun.append(" (shiny)");
        if ("night".equalsIgnoreCase(t.time)) noun.append(" at night");
        if ("day".equalsIgnoreCase(t.time)) noun.append(" during the day");
        if (t.ball != null && !t.ball.isBlank()) noun.append(" with a ").append(pretty(t.ball));
        // Both bounds give "Lv. a-b", only min gives "a+", and only max gives "or lower".
        if (t.minLevel != null && t.maxLevel != null) noun.append(" at Lv. ").append(t.minLevel).append("-").append(t.maxLevel);
        else if (t.minLevel != null) noun.append(" at Lv. ").append(t.minLevel).append("+");
        else if (t.maxLevel != null) noun.append(" at Lv. ").append(t.maxLevel).append(" or lower");
        return noun.length() == 0 ? base : base.method_10852(class_2561.method_43470(noun.toString()));
    }

    /** A move's translated name for the label; falls back to the raw id. */
    private static class_2561 moveName(String moveId) {
        if (moveId == null || moveId.isEmpty()) return class_2561.method_43470("any move");
        try {
            com.cobblemon.mod.common.api.moves.MoveTemplate m =
                com.cobblemon.mod.common.api.moves.Moves.getByName(moveId);
            if (m != null) return m.getDisplayName();
        } catch (Throwable ignored) {}
        return class_2561.method_43470(moveId);
    }

    /** "poke_ball" -> "Poké Ball" for labels. */
    static String pretty(String id) {
        // Only the part after the first ':' is used. For example, "ns:poke_ball" becomes "Poke
        // Ball", then "Poké Ball". Empty parts from repeated underscores are skipped.
        String s = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        StringBuilder out = new StringBuilder();
        for (String part : s.split("_")) {
            if (part.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString().replace("Poke Ball", "Poké Ball");
    }

    /** Tooltip text for a hovered task row: the next milestone or completion. */
    private static class_5250 tooltip(ResearchState.TaskView t) {
        int next = -1;
        for (int i = 0; i < t.thresholds.size(); i++) if (t.count < t.thresholds.get(i)) { next = i; break; }
        if (next < 0) {
            int total = 0;
            // Null point entries count as 0 in the total.
            for (Integer p : t.points) total += p == null ? 0 : p;
            return class_2561.method_43470("Task complete! (" + total + " pts)");
        }
        int threshold = t.thresholds.get(next);
        // The points list may be shorter than thresholds; a missing or null entry shows +0.
        int pointsEach = next < t.points.size() && t.points.get(next) != null
            ? t.points.get(next) : 0;
        StringBuilder tip = new StringBuilder("Next: ").append(t.count).append("/").append(threshold)
            .append("  +").append(pointsEach).append(" pts");
        // Rewards are keyed by the threshold written as a string, for example "10".
        String reward = t.rewards == null ? null : t.rewards.get(String.valueOf(threshold));
        if (reward != null) tip.append("  -  ").append(reward);
        return class_2561.method_43470(tip.toString());
    }

    private record RowHover(class_5250 tooltip) {}

    // ════════════════════════════════════════════════════════════════════
    // Hide/restore Cobblemon's own info panel: its tab info element is removed
    // from every List field of the screen's superclass that holds it, and put
    // back on restore. Fails silently to a no-op if reflection doesn't work.
    // ════════════════════════════════════════════════════════════════════
    private static final class Hidden {
        /** The superclass's list fields, found reflectively on first use. */
        private static java.util.List<java.lang.reflect.Field> screenLists;

        /** Every non-static List field declared by the screen's superclass. */
        @SuppressWarnings("unchecked")
        private static java.util.List<java.util.List<Object>> listsOf(PokedexGUI pg) throws Exception {
            // The field list is found once and reused for every later screen, on the assumption
            // that the superclass is the same.
            if (screenLists == null) {
                screenLists = new java.util.ArrayList<>();
                for (java.lang.reflect.Field f : pg.getClass().getSuperclass().getDeclaredFields()) {
                    if (java.util.List.class.isAssignableFrom(f.getType())
                            && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        screenLists.add(f);
                    }
                }
            }
            java.util.List<java.util.List<Object>> out = new java.util.ArrayList<>();
            // Field values are read on every call, so a list the screen replaces is picked up.
            for (java.lang.reflect.Field f : screenLists) out.add((java.util.List<Object>) f.get(pg));
            return out;
        }

        private static Object element;                 // the detached info element
        private static final java.util.List<java.util.List<Object>> lists = new java.util.ArrayList<>();

        /** Removes Cobblemon's info element everywhere, keeping a reference to put it back. */
        static void hide(PokedexGUI pg) {
            try {
                Object cur = pg.getTabInfoElement();
                if (cur == null) return;               // no info element to remove
                // If the screen now holds a different element, the old lists and reference are
                // dropped so the old one is never re-added.
                if (element != null && element != cur) clear();   // element changed: forget the old restore points
                boolean removed = false;
                for (java.util.List<Object> l : listsOf(pg)) {
                    // Each list is recorded once, by identity, even though hide runs every frame.
                    // Restore re-adds only to lists it was removed from.
                    if (l.remove(cur)) { if (lists.stream().noneMatch(k -> k == l)) lists.add(l); removed = true; }
                }
                if (removed) element = cur;
            } catch (Throwable ignored) {}
        }

        /** Re-adds the info element to every list it was removed from (tab switch). */
        static void restore(PokedexGUI pg) {
            if (element == null) return;
            try {
                // The element is re-added only if the screen still points at it, and never twice
                // to the same list. The record is cleared either way.
                if (pg.getTabInfoElement() == element) {   // pointer unchanged => safe to restore
                    for (java.util.List<Object> l : lists) if (!l.contains(element)) l.add(element);
                }
            } catch (Throwable ignored) {}
            clear();
        }

        static void clear() {
            element = null;
            lists.clear();
        }
    }

    /** Reflective access to the Pokédex's selected entry. */
    private static final class Access {
        private static java.lang.reflect.Field entryField;
        static boolean ok;
        static {
            try {
                // If the field is missing, ok stays false, entry() returns null and the panel
                // shows the "Select a Pokémon" message.
                entryField = PokedexGUI.class.getDeclaredField("selectedEntry");
                entryField.setAccessible(true);
                ok = true;
            } catch (Throwable ignored) { ok = false; }
        }

        static PokedexEntry entry(PokedexGUI pg) {
            try { return ok ? (PokedexEntry) entryField.get(pg) : null; } catch (Throwable e) { return null; }
        }
        /** Returns the selected Pokémon's species id, or null if none is selected. */
        static String species(PokedexGUI pg) {
            PokedexEntry e = entry(pg);
            return e == null ? null : String.valueOf(e.getSpeciesId());
        }
        static boolean known(String species) {
            // If the knowledge lookup throws, the species is treated as known so the panel still
            // requests and shows research.
            try {
                class_2960 rid = class_2960.method_12829(species);
                return rid != null && CobblemonClient.INSTANCE.getClientPokedexData()
                        .getKnowledgeForSpecies(rid) != com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.UNREGISTERED;
            } catch (Throwable e) { return true; } // unknown -> assume known
        }
    }
}
