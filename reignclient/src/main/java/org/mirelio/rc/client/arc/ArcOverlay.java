/*
 * Draws the decoration layered over the phone-style screens and handles its clicks: a pulsing orb
 * with glinting gems, a status pill with world time, weather and player counts, and a notification
 * panel. A screen's class simple name picks the frame kind. It also picks between Mk phone
 * geometry (inside) and the older PhoneLayout and FixedScale layout. render must run before click,
 * because panel refills the static PANEL hit list and the pX/pY/pW/pH bounds that click tests.
 * panelOpen is static, so an open panel carries across screen changes until something clears it.
 */
package org.mirelio.rc.client.arc;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.mirelio.rc.client.FixedScale;
import org.mirelio.rc.client.PhoneLayout;

/** The frame around the phone screens: the orb and the gems, the top-bar status pill and the
 *  notification panel behind the bell. Going back from the orb goes through {@link ArcNav}. */
public final class ArcOverlay {

    /** Glint positions of the 4-gem ring, in screen-local pixels. */
    private static final float[][] GEMS_H = { { 212, 41 }, { 381, 41 }, { 212, 348 }, { 381, 348 } };
    /**
     * The same four glint points with x and y swapped, for the vertical frame.
     */
    private static final float[][] GEMS_V = { { 41, 212 }, { 348, 212 }, { 41, 381 }, { 348, 381 } };

    private ArcOverlay() {}

    /** Frame kind by the screen's class simple name: 1 = horizontal phone, 2 = vertical phone, 0 = none. */
    public static int kind(class_437 s) {
        // Matching is on the exact simple name, so a subclass with another name falls to 0.
        return switch (s.getClass().getSimpleName()) {
            case "LeaderboardScreen", "CosmeticsScreen", "MegaScreen", "BuilderScreen",
                 "FriendsScreen", "SettingsScreen", "DetailedMapScreen",
                 "TrainerCardScreen", "BattlePassScreen", "GtsScreen", "MainMapScreen",
                 "RaidsScreen" -> 1;
            case "BankScreen", "RadarScreen" -> 2;
            default -> 0;
        };
    }

    /** Screens whose content sits inside the phone frame. */
    private static final java.util.Set<String> INSIDE =
            java.util.Set.of("BankScreen", "GtsScreen", "RadarScreen", "MainMapScreen",
                    "TrainerCardScreen", "BattlePassScreen", "CosmeticsScreen", "MegaScreen",
                    "BuilderScreen", "LeaderboardScreen", "FriendsScreen", "DetailedMapScreen",
                    "SettingsScreen", "RaidsScreen");

    /** Whether this screen's content sits inside the phone frame. */
    public static boolean inside(class_437 s) {
        String n = s.getClass().getSimpleName();
        // Both sets must hold the name; a name only in INSIDE keeps the older layout path in
        // render.
        return INSIDE.contains(n) && REBUILT.contains(n);
    }

    /** Screens rebuilt on {@link Mk}. */
    static final java.util.Set<String> REBUILT = new java.util.HashSet<>(java.util.List.of(
            "BankScreen", "GtsScreen", "MainMapScreen", "TrainerCardScreen", "BattlePassScreen",
            "LeaderboardScreen", "CosmeticsScreen", "MegaScreen", "BuilderScreen", "RadarScreen",
            "DetailedMapScreen", "FriendsScreen", "SettingsScreen", "RaidsScreen"));

    /* ---------- notification panel ---------- */
    public static boolean panelOpen;
    /**
     * Click targets of the panel, rebuilt on each panel draw and consumed by click.
     */
    private static final Mk.Hits PANEL = new Mk.Hits();
    /**
     * Bounds of the last drawn panel in phone-local pixels, kept so click can tell a hit on the
     * panel from one on the backdrop.
     */
    private static float pX, pY, pW, pH;

    /** The phone geometry for this screen and frame kind. */
    private static Mk.Phone phone(class_437 s, int kind) {
        // DetailedMapScreen gets its own horizontal geometry; the vertical kind takes precedence
        // over it.
        boolean detailedMap = s.getClass().getSimpleName().equals("DetailedMapScreen");
        return kind == 2 ? Mk.vertical(s.field_22789, s.field_22790)
             : detailedMap ? Mk.mapPhone(s.field_22789, s.field_22790)
             : Mk.horizontal(s.field_22789, s.field_22790);
    }

    public static void render(class_437 s, class_332 g, int kind, int mouseX, int mouseY) {
        if (inside(s)) {
            // Orb and gems over the screen's own frame, then the panel when it is open.
            Mk.Phone ph = phone(s, kind);
            var pose = g.method_51448();
            pose.method_22903();
            // Lifting 150 on the z axis puts the orb and gems above the screen's own content.
            pose.method_46416(0, 0, 150);
            FixedScale.begin(g, ph.k());
            // The try/finally undoes the scale even if drawing throws, so later draws are not left
            // scaled.
            try {
                frame(g, ph.fx(), ph.fy(), ph.f(), kind == 2 ? GEMS_V : GEMS_H,
                        ph.orbX(), ph.orbY(), ph.orbR());
            } finally {
                FixedScale.end(g);
            }
            if (panelOpen) {
                // A further 300 lift puts the panel above the orb and gems; mouse coordinates are
                // mapped into phone-local units so hover tests match the panel's geometry.
                pose.method_46416(0, 0, 300);
                Mk.begin(g, ph);
                try {
                    panel(g, ph, ph.mx(mouseX), ph.my(mouseY));
                } finally {
                    Mk.end(g);
                }
            }
            // Pops the push above; the return skips the older layout path below.
            pose.method_22909();
            return;
        }
        // Older layout: everything is drawn in a virtual space derived from the screen height.
        float k = FixedScale.factor(s.field_22790);
        int u = FixedScale.virtual(s.field_22789, k), v = FixedScale.virtual(s.field_22790, k);
        var pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(0, 0, 150);   // the frame draws over the screen's content
        FixedScale.begin(g, k);
        try {
            if (kind == 1) {
                PhoneLayout ph = PhoneLayout.calculate(u, v);
                frame(g, ph.originX(), ph.originY(), ph.scale(), GEMS_H, ph.buttonX(), ph.buttonY(), ph.buttonRadius());
                float sc = ph.scale(), px = ph.originX(), py = ph.originY();
                // Horizontal frames get one pill holding both the clock half and the bell half.
                status(g, px + 236 * sc, py + 87 * sc, 178 * sc, 14 * sc, true, true);
            } else {
                // The vertical frame is 390 by 508 design pixels, scaled to 95% of the virtual
                // height and centred; e.g. v = 508 gives sc = 0.95, fw = round(370.5) = 371, px =
                // (u − 371) / 2.
                float sc = v / 508f * 0.95f, fw = Math.round(390 * sc), px = (u - fw) / 2f, py = 2f;
                // The orb radius never drops below 4.
                frame(g, px, py, sc, GEMS_V, px + 194.5f * sc, py + 463.5f * sc, Math.max(4, 21 * sc));
                // Vertical frames split into two pills, clock and weather on the left and bell and
                // counts on the right.
                status(g, px + 115 * sc, py + 89 * sc, 58 * sc, 14 * sc, true, false);
                status(g, px + 216 * sc, py + 89 * sc, 62 * sc, 14 * sc, false, true);
            }
        } finally {
            FixedScale.end(g);
            pose.method_22909();
        }
    }

    /** The notification panel drawn under the bell: one row per pending thing - chat messages, a raid
     *  invite, friend requests, claimable battle-pass rewards, then alerts. Rows with an action run it
     *  when clicked. */
    private static void panel(class_332 g, Mk.Phone ph, float mx, float my) {
        // Hit regions are cleared first so rows from the previous frame cannot be clicked.
        PANEL.clear();
        // Each row is {icon, title, body, timestamp in ms, action}; timestamp 0 hides the age
        // label and a null action makes the row inert.
        java.util.List<Object[]> rows = new java.util.ArrayList<>();
        int unread = ArcClient.unreadMessages();
        if (unread > 0) {
            java.util.List<String> names = new java.util.ArrayList<>();
            // Records the id of the first chat with unread messages, which the row's action opens.
            String first = null;
            for (var c : ArcClient.chats) {
                if (c.unread() > 0) { if (first == null) first = c.id(); names.add(c.name()); }
            }
            // Two or fewer names are joined with "and"; more collapse, e.g. A, B, C, D becomes "A,
            // B and 2 more".
            String who = names.size() <= 2 ? String.join(" and ", names)
                    : names.get(0) + ", " + names.get(1) + " and " + (names.size() - 2) + " more";
            final String chatId = first;
            rows.add(new Object[]{ "chat", unread + " new message" + (unread > 1 ? "s" : ""),
                    "From " + who, 0L,
                    (Runnable) () -> ArcClient.openMessages(null, chatId) });
        }
        if (ArcClient.raidInvitePending()) {
            // Seconds left until the invite deadline, clamped at 0 once it has passed.
            long secs = Math.max(0, (ArcClient.raidInviteUntil
                    - ArcClient.now()) / 1000);
            rows.add(new Object[]{ "raid", "Raid invite from " + ArcClient.raidInviteName,
                    "Open Friends to answer · " + secs + " s", 0L,
                    (Runnable) () -> net.minecraft.class_310.method_1551().method_1507(
                            new FriendsScreen(null, FriendsScreen.FRIENDS, null)) });
        }
        int reqs = ArcClient.requests.size();
        if (reqs > 0) {
            rows.add(new Object[]{ "friend", reqs + " friend request" + (reqs > 1 ? "s" : ""),
                    "Open Friends to answer", 0L,
                    (Runnable) () -> ArcClient.openFriends(null) });
        }
        int[] bp = ArcClient.bp;
        // bp[3] is read as the claimable reward count and bp[0] as the level; the length check
        // guards a shorter array.
        if (bp != null && bp.length > 3 && bp[3] > 0) {
            rows.add(new Object[]{ "bp", bp[3] + " reward" + (bp[3] > 1 ? "s" : "") + " to claim",
                    "Battle pass · level " + bp[0], 0L,
                    (Runnable) () -> { var c = net.minecraft.class_310.method_1551();
                        // Sends the battlepass command only when a network handler exists.
                        if (c.method_1562() != null) c.method_1562().method_45730("battlepass"); } });
        }
        for (var a : ArcClient.alertList()) {
            rows.add(new Object[]{ a.icon(), a.title(), a.body(), a.t(), null });
        }
        // Vertical phones list up to 8 rows and horizontal up to 6; further rows are not drawn.
        int n = Math.min(rows.size(), ph.vertical() ? 8 : 6);
        // The panel is right-aligned 12 px from the phone edge and at most 300 wide. Height keeps
        // one row's space for the empty message, e.g. n = 3 gives 40 + 126 + 6 = 172, n = 0 gives
        // 88.
        float w = Math.min(300, ph.w() - 24), px = ph.w() - 12 - w, py = 32, h = 40 + Math.max(1, n) * 42 + 6;
        pX = px; pY = py; pW = w; pH = h;
        // A translucent copy offset down by 5 acts as a drop shadow.
        Mk.rr(g, px + 1, py + 5, w, h, 12, 0x55141C2C);
        Mk.box(g, px, py, w, h, 12, 2, 0xFFDCD2B2, 0xFFFBF8EE);
        Mk.icon(g, "bell", px + 12, py + 11, 15, 0xFF2B3D57);
        Mk.textMid(g, "Notifications", px + 34, py + 19, 14, 2, 0xFF2B3D57);
        // Clear appears only while alerts exist, and empties the list while holding its lock.
        if (!ArcClient.alertList().isEmpty()) {
            Mk.textR(g, "Clear", px + w - 14, py + 19, 12, 1,
                    Mk.in(mx, my, px + w - 62, py + 8, 50, 22) ? 0xFF2B3D57 : 0xFF6E6753);
            PANEL.add(px + w - 62, py + 8, 50, 22, () -> { synchronized (ArcClient.alerts) {
                ArcClient.alerts.clear(); } });
        }
        if (rows.isEmpty()) {
            Mk.textMid(g, "You're all caught up", px + 14, py + 61, 13, 0, 0xFF6E6753);
            return;
        }
        long now = ArcClient.now();
        // Rows start 38 below the panel top and are spaced 42 apart, matching the height formula.
        for (int i = 0; i < n; i++) {
            Object[] a = rows.get(i);
            float y = py + 38 + i * 42;
            Runnable open = (Runnable) a[4];
            boolean hover = open != null && Mk.in(mx, my, px + 6, y, w - 12, 40);
            if (hover) Mk.rr(g, px + 6, y, w - 12, 40, 8, 0x142B3D57);
            if (i > 0) Mk.rect(g, px + 14, y - 1, w - 28, 1, 0xFFDCD2B2);
            String icon = (String) a[0];
            // Badge colour is chosen by icon kind; unknown kinds fall back to slate blue.
            Mk.rr(g, px + 12, y + 6, 28, 28, 8, "friend".equals(icon) ? 0xFFE0607F
                    : "bp".equals(icon) ? 0xFFE6A21C : "gts".equals(icon) ? 0xFF3B78C4
                    : "chat".equals(icon) ? 0xFF3E9B4C
                    : ("raid".equals(icon) || "shield".equals(icon)) ? 0xFFC8443E : "block".equals(icon) ? 0xFFA3ACBB : 0xFF3B5378);
            if ("friend".equals(icon)) Mk.icon(g, "user", px + 19, y + 13, 14, 0xFFFFFFFF);
            else if ("chat".equals(icon)) Mk.icon(g, "chat", px + 19, y + 13, 14, 0xFFFFFFFF);
            else if ("raid".equals(icon) || "shield".equals(icon) || "block".equals(icon)) Mk.icon(g, icon, px + 19, y + 13, 14, 0xFFFFFFFF);
            else Mk.item(g, ArcFx.iconItem(icon), px + 18, y + 12, 16);

            long when = (long) a[3];
            // Width reserved for the age label, so the title is trimmed to fit beside it.
            float ag = when > 0 ? Mk.width(g, ArcFx.ago(now - when), 11, 0) + 6 : 0;
            Mk.text(g, Mk.fit(g, (String) a[1], 13, 2, w - 66 - ag), px + 48, y + 5, 13, 2, 0xFF2B3D57);
            Mk.text(g, Mk.fit(g, (String) a[2], 11, 0, w - 62), px + 48, y + 22, 11, 0, 0xFF6E6753);
            if (when > 0) Mk.textR(g, ArcFx.ago(now - when), px + w - 12, y + 13, 11, 0, 0xFF6E6753);
            // Closing the panel before running the action stops the static flag from carrying the
            // panel onto a screen the action opens.
            if (open != null) PANEL.add(px + 6, y, w - 12, 40, () -> { panelOpen = false; open.run(); });
        }
    }

    /** Gear opens Settings, bell toggles the panel, the orb closes the panel or goes back a screen,
     *  clicking outside the panel closes it. Returns true when the click is ours. */
    public static boolean click(class_437 s, int kind, double sx, double sy, int button) {
        // Only the primary button is handled; other buttons fall through to the screen.
        if (button != 0) return false;
        Mk.Phone ph = phone(s, kind);
        // The orb is tested before the inside check, so it acts on both layout paths; it closes an
        // open panel first and only otherwise goes back.
        if (ph.onOrb(sx, sy)) {
            if (panelOpen) panelOpen = false; else ArcNav.back(s);
            return true;
        }
        if (!inside(s)) return false;
        float mx = ph.mx(sx), my = ph.my(sy);
        // Gear and bell sit in the top 28 px strip of phone-local space, at offsets Mk holds.
        if (my >= 0 && my < 28 && mx >= Mk.gearX && mx < Mk.gearX + Mk.gearW) {
            panelOpen = false;
            // Avoids opening a second Settings screen over Settings.
            if (!(s instanceof SettingsScreen)) net.minecraft.class_310.method_1551().method_1507(new SettingsScreen(s));
            return true;
        }
        if (my >= 0 && my < 28 && mx >= Mk.bellX && mx < Mk.bellX + Mk.bellW) {
            panelOpen = !panelOpen;
            // Opening the panel counts as reading, so the unread counter resets.
            if (panelOpen) ArcClient.unread = 0;
            return true;
        }
        // With no panel open, the click passes through to the screen.
        if (!panelOpen) return false;
        // Row hits are resolved by PANEL against the geometry recorded at the last draw.
        if (Mk.in(mx, my, pX, pY, pW, pH)) { PANEL.click(mx, my); return true; }
        panelOpen = false;
        return true;   // the backdrop was clicked - the panel closes and the screen beneath stays inert
    }

    /* ---------- orb + gems ---------- */
    private static void frame(class_332 g, float px, float py, float k, float[][] gems,
                              float cx, float cy, float orbR) {
        // The pulse drives both the halo strength and the highlight's alpha.
        float pulse = ArcFx.wave(3.0F, 0);
        ArcFx.glow(g, cx, cy, orbR * 1.02F, 0x9CFF8A, 0.10F + 0.22F * pulse);
        ArcFx.disc(g, cx - orbR * 0.32F, cy - orbR * 0.36F, orbR * 0.16F,
                ArcFx.alpha(0xFFFFFF, 0.25F + 0.35F * pulse));

        float t = ArcFx.t();
        for (int gi = 0; gi < gems.length; gi++) {
            // Each gem glints for 1.1 s of a 5.2 s cycle, staggered 1.3 s apart, so the four take
            // turns; at t = 0 gem 0 is at phase 0 and gem 1 at 1.3, outside its window.
            float ph = (t + gi * 1.3F) % 5.2F;
            if (ph >= 1.1F) continue;
            // bl rises from 0 to 1 and back over the glint window, setting both the length and the
            // alpha.
            float bl = (float) Math.sin(ph / 1.1F * Math.PI);
            float len = 11 * k * (0.4F + 0.6F * bl);
            // Design coordinates are scaled by k and shifted by (3, −4) design pixels.
            float gx = px + gems[gi][0] * k + 3 * k;
            float gy = py + gems[gi][1] * k - 4 * k;
            int c = ArcFx.alpha(0xF4FFE9, bl);
            // Two crossing thin rectangles form a plus-shaped sparkle, at least 0.5 thick.
            float th = Math.max(0.5F, len / 7);
            ArcFx.rect(g, gx - len / 2, gy - th / 2, len, th, c);
            ArcFx.rect(g, gx - th / 2, gy - len / 2, th, len, c);
        }
    }

    /* ---------- live pill ---------- */
    private static void status(class_332 g, float x, float y, float w, float h, boolean hour, boolean bellSide) {
        var mc = net.minecraft.class_310.method_1551();
        // Without a loaded world there is no time or weather to show, so no pill is drawn.
        if (mc.field_1687 == null) return;
        ArcFx.pill(g, x, y, w, h, 0xE62B3D57);
        // Sizes scale against a 14-unit design height, so h = 14 gives a text scale of 0.62.
        float fs = h / 14f * 0.62f;
        float ic = h / 14f * 1.05f;
        float text = y + (h - 8 * fs) / 2f + 0.3f;
        float p = x + h * 0.45f;

        if (hour) {
            // Day time is counted in 24000-tick days starting at 06:00; e.g. dt = 13500 gives hh =
            // (13 + 6) % 24 = 19 and mm = 500 × 60 / 1000 = 30, so 19:30, counted as night.
            long dt = mc.field_1687.method_8532() % 24000L;
            int hh = (int) ((dt / 1000 + 6) % 24), mm = (int) ((dt % 1000) * 60 / 1000);
            boolean night = hh >= 19 || hh < 6;
            ArcFx.icon(g, night ? "moon" : "sun", p, y + (h - 7 * ic) / 2f, ic, night ? 0xFFD6DEFF : 0xFFF7BE3A);
            p += 9 * ic;
            p += ArcFx.text(g, "%02d:%02d".formatted(hh, mm), p, text, fs, 0xFFE8EDF5, false) + 4 * ic;
            String weatherIcon = mc.field_1687.method_8546() ? "storm" : mc.field_1687.method_8419() ? "rain" : "cloud";
            ArcFx.icon(g, weatherIcon, p, y + (h - 7 * ic) / 2f, ic, 0xFFB9C4D6);
            p += 9 * ic;
            // The left vertical pill ends after the weather icon; the weather word is drawn only
            // on the combined pill.
            if (!bellSide) return;
            String weather = mc.field_1687.method_8546() ? "Storm" : mc.field_1687.method_8419() ? "Rain" : "Clear";
            p += ArcFx.text(g, weather, p, text, fs, 0xFFB9C4D6, false);
        }
        if (bellSide) {
            // right side, anchored to the pill's right edge
            float rx = x + w - h * 0.5f;
            int unread = ArcClient.notifications();
            float bellR = rx - 7 * ic;
            ArcFx.icon(g, "bell", bellR, y + (h - 7 * ic) / 2f, ic, 0xFFE8EDF5);
            // The badge appears only when there are notifications.
            if (unread > 0) ArcFx.badge(g, bellR + 7 * ic, y + h * 0.3f, unread, h * 0.55f);

            String on = String.valueOf(ArcClient.friendsOnline());
            float ow = ArcFx.width(on, fs);
            float onR = bellR - (5 * ic + ow);
            ArcFx.text(g, on, onR, text, fs, 0xFFE8EDF5, false);
            float heartR = onR - 9 * ic;
            ArcFx.icon(g, "heart", heartR, y + (h - 7 * ic) / 2f, ic, 0xFFFF8FB1);
            // The player count comes from the tab list, and is 0 with no connection.
            String players = String.valueOf(mc.method_1562() == null ? 0 : mc.method_1562().method_2880().size());
            float rw = ArcFx.width(players, fs);
            ArcFx.text(g, players, heartR - (6 * ic + rw), text, fs, 0xFFE8EDF5, false);

            // A pulsing green dot sits just left of the player count.
            float dotX = heartR - (6 * ic + rw) - 5 * ic;
            ArcFx.disc(g, dotX + 1.5f * ic, y + h / 2f, 1.6f * ic,
                    ArcFx.alpha(0x6BDB78, 0.55f + 0.45f * ArcFx.wave(1.6f, 0)));
        }
    }
}
