package org.mirelio.rc.client;

import fr.zenrerex.safari.client.SafariMapPoints;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1959;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5321;

import org.mirelio.rc.client.arc.ArcClient;
import org.mirelio.rc.client.arc.ArcFx;
import org.mirelio.rc.client.arc.Mk;
import org.mirelio.rc.net.MapProtocol;

/**
 * Chrome drawn over the world map: the title pill with the player's biome and position, the zoom
 * buttons, the scale bar, the bottom-right toggles, the hovered point card and the live-events panel.
 */
final class WorldMapChrome {
    private WorldMapChrome() {}

    static void draw(DetailedMapScreen s, class_332 g, Mk.Phone ph, float mx, float my) {
        Mk.status(g, ph.w(), false);
        MapProtocol.OpenMap info = s.mapInfo();
        class_310 mc = class_310.method_1551();
        Mk.Hits hits = s.chromeHits();

        // TOP INFO PILL: map name + live player biome/XZ.
        String title = Mk.fit(g, "Reign \u00b7 " + TextFormat.parse(info == null ? "Map" : info.displayName(), null).getString(),
                13f, 1, 260f);
        // That is 32 px for the pin icon, then the text, then 14 px of right padding.
        float pw = 32f + Mk.width(g, title, 13f, 1) + 14f;
        Mk.pill(g, 22, 41, pw, 26, 0xE62B3D57);
        Mk.icon(g, "pin", 34, 47, 14, 0xFFFFFFFF);
        Mk.textMid(g, title, 54, 54, 13, 1, 0xFFFFFFFF);
        if (mc.field_1724 != null) {
            String where = biome(mc) + " \u00b7 X " + Math.round(mc.field_1724.method_23317())
                    + " Z " + Math.round(mc.field_1724.method_23321());
            Mk.box(g, 22 + pw + 8, 41, 14 + Mk.width(g, where, 13f, 1) + 14, 26, 13, 2, 0xFFDCD2B2, 0xFFFFFFFF);
            Mk.textMid(g, where, 22 + pw + 22, 54, 13, 1, 0xFF2B3D57);
        }

        // ZOOM BUTTONS (plus / minus) — top right.
        zoomButton(g, hits, 742, 57, "plus", mx, my, () -> s.zoomBy(1.5));
        zoomButton(g, hits, 742, 94, "minus", mx, my, () -> s.zoomBy(1 / 1.5));
        Mk.textC(g, DetailedMapScreen.zoomLabel(s.zoomLevel()), 742, 120, 11, 2, 0xFFFFFFFF);

        // "Map not generated yet" empty state.
        if (!s.available()) {
            Mk.rr(g, 290, 200, 200, 40, 12, 0xE62B3D57);
            Mk.textC(g, "Map not generated yet", 390, 220, 14, 2, 0xFFFFFFFF);
        }

        // SCALE BAR — bottom-left, live from zoom: pick a round block distance whose bar width
        // lands near 70 logical px. Zoom changes move the bar.
        if (s.available()) {
            // This is blocks per logical pixel. For example, 4 blocks per pixel at scale 2 gives
            // blocksPerPx 2 and target 140, so pick is 100 and the bar is 50 px wide.
            double blocksPerPx = s.blocksPerPixel() / ph.s();
            double target = 70 * blocksPerPx;
            double pick = 1;
            // The options must stay ascending: the loop keeps the last one not above target, so it
            // ends on the largest round distance that fits. If every option exceeds target, pick
            // stays 1. If target is over 10000, the bar grows wider than 70 px.
            for (double opt : new double[] { 1, 2, 5, 10, 20, 25, 50, 100, 200, 250, 500, 1000, 2000, 5000, 10000 }) {
                if (opt <= target) pick = opt;
            }
            float bw = (float) (pick / blocksPerPx);
            Mk.rect(g, 26, 391, bw + 2, 6, 0x66000000);
            Mk.rect(g, 26, 390, bw, 5, 0xFFFFFFFF);
            textShadow(g, (long) pick + " blocks", 26, 405, 11);
        }

        // BOTTOM-RIGHT TOGGLES, stacked from right to left.
        float x = 754;
        // Each toggle returns its width, and 8 more is subtracted as the gap. The next pill's
        // right edge therefore sits 8 px left of the previous one.
        x -= pillToggle(g, hits, x, "Events", "bolt", s.eventsOpen(), true, mx, my, s::toggleEvents) + 8;
        x -= pillToggle(g, hits, x, "Warps", "pin", s.pointsShown(), false, mx, my, s::togglePoints) + 8;
        pillToggle(g, hits, x, "Players", "user", s.friendsShown(), false, mx, my, s::toggleFriends);

        // HOVERED WARP CARD.
        MapProtocol.PointInfo hp = s.hoveredPoint();
        // The card needs the map info to decide whether teleport is allowed.
        if (hp != null && info != null) pointCard(g, hp, info, mx, my);

        if (s.eventsOpen()) events(g, hits, s);

        // Placement prompt.
        if (info != null && info.placementMode()) {
            String prompt = "Right-click the map to place: " + info.placementName();
            float pw2 = Mk.width(g, prompt, 13f, 1) + 28;
            Mk.pill(g, 390 - pw2 / 2, 76, pw2, 26, 0xE6E0801A);
            Mk.textC(g, prompt, 390, 89, 13, 1, 0xFFFFFFFF);
        }
    }

    private static String biome(class_310 mc) {
        try {
            // Any failure, such as no world or no player, falls back to "Overworld". Only the
            // key's path is used, with the namespace dropped.
            Optional<class_5321<class_1959>> k = mc.field_1687.method_23753(mc.field_1724.method_24515()).method_40230();
            if (!k.isPresent()) return "Overworld";
            StringBuilder out = new StringBuilder();
            for (String word : k.get().method_29177().method_12832().split("_")) {
                // Doubled or edge underscores give empty words, which are skipped. For example,
                // "dark_forest" becomes "Dark Forest".
                if (!word.isEmpty()) out.append(out.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            return out.toString();
        } catch (Throwable ignored) {
            return "Overworld";
        }
    }

    private static void textShadow(class_332 g, String s, float x, float y, float size) {
        Mk.textMid(g, s, x + 1, y + 1, size, 2, 0x99000000);
        Mk.textMid(g, s, x, y, size, 2, 0xFFFFFFFF);
    }

    private static void zoomButton(class_332 g, Mk.Hits hits, float cx, float cy, String icon, float mx, float my, Runnable action) {
        // The highlight uses a 15 px radius (15² = 225) to match the disc. The 30×30 click area is
        // square, so its corners still click without highlighting.
        boolean hover = (mx - cx) * (mx - cx) + (my - cy) * (my - cy) <= 225;
        Mk.disc(g, cx, cy + 2, 15, 0x55000000);
        Mk.disc(g, cx, cy, 15, hover ? 0xFF3B5378 : 0xFF2B3D57);
        Mk.icon(g, icon, cx - 7, cy - 7, 14, 0xFFFFFFFF);
        hits.add(cx - 15, cy - 15, 30, 30, action);
    }

    /** Bottom-right toggle pill; returns its width so the caller stacks the next one to the left. */
    private static float pillToggle(class_332 g, Mk.Hits hits, float right, String label, String icon,
                                    boolean dark, boolean outlined, float mx, float my, Runnable action) {
        float w = 31 + Mk.width(g, label, 13, 1) + 14;
        float x = right - w;
        boolean hover = Mk.in(mx, my, x, 383, w, 24);
        if (outlined) { // outlined box with dark text
            Mk.box(g, x, 383, w, 24, 12, 2, dark ? 0xFF2B3D57 : 0xFFDCD2B2, hover ? 0xFFFFF8E6 : 0xFFFFFFFF);
        } else {
            int bg = dark ? (hover ? 0xFF3B5378 : 0xFF2B3D57) : (hover ? 0xFF8E98A8 : 0xFFA3ACBB);
            Mk.pill(g, x, 383, w, 24, bg);
        }
        int fg = outlined ? 0xFF2B3D57 : 0xFFFFFFFF;
        Mk.icon(g, icon, x + 12, 388.5f, 13, fg);
        Mk.textMid(g, label, x + 31, 395, 13, 1, fg);
        hits.add(x, 383, w, 24, action);
        return w;
    }

    /** Card for the hovered point; its caption tells whether a left click teleports. */
    private static void pointCard(class_332 g, MapProtocol.PointInfo hp, MapProtocol.OpenMap info, float mx, float my) {
        String text = TextFormat.parse(SafariMapPoints.fixTooltip(hp.name()), null).getString();
        String[] lines = text.split("\n");
        // The first line is the name. Only non-blank later lines become description rows.
        String name = lines.length > 0 ? lines[0] : text;
        List<String> desc = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) if (!lines[i].isBlank()) desc.add(lines[i].trim());
        boolean locked = SafariMapPoints.isLocked(hp);
        // Teleport needs both map permission and a clickable point.
        boolean teleport = info.canTeleport() && SafariMapPoints.clickable(hp) != null;

        float w = Math.max(220, Math.max(Mk.width(g, name, 15f, 2) + 70, 0));
        for (String d : desc) w = Math.max(w, Mk.width(g, d, 12f, 0) + 30);
        // Card width stays between 220 and 320. The name gets 70 extra px for the icon well and
        // padding.
        w = Math.min(320, w);
        float ch = 70 + desc.size() * 15;
        // The card is kept within x 770 and between y 32 and 406. If the card is too tall for
        // both, the top limit wins.
        float x = Math.min(mx + 14, 770 - w);
        float y = Math.max(32, Math.min(my - ch / 2, 406 - ch));

        // Draw in front of the map.
        g.method_51448().method_22903();
        // Raising z by 400 draws the card over the map. Every push here must meet the pop at the
        // end of the method, or later drawing inherits the offset.
        g.method_51448().method_46416(0, 0, 400);

        Mk.rr(g, x + 1, y + 5, w, ch, 12, 0x55141C2C); // drop shadow
        Mk.box(g, x, y, w, ch, 12, 2, 0xFFDCD2B2, 0xFFFBF8EE);
        Mk.rr(g, x + 12, y + 12, 30, 30, 8, 0xFF2B3D57); // icon well
        Mk.icon(g, locked ? "lock" : "pin", x + 19, y + 19, 16, 0xFFFFFFFF);
        Mk.text(g, Mk.fit(g, name, 15f, 2, w - 66), x + 50, y + 10, 15, 2, 0xFF2B3D57);
        Mk.text(g, "Warp \u00b7 " + hp.x() + ", " + hp.z(), x + 50, y + 29, 12, 0, 0xFF6E6753);
        float ty = y + 50;
        for (String d : desc) {
            Mk.text(g, Mk.fit(g, d, 12f, 0, w - 24), x + 12, ty, 12, 0, 0xFF2B3D57);
            ty += 15;
        }
        Mk.icon(g, teleport ? "clock" : "lock", x + 12, ty + 1, 12, 0xFF6E6753); // info caption
        // The teleport caption takes precedence over the locked caption.
        Mk.text(g, teleport ? "Left click to teleport" : locked ? "Locked" : "Teleport not available here", x + 28, ty, 12, 0, 0xFF6E6753);
        g.method_51448().method_22909();
    }

    /** Live-events panel above the Events pill, with a warp button for events that have one. */
    private static void events(class_332 g, Mk.Hits hits, DetailedMapScreen s) {
        List<ArcClient.Event> live = new ArrayList<>();
        long now = ArcClient.now();
        // Only events whose end is still in the future are listed.
        for (ArcClient.Event e : ArcClient.events) if (e.ends() > now) live.add(e);
        // One row is always reserved so the empty message fits. For example, two live events give
        // h = 126.
        float w = 300, h = 46 + Math.max(1, live.size()) * 40;
        // 375 leaves an 8 px gap above the pills, which start at y 383.
        float ex = 754 - w, ey = 375 - h; // right-anchored above the Events pill
        g.method_51448().method_22903();
        // 450 is above the point card's 400, so the panel covers a card when both are shown.
        g.method_51448().method_46416(0, 0, 450); // above the point card
        Mk.rr(g, ex + 1, ey + 5, w, h, 12, 0x55141C2C);
        Mk.box(g, ex, ey, w, h, 12, 2, 0xFFDCD2B2, 0xFFFBF8EE);
        Mk.icon(g, "live", ex + 12, ey + 12, 16, Mk.alpha(0xFFC8443E, 1 - 0.75f * Mk.wave(1.6f, 0)));
        Mk.textMid(g, "Live events", ex + 34, ey + 20, 14, 2, 0xFF2B3D57);
        if (live.isEmpty()) Mk.text(g, "No event right now.", ex + 12, ey + 42, 13, 0, 0xFF6E6753);
        float ry = ey + 38;
        for (ArcClient.Event ev : live) {
            Mk.text(g, Mk.fit(g, ev.title(), 13f, 2, 180), ex + 12, ry + 2, 13, 2, 0xFF2B3D57);
            Mk.text(g, ArcFx.left(ev.ends() - now), ex + 12, ry + 19, 11, 0, 0xFF6E6753);
            if (!ev.warp().isEmpty()) {
                float bx = ex + w - 12 - 64;
                Mk.button(g, "Warp", bx, ry + 4, 26, 14, 13, 3, false);
                // Ask the server to warp to the event, then close the screen.
                String id = ev.id();
                hits.add(bx, ry + 4, 64, 26, () -> {
                    ArcClient.send("event_warp", "id", id);
                    class_310.method_1551().method_1507(null);
                });
            }
            ry += 40;
        }
        g.method_51448().method_22909();
    }
}
