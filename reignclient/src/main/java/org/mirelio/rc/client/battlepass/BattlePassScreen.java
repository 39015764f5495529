/*
 * Draws a battle pass screen from the shared BattlePassClient.state, rebuilding everything on each
 * frame from that state and a few fields of its own. Each render clears hits and the tooltip,
 * draws the header, then draws either the reward track with a daily strip (tab 0) or two challenge
 * columns (tab 1), and draws the tooltip last. While they draw, the drawing methods register
 * rectangles with callbacks in hits, and mouse clicks are checked against the regions from the
 * latest render. Before the first render p is null, so clicks are ignored. Claims go out through
 * BattlePassClient.send, and the screen shows whatever state is current on the next frame.
 */
package org.mirelio.rc.client.battlepass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import org.mirelio.rc.client.TextFormat;
import org.mirelio.rc.client.arc.ArcSettings;
import org.mirelio.rc.client.arc.Mk;

public final class BattlePassScreen extends class_437 {
    /**
     * COL is the square size of a reward cell. The 70 step used everywhere for tier spacing equals
     * COL plus GAP.
     */
    private static final int COL = 58, GAP = 12;
    /**
     * Number of tiers shown at once. It is also the width of the scroll window in rewards.
     */
    private static final int VISIBLE = 8;
    /**
     * X coordinate of the first visible reward column. The row labels sit 96 to the left of it.
     */
    private static final float X0 = 122;

    /**
     * Cache of display stacks, keyed by item id plus "#" plus model number, so each reward's stack
     * is built once per screen.
     */
    private final Map<String, class_1799> stacks = new HashMap<>();
    /**
     * 0 shows the rewards tab and 1 shows the challenges tab. The tab buttons in header set it.
     */
    private int tab;
    /**
     * A negative value means the reward track has not been positioned yet. The first rewards call
     * replaces it with a focus tier.
     */
    private float scroll = -1;
    private Mk.Phone p;
    private final Mk.Hits hits = new Mk.Hits();
    /**
     * Tooltip lines for the hovered cell. The field is reset each frame and drawn after everything
     * else so that it stays on top.
     */
    private List<String> tip;
    private float tipX, tipY;

    public BattlePassScreen() { super(class_2561.method_43470("Battle Pass")); }

    private static String left(long ms) {
        // For example, 90,061,000 ms is 1501 min, shown as "1d 1h 1m". Past times clamp to zero,
        // and anything under a minute shows "1m".
        long mins = Math.max(0, ms) / 60_000, d = mins / 1440, h = mins % 1440 / 60, m = mins % 60;
        return d > 0 ? d + "d " + h + "h " + m + "m" : h > 0 ? h + "h " + m + "m" : Math.max(1, m) + "m";
    }

    /**
     * A null string is treated as empty. The text goes through TextFormat.parse, and getString
     * turns the result back into a String.
     */
    private static String plain(String s) {
        return TextFormat.parse(s == null ? "" : s, null).getString();
    }

    /**
     * Counts unclaimed rewards on tiers the player has reached, bounded by both level and tier
     * count. Premium rewards count only with the premium pass. For example, level 3 with premium
     * and three tiers that each have unclaimed free and premium rewards gives 6.
     */
    private int claimable(BattlePassNet.State st) {
        int n = 0;
        for (int i = 0; i < Math.min(st.level(), st.tiers().size()); i++) {
            var t = st.tiers().get(i);
            if (t.free() != null && !t.freeClaimed()) n++;
            if (st.premium() && t.premium() != null && !t.premiumClaimed()) n++;
        }
        return n;
    }

    @Override public void method_25394(class_332 g, int mx, int my, float d) {
        // p is rebuilt from the current window size on every frame, and px, py are the mouse
        // position converted through it for hover tests and hit regions.
        p = Mk.horizontal(field_22789, field_22790);
        float px = p.mx(mx), py = p.my(my);
        // The regions and tooltip from the last frame are dropped first, so only what this frame
        // draws can be clicked or shown.
        hits.clear();
        tip = null;
        Mk.begin(g, p);
        // The finally block makes sure that Mk.end runs even if a drawing step throws. Mk.frame is
        // then drawn with the unconverted mouse position.
        try {
            Mk.paper(g, p.w(), p.h(), 0xFFF4EFDC);
            Mk.status(g, p.w(), false);
            Mk.title(g, "BATTLE PASS", 26, 34, 728);
            var st = BattlePassClient.state;
            if (st == null) {
                Mk.textC(g, "Loading...", 390, 240, 16, 2, 0xFF6E6753);
            } else {
                header(g, st, px, py);
                if (tab == 0) {
                    rewards(g, st, px, py);
                    daily(g, st);
                } else {
                    challenges(g, st, px, py);
                }
            }
            if (tip != null) Mk.tooltip(g, tip, tipX, tipY, 780);
        } finally { Mk.end(g); }
        Mk.frame(g, p, mx, my);
    }

    private void header(class_332 g, BattlePassNet.State st, float px, float py) {
        // The season name's returned width positions the badge. The badge pill is 23 for the icon
        // plus the text width plus 8 of padding, which matches the icon at +18 and the text at
        // +33.
        float sw = Mk.textMid(g, plain(st.season()), 26, 91, 16, 2, 0xFF2B3D57);
        String badge = st.premium() ? "Premium pass" : "Free pass";
        float bw = 23 + Mk.width(g, badge, 12, 2) + 8;
        // With premium and animation on, the badge alpha pulses between 0.55 and 1.0. Otherwise tw
        // is 1 and the alpha stays full.
        float tw = st.premium() && ArcSettings.anim() ? 0.35f + 0.65f * Mk.wave(2.2f, 0f) : 1f;
        Mk.pill(g, 26 + sw + 10, 81, bw, 20, st.premium() ? Mk.alpha(0xFFE0801A, 0.55f + 0.45f * tw) : 0xFFA3ACBB);
        Mk.icon(g, st.premium() ? "bolt" : "star", 26 + sw + 18, 85.5f, 11, 0xFFFFFFFF);
        Mk.textMid(g, badge, 26 + sw + 33, 91, 12, 2, 0xFFFFFFFF);

        String ends = st.ended() ? "Season ended" : "Ends in " + left(st.endMs() - System.currentTimeMillis());
        float ew = Mk.textR(g, ends, 754, 91, 13, 0, st.ended() ? 0xFFC8443E : 0xFF6E6753);
        Mk.icon(g, "clock", 754 - ew - 17, 84.5f, 13, 0xFF6E6753);

        // The bar fill is into / need, so 150 into a need of 600 fills a quarter. At max level, or
        // when need is zero or less, the bar is full, which also avoids a division by zero.
        boolean max = st.level() >= st.maxLevel();
        String cur = "Lv " + st.level(), nxt = max ? "MAX" : "Lv " + (st.level() + 1);
        // The bar runs between the two level pills, leaving 8 of space on each side.
        float cw = Mk.pillW(g, cur, 24, 10, 14, 1), nw = Mk.pillW(g, nxt, 24, 10, 14, 1);
        Mk.button(g, cur, 26, 108, 24, 10, 14, 2, false);
        Mk.button(g, nxt, 754 - nw, 108, 24, 10, 14, 0, false);
        Mk.bar(g, 26 + cw + 8, 110, 728 - cw - nw - 16, 20,
                max ? 1 : st.need() <= 0 ? 1 : (float) st.into() / st.need(), 0xFFF7BE3A, max ? "MAX LEVEL" : st.into() + " / " + st.need() + " XP");

        float tx = 26;
        String[] tabs = {"Rewards", "Challenges"};
        // Both tabs get a click region, but only the unselected one shows hover. Clicking the
        // selected tab just sets tab to the same value.
        for (int i = 0; i < 2; i++) {
            float bwTab = Mk.pillW(g, tabs[i], 28, 14, 14, 1);
            boolean sel = tab == i;
            Mk.button(g, tabs[i], tx, 139, 28, 14, 14, sel ? 0 : 1, Mk.in(px, py, tx, 139, bwTab, 28) && !sel);
            // i is copied into ti because the lambda needs an effectively final value.
            int ti = i;
            hits.add(tx, 139, bwTab, 28, () -> tab = ti);
            tx += bwTab + 8;
        }

        if (tab == 0) {
            int n = claimable(st);
            String label = n > 0 ? "Claim all (" + n + ")" : "Claim all";
            float rw = 36 + Mk.width(g, label, 14, 1) + 14;
            float rx = 754 - rw;
            boolean hover = n > 0 && Mk.in(px, py, rx, 139, rw, 28);
            // The lower pill sits 3 below the upper one as its shadow. On hover the upper pill
            // moves down 1, so it looks pressed.
            Mk.pill(g, rx, 142, rw, 28, n > 0 ? 0xFFC9921A : 0xFFC9C1A6);
            Mk.pill(g, rx, 139 + (hover ? 1 : 0), rw, 28, n > 0 ? (hover ? 0xFFF0AE1F : 0xFFF7BE3A) : 0xFFDCD2B2);
            Mk.item(g, "cobblemon:rare_candy", rx + 14, 145 + (hover ? 1 : 0), 16);
            Mk.textMid(g, label, rx + 36, 153 + (hover ? 1 : 0), 14, 1, n > 0 ? 0xFF2B3D57 : 0xFFA3ACBB);
            if (n > 0) {
                Mk.clip(g, rx, 139, rw, 28);
                Mk.shine(g, rx, 139, rw, 28, 3.5f, 1.3f);
                Mk.unclip(g);
                Mk.sparkle(g, rx + rw - 8, 133, 12, 0.2f, 0xFFFFF6C9);
                // The region is registered only when something can be claimed, and it is 31 tall,
                // so it covers the shadow too. The level argument is 0 for claim all.
                hits.add(rx, 139, rw, 31, () -> BattlePassClient.send(BattlePassNet.CLAIM_ALL, 0));
            }
        } else {
            // On the challenges tab, this spot shows the daily reset countdown instead of the
            // claim button.
            String reset = "Daily: new in " + left(st.dailyResetMs() - System.currentTimeMillis());
            float rw = Mk.textR(g, reset, 754, 153, 13, 0, 0xFF6E6753);
            Mk.icon(g, "clock", 754 - rw - 17, 146.5f, 13, 0xFF6E6753);
        }
    }

    private void rewards(class_332 g, BattlePassNet.State st, float px, float py) {
        int n = st.tiers().size();
        // The highest first-tier index that still fills all eight slots. It is 0 when there are
        // eight tiers or fewer.
        int max = Math.max(0, n - VISIBLE);
        if (scroll < 0) {
            // start on the first reached tier that still has something to claim
            int focus = Math.max(0, st.level() - 2);
            for (int i = 0; i < Math.min(n, st.level()); i++) {
                var t = st.tiers().get(i);
                if ((t.free() != null && !t.freeClaimed()) || (st.premium() && t.premium() != null && !t.premiumClaimed())) { focus = i; break; }
            }
            scroll = focus;
        }
        // Arrow clicks and the wheel keep scroll at 0 or more, with no upper bound; this clamp to
        // [0, n - VISIBLE] keeps the window of eight tiers inside the list. The float is truncated
        // to pick the first visible tier.
        scroll = Math.max(0, Math.min(max, scroll));
        int s0 = (int) scroll, s1 = Math.min(n, s0 + VISIBLE);

        Mk.spaced(g, "FREE", X0 - 96, 238.5f, 14, 3, 0xFF2B3D57, 1);
        Mk.text(g, "Everyone", X0 - 96, 249.5f, 11, 0, 0xFF6E6753);
        float tw = Mk.spacedW(g, "PREMIUM", 14, 3, 1);
        Mk.spaced(g, "PREMIUM", X0 - 96, 307.5f, 14, 3, st.premium() ? 0xFFB07A0A : 0xFFA3ACBB, 1);
        if (st.premium()) {
            Mk.clip(g, X0 - 96, 298, tw, 18);
            Mk.shine(g, X0 - 96, 298, tw, 18, 5, 0.7f);
            Mk.unclip(g);
            Mk.icon(g, "check", X0 - 96, 320, 11, 0xFF6E6753);
            Mk.text(g, "Unlocked", X0 - 82, 318.5f, 11, 0, 0xFF6E6753);
        } else {
            Mk.icon(g, "lock", X0 - 96, 320, 11, 0xFF6E6753);
            Mk.text(g, "Locked", X0 - 82, 318.5f, 11, 0, 0xFF6E6753);
        }

        // trackX is X0 plus half of COL, so the track runs through the cell centres. Its length is
        // 70 per gap between visible tiers. With one or no visible tiers the length goes negative,
        // so it is clamped to zero.
        float trackX = X0 + 29, trackW = X0 + 29 + (s1 - s0 - 1) * 70 - trackX;
        Mk.rect(g, trackX, 193, Math.max(0, trackW), 4, 0xFFEBE3CA);
        // This is the current tier's slot in the window. For example, s0 = 2, s1 = 10 and level 5
        // give 2. A level past the window gives 7, the last slot. A level before the window gives
        // a negative value, and the dark track is then skipped.
        int curIdx = Math.min(s1 - 1, st.level() - 1) - s0;
        if (curIdx > 0) Mk.rect(g, trackX, 193, curIdx * 70, 4, 0xFF2B3D57);
        boolean maxed = st.level() >= st.maxLevel();
        float frac = maxed ? 0 : st.need() <= 0 ? 0 : (float) st.into() / st.need();
        // The gold partial segment and bouncing marker appear only if the current tier is visible
        // and not the last visible slot, because the segment reaches toward the next tier. With
        // frac 0.5 the segment is 35 long.
        if (curIdx >= 0 && curIdx < s1 - s0 - 1 && !maxed) {
            float sx = trackX + curIdx * 70, seg = frac * 70;
            Mk.rect(g, sx, 193, seg, 4, 0xFFF7BE3A);
            Mk.icon(g, "down", sx + seg - 8, 166f + -4f * Mk.wave(1.6f, 0), 16, 0xFFE0801A);
        }

        for (int i = s0; i < s1; i++) {
            var t = st.tiers().get(i);
            float lx = trackX + (i - s0) * 70;
            int lvlNum = i + 1;
            boolean reached = st.level() >= lvlNum;
            // The current level gets a larger gold disc behind the normal disc, which shows as a
            // ring.
            if (st.level() == lvlNum) Mk.disc(g, lx, 195, 16, 0xFFF7BE3A);
            Mk.disc(g, lx, 195, 13, reached ? 0xFF2B3D57 : 0xFFEBE3CA);
            Mk.textC(g, String.valueOf(t.level()), lx, 195, 14, 2, reached ? 0xFFFFFFFF : 0xFF6E6753);

            float cx = X0 + (i - s0) * 70;
            // The free row always passes premiumOk as true. The premium row passes whether the
            // player has the pass.
            cell(g, st, t.free(), t.freeClaimed(), reached, true, cx, 217, lvlNum, false, px, py);
            cell(g, st, t.premium(), t.premiumClaimed(), reached, st.premium(), cx, 286, lvlNum, true, px, py);
        }

        float ah = 238;
        if (s0 > 0) {
            Mk.icon(g, "left", 100, ah + 20, 20, Mk.in(px, py, 100, 217, 20, 128) ? 0xFF2B3D57 : 0xFF6E6753);
            // Left arrow clicks go back three tiers, stopping at 0. Right arrow clicks add three,
            // and the clamp on the next render caps the result at n - VISIBLE.
            hits.add(100, 217, 20, 128, () -> scroll = Math.max(0, scroll - 3));
        }
        if (s1 < n) {
            float rx2 = 700 - 26;
            Mk.icon(g, "right", rx2, ah + 20, 20, Mk.in(px, py, rx2, 217, 24, 128) ? 0xFF2B3D57 : 0xFF6E6753);
            hits.add(rx2, 217, 24, 128, () -> scroll += 3);
        }
    }

    private void cell(class_332 g, BattlePassNet.State st, BattlePassNet.Reward r, boolean claimed,
                      boolean reached, boolean premiumOk, float cx, float cy, int lv, boolean premium, float px, float py) {
        // A tier without a reward in this row gets a faint empty slot and no click region.
        if (r == null) { Mk.rr(g, cx, cy, COL, COL, 8, 0x40DCD2B2); return; }
        // claim and lock are exclusive, but a claimed reward is neither. Only claimable cells
        // glow, lift 3 on hover, sparkle and register a click.
        boolean claim = reached && premiumOk && !claimed;
        boolean lock = !(reached && premiumOk);
        boolean hover = Mk.in(px, py, cx, cy, COL, COL);
        float by = cy + (hover && claim ? -3 : 0);
        if (claim) {
            // The phase is offset by level so that neighbouring cells pulse out of step.
            float en = Mk.wave(1.8f, lv * 0.15f);
            Mk.glow(g, cx + COL / 2f, by + COL / 2f, 31.900002f + 5 * en, 0xF7BE3A, 0.6f * en);
        }
        int fill = claim ? 0xFFFFF5D6 : claimed ? 0xFFECE6D3 : (lock ? 0xFFEEE9DA : 0xFFF8F3E4);
        Mk.box(g, cx, by, COL, COL, 8, 2, claim ? 0xFFF7BE3A : (hover ? 0xFFA3ACBB : 0xFFDCD2B2),
                hover && claim ? 0xFFFFEDB8 : fill);
        item(g, r, cx + 13, by + 11, 32);
        // The overlay and count pill are pushed to z 260 so they draw over the item stack drawn
        // just before. Each push is matched by a pop.
        g.method_51448().method_22903();
        g.method_51448().method_46416(0, 0, 260);

        if (claimed || lock) Mk.rr(g, cx + 2, by + 2, COL - 4, COL - 4, 6, Mk.alpha(fill, 0.55f));
        if (r.count() > 1) {
            String ct = "×" + r.count();
            float cw = Mk.width(g, ct, 12, 2) + 8;
            Mk.pill(g, cx + COL - cw - 3, by + COL - 18, cw, 15, claimed || lock ? 0xCC6E6753 : 0xFF2B3D57);
            Mk.textC(g, ct, cx + COL - 3 - cw / 2, by + COL - 10.5f, 12, 2, 0xFFFFFFFF);
        }
        g.method_51448().method_22909();

        // Badges go to z 270, above the overlay and count, so the check or lock stays readable.
        g.method_51448().method_22903();
        g.method_51448().method_46416(0, 0, 270);
        if (claimed) {
            Mk.disc(g, cx + COL - 3, by + 3, 9, 0xFF3E9B4C);
            Mk.icon(g, "check", cx + COL - 9, by - 3, 12, 0xFFFFFFFF);
        } else if (lock) {
            Mk.icon(g, "lock", cx + COL - 16, by + 4, 12, 0xFF6E6753);
        }
        g.method_51448().method_22909();

        if (claim) {
            g.method_51448().method_22903();
            g.method_51448().method_46416(0, 0, 250);
            Mk.sparkle(g, cx + 40, by - 6, 12, lv * 0.4f + (premium ? 1.1f : 0), 0xFFFFF6C9);
            Mk.sparkle(g, cx - 4, by + COL - 24, 9, lv * 0.4f + 1.1f, 0xFFFFF6C9);
            g.method_51448().method_22909();
            // The region uses the lifted y, so it matches the cell as drawn. The server is told
            // the row and the one-based level.
            hits.add(cx, by, COL, COL, () -> BattlePassClient.send(premium ? BattlePassNet.CLAIM_PREMIUM : BattlePassNet.CLAIM_FREE, lv));
        }

        if (hover) {
            List<String> lines = new ArrayList<>();
            // The tooltip uses the item id when the reward name is blank. The status is chosen in
            // order: claimed, then not reached, then no premium pass, then claimable. For example,
            // a reached premium reward without the pass reads "premium pass only".
            lines.add(plain(r.name().isBlank() ? r.item() : r.name()) + (r.count() > 1 ? " ×" + r.count() : ""));
            for (String l : r.lore()) lines.add(plain(l));
            lines.add((premium ? "Premium" : "Free") + " · level " + lv + " · " + (claimed ? "claimed"
                    : !reached ? "reach level " + lv : !premiumOk ? "premium pass only" : "click to claim"));
            tip = lines;
            // The tooltip follows the converted mouse position of the hovered cell.
            tipX = px;
            tipY = py;
        }
    }

    private void item(class_332 g, BattlePassNet.Reward r, float x, float y, int size) {
        class_1799 stack = stacks.computeIfAbsent(r.item() + "#" + r.model(), k -> {
            // An id that cannot be parsed, or a registry result equal to class_1802.field_8162,
            // falls back to class_1802.field_8077. A nonzero model number is attached as a
            // component. Zero leaves the stack unchanged.
            var id = class_2960.method_12829(r.item());
            var it = id == null ? class_1802.field_8077 : class_7923.field_41178.method_10223(id);
            class_1799 s = new class_1799(it == class_1802.field_8162 ? class_1802.field_8077 : it, 1);
            if (r.model() != 0) s.method_57379(class_9334.field_49637, new class_9280(r.model()));
            return s;
        });
        class_4587 ms = g.method_51448();
        ms.method_22903();
        // Translating first and then scaling by size / 16 draws the stack at the given corner. A
        // size of 32 doubles it.
        ms.method_46416(x, y, 0);
        ms.method_22905(size / 16f, size / 16f, 1);
        g.method_51427(stack, 0, 0);
        ms.method_22909();
    }

    private void daily(class_332 g, BattlePassNet.State st) {
        // Daily challenges appear as chips in a row, placed left to right after the reset text.
        String reset = "Today · " + left(st.dailyResetMs() - System.currentTimeMillis());
        Mk.icon(g, "clock", 26, 360, 12, 0xFF6E6753);
        float rx = 42 + Mk.textMid(g, reset, 42, 366, 12, 0, 0xFF6E6753) + 8;
        for (var c : st.challenges()) {
            if (c.weekly()) continue;
            String name = plain(c.text());
            // Progress is clamped to the target, so 7 of 5 shows "5/5".
            String prog = Math.min(c.progress(), c.target()) + "/" + c.target();
            float pw = Mk.width(g, prog, 12, 2);
            float room = 754 - rx;
            // Layout stops once less than 200 of width remains, so later chips are dropped rather
            // than squeezed.
            if (room < 200) break;
            // The name may use at most 150, and at most the space left after padding 10, the check
            // 19, gap 7, bar 46, gap 7, progress text and padding 10. The chip width is then
            // recomputed from the fitted name.
            float nw = Math.min(150, room - 10 - (c.done() ? 19 : 0) - 7 - 46 - 7 - pw - 10);
            String nm = Mk.fit(g, name, 12, 0, nw);
            float w = 10 + (c.done() ? 19 : 0) + Mk.width(g, nm, 12, 0) + 7 + 46 + 7 + pw + 10;
            Mk.box(g, rx, 353, w, 26, 13, 2, 0xFFDCD2B2, 0xFFFBF8EE);
            float tx = rx + 10;
            if (c.done()) { Mk.icon(g, "check", tx, 360, 12, 0xFF3E9B4C); tx += 19; }
            tx += Mk.textMid(g, nm, tx, 366, 12, 0, 0xFF2B3D57) + 7;
            // A target of zero or less shows a full bar instead of dividing by zero.
            Mk.bar(g, tx, 362, 46, 8, c.target() <= 0 ? 1 : Math.min(1f, (float) c.progress() / c.target()), c.done() ? 0xFF3E9B4C : 0xFFF7BE3A, null);
            Mk.textMid(g, prog, tx + 53, 366, 12, 2, c.done() ? 0xFF3E9B4C : 0xFF2B3D57);
            rx += w + 8;
        }
    }

    private void challenges(class_332 g, BattlePassNet.State st, float px, float py) {
        // Each column is 356 wide: 754 - 26 - 16, halved. Only the weekly column shows its own
        // countdown, because the daily one is in the header.
        float gap = 16, colW = (754 - 26 - gap) / 2;
        column(g, st, false, "DAILY", null, 26, 182, colW, px, py);
        column(g, st, true, "WEEKLY", "new in " + left(st.weeklyResetMs() - System.currentTimeMillis()), 26 + colW + gap, 182, colW, px, py);
    }

    private void column(class_332 g, BattlePassNet.State st, boolean weekly, String title, String reset, float x, float y, float w, float px, float py) {
        Mk.spaced(g, title, x, y + 9, 14, 3, 0xFF2B3D57, 1);
        if (reset != null) Mk.textR(g, reset, x + w, y + 9, 12, 0, 0xFF6E6753);
        List<BattlePassNet.Challenge> list = new ArrayList<>();
        for (var c : st.challenges()) if (c.weekly() == weekly) list.add(c);
        float cy = y + 24, bottom = 420;
        if (list.isEmpty()) { Mk.text(g, "No challenge", x, cy + 4, 13, 0, 0xFF6E6753); return; }
        // Rows share the height from cy to 420 and are capped at 52. For example, three rows at y
        // = 182 get 52, and five rows get about 36.8.
        float rowH = Math.min(52, (bottom - cy) / list.size() - 6);
        for (var c : list) {
            // A row that would pass 4 below the bottom is not drawn, and the rows after it are
            // skipped too.
            if (cy + rowH > bottom + 4) break;
            boolean hover = Mk.in(px, py, x, cy, w, rowH);
            Mk.card(g, x, cy, w, rowH, 10, c.done() ? 0xFFEAF6E8 : (hover ? 0xFFFFFDF5 : 0xFFFBF8EE));
            int padRight = c.done() ? 24 : 0;
            Mk.text(g, Mk.fit(g, plain(c.text()), 13, 2, w - 24 - padRight), x + 12, cy + 7, 13, 2, 0xFF2B3D57);
            if (c.done()) { Mk.disc(g, x + w - 18, cy + 15, 9, 0xFF3E9B4C); Mk.icon(g, "check", x + w - 24, cy + 9, 12, 0xFFFFFFFF); }

            String prog = Math.min(c.progress(), c.target()) + "/" + c.target();
            String xp = "+" + c.xp() + " XP";
            float xpw = Mk.width(g, xp, 12, 2), pw = Mk.width(g, prog, 12, 0);
            float by = cy + rowH - 15;
            // The bar stretches to fill the space left of the progress and XP labels, with 10 of
            // space before each label.
            Mk.bar(g, x + 12, by - 4, w - 24 - xpw - pw - 20, 10, c.target() <= 0 ? 1 : Math.min(1f, (float) c.progress() / c.target()), c.done() ? 0xFF3E9B4C : 0xFFF7BE3A, null);
            Mk.textMid(g, prog, x + w - 12 - xpw - 10 - pw, by + 1, 12, 0, c.done() ? 0xFF3E9B4C : 0xFF2B3D57);
            Mk.textR(g, xp, x + w - 12, by + 1, 12, 2, c.done() ? 0xFF3E9B4C : 0xFFB07A0A);
            cy += rowH + 6;
        }
    }

    /**
     * Only button 0 is handled. A hit on p's orb calls method_25419. Any other press is tested
     * against the regions from the latest render.
     */
    @Override public boolean method_25402(double mx, double my, int b) {
        if (p == null) return false;
        if (b == 0 && p.onOrb(mx, my)) { method_25419(); return true; }
        if (b == 0 && hits.click(p.mx(mx), p.my(my))) return true;
        return false;
    }

    @Override public boolean method_25401(double mx, double my, double scrollX, double scrollY) {
        // The wheel moves the reward track one tier, with up going back. The lower bound is
        // applied here and the upper bound on the next render. The event is always consumed.
        if (tab == 0 && scrollY != 0) scroll = Math.max(0, scroll + (scrollY > 0 ? -1 : 1));
        return true;
    }

    public boolean method_25421() { return false; }

    private record Hit(int x1, int y1, int x2, int y2, int action, int arg) {
        /**
         * Bounds include the low edges and exclude the high edges, so rectangles that share an
         * edge never both match.
         */
        boolean in(double x, double y) {
            return x >= x1 && x < x2 && y >= y1 && y < y2;
        }
    }
}
