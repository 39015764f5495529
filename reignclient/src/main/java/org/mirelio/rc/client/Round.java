/*
 * Each shape scales the matrix down so one unit is one framebuffer pixel and emits one-pixel-high
 * rows through span. span fills whole pixels and passes partial end pixels to edge, which fades
 * them by coverage.
 */
package org.mirelio.rc.client;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Antialiased rounded shapes that stay crisp at fractional GUI scales. Every row of a shape is
 * drawn in framebuffer pixel space and its edges are faded by sub-pixel coverage.
 */
public final class Round {

    private Round() {
    }

    /** Framebuffer pixels per GUI unit under the current matrix transform. */
    private static double pixels(class_332 g) {
        double gui;
        try {
            // If the window scale or matrix cannot be read, 1 is used; the result is floored at
            // 0.25.
            gui = class_310.method_1551().method_22683().method_4495();
        } catch (Throwable t) {
            gui = 1;
        }
        double matrix;
        try {
            // Only the x-scale entry is read, and its absolute value is used for both axes.
            matrix = g.method_51448().method_23760().method_23761().m00();
        } catch (Throwable t) {
            matrix = 1;
        }
        return Math.max(0.25, gui * Math.abs(matrix));
    }

    public static void pill(class_332 g, float x1, float y1, float x2, float y2, int color) {
        // Half the shorter side as radius gives fully round ends.
        roundRect(g, x1, y1, x2, y2, Math.min(x2 - x1, y2 - y1) / 2F, color);
    }

    public static void roundRect(class_332 g, float x1, float y1, float x2, float y2, float radius, int color) {
        double s = pixels(g);
        class_4587 matrices = g.method_51448();
        matrices.method_22903();
        // Coordinates are multiplied by s below, so this scale brings them back to GUI placement;
        // the finally pop restores the matrix even on error.
        matrices.method_22905((float) (1 / s), (float) (1 / s), 1);
        try {
            double left = x1 * s, right = x2 * s, top = y1 * s, bottom = y2 * s;
            // The radius is limited to half the shorter side so opposite corners cannot overlap.
            double r = Math.min(radius * s, Math.min(right - left, bottom - top) / 2);

            int firstRow = (int) Math.round(top);
            int lastRow = (int) Math.round(bottom);
            for (int row = firstRow; row < lastRow; row++) {
                double center = row + 0.5;
                double inset = 0;
                // Rows whose centre lies in a corner band are inset by the circle curve, e.g. r 4
                // and d 3.5 give inset 4 − sqrt(3.75), about 2.06.
                if (center < top + r) {
                    double d = top + r - center;
                    inset = r - Math.sqrt(Math.max(0, r * r - d * d));
                } else if (center > bottom - r) {
                    double d = center - (bottom - r);
                    inset = r - Math.sqrt(Math.max(0, r * r - d * d));
                }
                span(g, left + inset, right - inset, row, color);
            }
        } finally {
            matrices.method_22909();
        }
    }

    public static void disc(class_332 g, float cx, float cy, float radius, int color) {
        double s = pixels(g);
        class_4587 matrices = g.method_51448();
        matrices.method_22903();
        matrices.method_22905((float) (1 / s), (float) (1 / s), 1);
        try {
            double centerX = cx * s, centerY = cy * s, r = radius * s;
            // Row range covering the disc; rows whose centre lies on or outside the radius are
            // skipped below.
            int firstRow = (int) Math.floor(centerY - r);
            int lastRow = (int) Math.ceil(centerY + r);
            for (int row = firstRow; row < lastRow; row++) {
                double offset = row + 0.5 - centerY;
                if (Math.abs(offset) >= r) continue;
                double half = Math.sqrt(r * r - offset * offset);
                span(g, centerX - half, centerX + half, row, color);
            }
        } finally {
            matrices.method_22909();
        }
    }

    /** Fills the sub-pixel span [x1, x2) of one row, with fractional end caps for the edges. */
    private static void span(class_332 g, double x1, double x2, int y, int color) {
        // Empty or reversed spans draw nothing.
        if (x2 <= x1) return;
        int left = (int) Math.ceil(x1), right = (int) Math.floor(x2);
        // Both ends fall in one pixel, e.g. 3.2 to 3.7 fills pixel 3 at coverage 0.5.
        if (right < left) { edge(g, left - 1, y, x2 - x1, color); return; }
        if (right > left) g.method_25294(left, y, right, y + 1, color);
        // The left cap pixel gets the uncovered fraction, e.g. x1 2.3 fills pixel 2 at coverage
        // 0.7.
        edge(g, left - 1, y, left - x1, color);
        edge(g, right, y, x2 - right, color);
    }

    private static void edge(class_332 g, int x, int y, double coverage, int color) {
        // Slivers at or under 2% coverage are skipped; otherwise the alpha is scaled, e.g. 255 ×
        // 0.7 rounds to 179.
        if (coverage <= 0.02) return;
        int alpha = (int) Math.round((color >>> 24) * Math.min(1D, coverage));
        g.method_25294(x, y, x + 1, y + 1, (alpha << 24) | (color & 0xFFFFFF));
    }
}
