/*
 * Settings screen that redraws three cards every frame: focus and sound switches, the
 * blocked-player list, and pop-up category switches. While drawing, each clickable area registers
 * a callback in clicks, using panel coordinates from the layout p. The mouse handler then maps the
 * pointer the same way and dispatches to whatever the last frame registered. Switches write
 * straight into ArcSettings and are read back on the next frame. Unblocking takes two clicks
 * within a three-second window.
 */
package org.mirelio.rc.client.arc;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** A page of plain preferences. */
public final class SettingsScreen extends class_437 {
    private final class_437 parent;
    private Mk.Phone p;
    /**
     * Cleared at the start of every render, so only areas drawn in the latest frame respond to
     * clicks.
     */
    private final Mk.Hits clicks = new Mk.Hits();
    /**
     * Used only by the blocked list. The wheel handler can push scroll out of range, and blocked()
     * clamps it on the next frame.
     */
    private float scroll, maxScroll;
    /**
     * Id of the blocked player whose button currently reads "Sure?", valid until the millisecond
     * time in confirmUntil.
     */
    private String confirm = "";
    private long confirmUntil;

    public SettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Settings"));
        this.parent = parent;
        // Sends the "friends" request on construction. The blocked card reads ArcClient.blocked
        // every frame, so any change shows on the next render.
        ArcClient.send("friends", null, null);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Layout is rebuilt every frame so it follows window resizes, and mouse coordinates are
        // mapped into panel space with it.
        p = Mk.horizontal(field_22789, field_22790);
        float mxr = p.mx(mx), myr = p.my(my);
        clicks.clear();
        Mk.begin(ctx, p);
        // end() runs even if drawing throws, so the begin/end pair stays balanced.
        try {
            Mk.paper(ctx, p.w(), p.h(), 0xFFF4EFDC);
            Mk.status(ctx, p.w(), false);
            Mk.title(ctx, "SETTINGS", 26, 34, 728);
            focus(ctx, mxr, myr);
            blocked(ctx, mxr, myr);
            popups(ctx, mxr, myr);
            Mk.newsTicker(ctx, "Your settings are saved on this computer");
        } finally {
            Mk.end(ctx);
        }
        Mk.frame(ctx, p, mx, my);
    }

    /** A switch: sliding knob in a colored pill. */
    private static void toggle(class_332 ctx, float x, float y, boolean on, boolean hover, boolean locked) {
        // Locked switches use paler colors and ignore hover. Hover darkens an unlocked switch by
        // mixing in 12% black.
        int base = on ? (locked ? 0xFF9CC5A2 : 0xFF3E9B4C) : (locked ? 0xFFD3D7DE : 0xFFA3ACBB);
        if (hover && !locked)
            base = Mk.mix(base, 0xFF000000, 0.12f);
        Mk.pill(ctx, x, y, 38, 22, base);
        // The knob is centred 11 px from whichever end of the 38 px pill matches the state.
        Mk.disc(ctx, on ? x + 38 - 11 : x + 11, y + 11, 8, 0xFFFFFFFF);
    }

    /** One preference row: icon badge, title, description, and a switch on the right. */
    private void row(class_332 ctx, float x, float y, float w, String icon, int color, String name, String desc,
            boolean on, boolean locked, float mx, float my, Runnable click) {
        boolean hover = Mk.in(mx, my, x, y, w, 44);
        if (hover)
            Mk.rr(ctx, x + 4, y + 2, w - 8, 40, 8, 0x0F2B3D57);
        Mk.rr(ctx, x + 12, y + 8, 28, 28, 8, color);
        Mk.icon(ctx, icon, x + 19, y + 15, 14, 0xFFFFFFFF);
        Mk.text(ctx, name, x + 50, y + 8, 14, 2, 0xFF2B3D57);
        // The description is cut to w-112 to leave room for the badge on the left and the switch
        // on the right.
        Mk.text(ctx, Mk.fit(ctx, desc, 11, 0, w - 112), x + 50, y + 26, 11, 0, 0xFF6E6753);
        toggle(ctx, x + w - 52, y + 11, on, hover, locked);
        // Locked rows register no click, so while do not disturb is on the sound switch cannot be
        // changed.
        if (!locked)
            clicks.add(x, y, w, 44, click);
    }

    /** Focus & sound: do not disturb, message sound and menu animations. Do not disturb locks the sound switch. */
    private void focus(class_332 ctx, float mx, float my) {
        float x = 26, y = 80, w = 352;
        Mk.card(ctx, x, y, w, 178);
        Mk.icon(ctx, "gear", x + 14, y + 12, 15, 0xFF2B3D57);
        Mk.textMid(ctx, "Focus & sound", x + 35, y + 20, 15, 2, 0xFF2B3D57);
        // The three rows sit 45 px apart, 44 px of row plus a 1 px divider.
        float ry = y + 38;
        row(ctx, x, ry, w, "moon", 0xFF2B3D57, "Do not disturb",
                "No pop-ups and no sound, the bell keeps all", ArcSettings.dnd(), false, mx, my,
                () -> ArcSettings.setDnd(!ArcSettings.dnd()));
        Mk.rect(ctx, x + 14, ry + 44, w - 28, 1, 0xFFDCD2B2);
        row(ctx, x, ry + 45, w, "sound", 0xFF3E9B4C, "Message sound",
                "A soft sound when a friend writes to you", ArcSettings.sound(), ArcSettings.dnd(), mx, my,
                () -> ArcSettings.setSound(!ArcSettings.sound()));
        Mk.rect(ctx, x + 14, ry + 44 + 45, w - 28, 1, 0xFFDCD2B2);
        row(ctx, x, ry + 44 + 45 + 1, w, "spark", 0xFF7457C2, "Menu animations",
                "Glows, shines and moving parts of the menus", ArcSettings.anim(), false, mx, my,
                () -> ArcSettings.setAnim(!ArcSettings.anim()));
    }

    /** What is allowed to slide in at the top right, with a notice while do not disturb is on. */
    private void popups(class_332 ctx, float mx, float my) {
        float x = 398, y = 80, w = 356;
        float h = 324;
        float card = y;
        Mk.card(ctx, x, card, w, h);
        Mk.icon(ctx, "bell", x + 14, card + 12, 15, 0xFF2B3D57);
        Mk.textMid(ctx, "Pop-up notifications", x + 35, card + 20, 15, 2, 0xFF2B3D57);
        boolean quiet = ArcSettings.dnd();
        // turn them all on or off at once
        boolean all = true;
        // all is true only when every category shows. With no categories it stays true, so the
        // button reads "Turn all off".
        for (String c : ArcSettings.CATS)
            all &= ArcSettings.shows(c);
        String label = all ? "Turn all off" : "Turn all on";
        float lw = Mk.width(ctx, label, 12, 1);
        Mk.textR(ctx, label, x + w - 14, card + 20, 12, 1,
                Mk.in(mx, my, x + w - 22 - lw, card + 8, lw + 12, 24) ? 0xFF2B3D57 : 0xFF6E6753);
        // The target is captured at draw time, so a click applies the opposite of what the label
        // showed.
        boolean target = !all;
        clicks.add(x + w - 22 - lw, card + 8, lw + 12, 24, () -> {
            for (String c : ArcSettings.CATS)
                ArcSettings.setShows(c, target);
        });
        if (quiet) {
            Mk.pill(ctx, x + 14, card + 34, w - 28, 22, 0xFFE8EDF5);
            Mk.icon(ctx, "moon", x + 22, card + 38, 13, 0xFF2B3D57);
            Mk.textMid(ctx, "Do not disturb is on: nothing pops up for now", x + 40, card + 45, 11, 1, 0xFF2B3D57);
        } else {
            Mk.text(ctx, "What slides in at the top right. The bell keeps everything.", x + 14, card + 38, 11, 0,
                    0xFF6E6753);
        }
        float ry = card + 60;
        // Colors are indexed in step with CATS, ICONS and LABELS, so each array needs an entry for
        // every category.
        int[] colors = { 0xFF3E9B4C, 0xFFE0607F, 0xFFE0607F, 0xFF3B78C4, 0xFFE6A21C, 0xFFE0801A, 0xFFC8443E };
        for (int i = 0; i < ArcSettings.CATS.length; i++) {
            String cat = ArcSettings.CATS[i];
            boolean on = ArcSettings.shows(cat);
            boolean hover = Mk.in(mx, my, x, ry, w, 36);
            if (hover)
                Mk.rr(ctx, x + 4, ry + 1, w - 8, 34, 8, 0x0F2B3D57);
            if (i > 0)
                Mk.rect(ctx, x + 14, ry, w - 28, 1, 0xFFDCD2B2);
            // small colored badge, paled while do not disturb is on
            Mk.rr(ctx, x + 14, ry + 6, 24, 24, 7, quiet ? Mk.mix(colors[i], 0xFFFBF8EE, 0.45f) : colors[i]);
            Mk.icon(ctx, ArcSettings.ICONS[i], x + 19, ry + 11, 14, 0xFFFFFFFF);
            // the label dims along with the switch while do not disturb is on
            Mk.textMid(ctx, ArcSettings.LABELS[i], x + 48, ry + 18, 13, 2,
                    quiet ? 0xFF8C8670 : 0xFF2B3D57);
            toggle(ctx, x + w - 52, ry + 7, on, hover, quiet);
            // Each click flips the value read during this frame's draw.
            clicks.add(x, ry, w, 36, () -> ArcSettings.setShows(cat, !on));
            ry += 36;
        }
    }

    /**
     * Draws the blocked-players card: a scrollable list with avatars and unblock buttons, or an
     * explanation when nobody is blocked.
     */
    private void blocked(class_332 ctx, float mx, float my) {
        float x = 26, y = 268, w = 352, h = 136;
        Mk.card(ctx, x, y, w, h);
        Mk.icon(ctx, "block", x + 14, y + 12, 15, 0xFFC8443E);
        Mk.textMid(ctx, "Blocked players", x + 35, y + 20, 15, 2, 0xFF2B3D57);
        List<ArcClient.Friend> list = ArcClient.blocked;
        if (!list.isEmpty())
            Mk.textR(ctx, String.valueOf(list.size()), x + w - 14, y + 20, 12, 0, 0xFF6E6753);
        if (list.isEmpty()) {
            Mk.text(ctx, "Nobody is blocked.", x + 14, y + 46, 13, 2, 0xFF6E6753);
            Mk.text(ctx, "Block a player from your chat with them or from", x + 14, y + 68, 11, 0, 0xFF6E6753);
            Mk.text(ctx, "their friend request: they can't write or add you.", x + 14, y + 84, 11, 0, 0xFF6E6753);
            return;
        }
        float top = y + 38, bottom = y + h - 8, rowH = 32;
        // The visible strip is 136-38-8 = 90 px. Five rows of 32 px give 160, so maxScroll = 70.
        maxScroll = Math.max(0, list.size() * rowH - (bottom - top));
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        Mk.clip(ctx, x + 4, top, w - 8, bottom - top);
        float ry = top - scroll;
        // Buttons register clicks only while the pointer is inside the visible strip, so
        // clipped-off parts of a row do not react.
        boolean inView = my >= top && my < bottom;
        for (var f : list) {
            // Only rows overlapping the strip are drawn.
            if (ry + rowH > top && ry < bottom) {
                Faces.rounded(ctx, f.id(), f.name(), x + 14, ry + 4, 22, 4, 0xFFFBF8EE);
                Mk.textMid(ctx, Mk.fit(ctx, f.name(), 13, 2, w - 150), x + 44, ry + 15, 13, 2, 0xFF2B3D57);
                boolean armed = confirm.equals(f.id()) && System.currentTimeMillis() < confirmUntil;
                String lab = armed ? "Sure?" : "Unblock";
                float bw = Mk.pillW(ctx, lab, 24, 12, 12, 1);
                float bx = x + w - 14 - bw;
                Mk.button(ctx, lab, bx, ry + 4, 24, 12, 12, armed ? 4 : 1,
                        inView && Mk.in(mx, my, bx, ry + 4, bw, 24));
                if (inView)
                    clicks.add(bx, ry + 4, bw, 24, () -> {
                        // armed is captured at draw time. The first click arms the row for 3000
                        // ms; a second click inside that window sends "unblock" and disarms it.
                        if (armed) {
                            ArcClient.send("unblock", "id", f.id());
                            confirm = "";
                        } else {
                            confirm = f.id();
                            confirmUntil = System.currentTimeMillis() + 3000;
                        }
                    });
            }
            ry += rowH;
        }
        Mk.unclip(ctx);
        if (maxScroll > 0) {
            // Thumb height is visible²/(visible+maxScroll), at least 20 px. For 90 and 70 that is
            // about 50.6 px, and it moves in proportion to scroll/maxScroll.
            float th = Math.max(20, (bottom - top) * (bottom - top) / (bottom - top + maxScroll));
            Mk.pill(ctx, x + w - 6, top + (bottom - top - th) * (scroll / maxScroll), 3, th, 0x662B3D57);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button is handled, and nothing happens before the first render has set p.
        if (p != null && button == 0)
            return clicks.click(p.mx(mx), p.my(my));
        return false;
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmount, double vAmount) {
        // One wheel step moves 32 px, one blocked row. The event is always consumed.
        scroll -= (float) vAmount * 32;
        return true;
    }

    @Override
    public void method_25419() {
        // Closing switches back to the screen that opened this one.
        class_310.method_1551().method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running behind this screen.
        return false;
    }
}
