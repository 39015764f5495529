/*
 * Draws a tooltip box and one line of text next to the cursor, moving it to stay within the screen
 * and lifting it 400 units in z.
 */
package org.mirelio.rc.client;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Single-line tooltip drawn at a raised Z layer so it renders above other GUI elements.
 */
public final class ReignTooltip {
    /** Translucent dark background colour of the tooltip. */
    public static final int BACKGROUND = 0xF0100010;
    private ReignTooltip() {
    }

    public static void draw(class_332 g, class_327 text, class_2561 value, int x, int y) {
        int width = text.method_27525(value), height = 8;
        int left = x + 12, top = y - 12;
        // When the box would cross the right edge it moves left of the cursor, e.g. x 300, width
        // 50, screen 320 gives left max(4, 234).
        if (left + width + 4 > g.method_51421()) left = Math.max(4, x - 16 - width);
        if (top + height + 4 > g.method_51443())
            top = g.method_51443() - height - 4;
        top = Math.max(4, top);

        g.method_51448().method_22903();
        g.method_51448().method_46416(0, 0, 400.0F);
        int bg = BACKGROUND;
        // The wide rectangle plus two one-pixel side columns form a box with notched corners.
        g.method_25294(left - 3, top - 4,
                left + width + 3, top + height + 4, bg);
        g.method_25294(left - 4, top - 3, left - 3, top + height + 3, bg);
        g.method_25294(left + width + 3, top - 3, left + width + 4, top + height + 3, bg);
        g.method_51439(text, value, left, top, -1, true);
        g.method_51448().method_22909();
    }
}
