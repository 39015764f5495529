/*
 * Lays out one level bar across left..right at row y. Two pill badges are sized to their bold
 * labels and sit at the ends. The track between them gets a gold striped fill in proportion to
 * into/need, and the fill grows from whichever side holds the next-level badge. All text goes
 * through text(), which pushes a scaled pose through FixedScale and pops it after one draw.
 * width() and the centre label measure with the same crisp scale, so the layout matches what is
 * drawn.
 */
package org.mirelio.rc.client.battlepass;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

import org.mirelio.rc.client.FixedScale;
import org.mirelio.rc.client.Round;
import org.mirelio.rc.client.arc.ArcFx;

/**
 * Draws server-built level bars: a level badge on each side and a striped
 * progress fill between them, with an optional centered XP label.
 */
public final class XpBar {
    public static final int NAVY = 0xFF2E4661;
    public static final int INK = 0xFF34485F;
    public static final int CREAM = 0xFFF4F0DC;
    public static final int LINE = 0xFFD9D3B6;
    public static final int GOLD = 0xFFFFC23D;

    private XpBar() {}

    /** Draw a server-built bar. {@code scale} is applied to all sub-elements; {@code showLabel=false} drops the center "XP" text. */
    public static void draw(class_332 g, class_327 font, float guiScale, BattlePassNet.Bar bar,
            int left, int y, int right, int height, float scale, boolean showLabel) {
        // A level at or past maxLevel counts as maxed: the next badge reads MAX, the fill is
        // forced full and the centre label becomes "Max level".
        boolean maxed = bar.level() >= bar.maxLevel();
        String cur = "Lv " + bar.level();
        String nxt = maxed ? "MAX" : "Lv " + (bar.level() + 1);
        boolean nxtOnLeft = bar.nextOnLeft();
        String leftLbl = nxtOnLeft ? nxt : cur;
        String rightLbl = nxtOnLeft ? cur : nxt;
        boolean leftIsNext = nxtOnLeft;
        float labelScale = scale * 0.85f;
        // Each badge is 10 wider than its label, so the text inset of 5 in badge() leaves 5 on
        // each side.
        int leftW = width(font, guiScale, leftLbl, labelScale) + 10;
        int rightW = width(font, guiScale, rightLbl, labelScale) + 10;
        // The badge holding the current level is passed current=true, which gives it the navy
        // style; the other badge holds the next level.
        badge(g, font, guiScale, leftLbl, left, y, left + leftW, height, labelScale, !leftIsNext, maxed);
        badge(g, font, guiScale, rightLbl, right - rightW, y, right, height, labelScale, leftIsNext, maxed);
        int barX1 = left + leftW + 4;
        int barX2 = right - rightW - 4;
        // If fewer than 8 pixels remain between the badges, the track, fill and label are skipped,
        // but the badges are already drawn.
        if (barX2 - barX1 < 8) return;
        // The track is 4 shorter than the row, centred vertically, and never under 4 tall; for
        // example, height 14 gives barH 10 drawn at y+2.
        int barH = Math.max(4, height - 4);
        int barY = y + (height - barH) / 2;
        Round.pill(g, barX1, barY, barX2, barY + barH, LINE);
        // Example: into 30 and need 120 give 0.25, so a 200-wide track fills 50. A need of zero or
        // less, or a maxed bar, fills everything, and overshoot is capped at 1.
        double frac = maxed || bar.need() <= 0 ? 1.0 : Math.min(1.0, (double) bar.into() / bar.need());
        int fillW = (int) Math.round((barX2 - barX1) * frac);
        if (fillW > 0) {
            // A non-zero fill is widened to at least barH so both rounded ends fit; the stripes
            // then cover the width minus those ends, starting half a barH in.
            fillW = Math.max(barH, fillW);
            // When the next level is on the left, the fill is anchored to the right end and grows
            // leftwards toward it.
            if (leftIsNext) {
                int fx = barX2 - fillW;
                Round.pill(g, fx, barY, barX2, barY + barH, GOLD);
                ArcFx.stripes(g, fx + barH / 2f, barY + 0.5f, fillW - barH, barH - 1, barH * 1.6f);
            } else {
                Round.pill(g, barX1, barY, barX1 + fillW, barY + barH, GOLD);
                ArcFx.stripes(g, barX1 + barH / 2f, barY + 0.5f, fillW - barH, barH - 1, barH * 1.6f);
            }
        }
        if (showLabel) {
            String lbl = maxed ? "Max level" : bar.into() + " / " + bar.need() + " XP";
            // The label uses 0.72 of the bar scale, capped so that 9-unit text fits in barH+1;
            // below 0.45 it is dropped, so barH 3 gives 4/9, about 0.44, and no label.
            float lscale = Math.min(scale * 0.72f, (barH + 1) / 9f);
            if (lscale >= 0.45f) {
                // Measured plain, as it is drawn; width() measures bold badge labels.
                int lw = Math.round(font.method_27525(styled(lbl, false)) * FixedScale.crisp(lscale, guiScale));
                // The label is centred on the track; its y centres 8 scaled units of glyph height
                // and adds 1, the same formula badge() uses.
                text(g, font, guiScale, lbl, (barX1 + barX2) / 2 - lw / 2, barY + (barH - Math.round(8 * lscale)) / 2 + 1,
                        INK, lscale, false);
            }
        }
    }

    private static void badge(class_332 g, class_327 font, float guiScale, String label, int x1, int y, int x2, int h,
            float scale, boolean current, boolean maxed) {
        // The current badge is navy with cream text; the other badge is gold with navy text when
        // maxed, and otherwise line colour with ink text.
        int fill = current ? NAVY : maxed ? GOLD : LINE;
        int ink = current ? CREAM : maxed ? NAVY : INK;
        Round.pill(g, x1, y, x2, y + h, fill);
        text(g, font, guiScale, label, x1 + 5, y + (h - Math.round(8 * scale)) / 2 + 1, ink, scale, true);
    }

    static class_2561 styled(String label, boolean bold) {
        class_5250 component = class_2561.method_43470(label);
        // When bold, the label is appended to an empty component that carries the bold style, so
        // it inherits that style; otherwise the plain literal is returned.
        return bold ? class_2561.method_43470("").method_10862(class_2583.field_24360.method_10982(true))
                .method_10852(component) : component;
    }

    /* draws at the scale set up by FixedScale.pushText, then pops that pose */
    static void text(class_332 g, class_327 font, float guiScale, String label, int x, int y, int color, float scale,
            boolean bold) {
        // Callers pass gui coordinates; the pushed pose puts the origin at (x, y), so the draw
        // below uses 0,0, and the pop after it balances this push.
        FixedScale.pushText(g, guiScale, x, y, scale);
        g.method_51439(font, styled(label, bold), 0, 0, color, false);
        g.method_51448().method_22909();
    }

    static int width(class_327 font, float guiScale, String label, float scale) {
        // Returns gui pixels: the unscaled width times the crisp factor FixedScale derives from
        // scale and guiScale, rounded.
        return Math.round(font.method_27525(styled(label, true)) * FixedScale.crisp(scale, guiScale));
    }
}
