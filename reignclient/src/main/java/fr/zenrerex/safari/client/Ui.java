/*
 * Small drawing helpers and a shared ARGB palette for the safari screens and HUD. The helpers wrap
 * the draw-context and font calls for fills, text with or without shadow, width measuring,
 * trimming with an ellipsis, greedy word wrapping, a titled panel, a hover-aware button, color
 * darkening and a progress bar.
 */
package fr.zenrerex.safari.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

final class Ui {
    private Ui() {
    }

    /**
     * All colors are ARGB with alpha in the top byte; the row tints are mostly transparent so they
     * only shade what lies under them.
     */
    static final int BORDER = 0xFFD9CCB4;
    static final int PANEL = 0xF2FBF6EC;
    static final int HEADER = 0xFF3B3355;
    static final int GOLD = 0xFFF2B01E;
    static final int TEXT = 0xFF2E2A33;
    static final int GRAY = 0xFF8A8478;
    static final int WHITE = 0xFFFFFFFF;
    static final int GREEN = 0xFF3FA34D;
    static final int RED = 0xFFC8504B;
    static final int ROW = 0x14000000;
    static final int ROW_SEL = 0x33F2AF1E;  // gold tint for a selected row
    static final int ROW_HOVER = 0x22000000;
    static final int BAR_BG = 0xFFE3D9C6;

    static void fill(class_332 g, int x0, int y0, int x1, int y1, int color) {
        g.method_25294(x0, y0, x1, y1, color);
    }

    static void text(class_332 g, class_327 font, String string, int x, int y, int color) {
        g.method_51439(font, class_2561.method_43470(string), x, y, color, false);
    }

    static void shadow(class_332 g, class_327 font, String string, int x, int y, int color) {
        g.method_51439(font, class_2561.method_43470(string), x, y, color, true);
    }

    static int width(class_327 font, String string) {
        return font.method_1727(string);
    }

    static String trim(class_327 font, String string, int max) {
        // Strings that fit are returned without an ellipsis.
        if (width(font, string) <= max) return string;
        // Drops one character at a time until the text plus "…" fits, but stops at one character,
        // so a very small max can still return something wider than max.
        while (string.length() > 1 && width(font, string + "…") > max) {
            string = string.substring(0, string.length() - 1);
        }
        return string + "…";
    }

    static List<String> wrap(class_327 font, String string, int max) {
        List<String> lines = new ArrayList<>();
        // Each "\n" starts a new paragraph, and every paragraph adds at least one line.
        // String.split drops trailing empty parts, so a string ending in "\n" adds no blank line
        // at the end.
        for (String paragraph : string.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                // A word that does not fit on its own still goes on a line by itself, because the
                // break only happens when the line already has content.
                if (width(font, candidate) > max && line.length() > 0) {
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

    static void panel(class_332 g, class_327 font, int x, int y, int width, int height, String title) {
        // The border extends one unit outside the panel on every side; the header is 16 tall, with
        // a 1-tall gold rule under it.
        fill(g, x - 1, y - 1, x + width + 1, y + height + 1, BORDER);
        fill(g, x, y, x + width, y + height, PANEL);
        fill(g, x, y, x + width, y + 16, HEADER);
        fill(g, x, y + 16, x + width, y + 17, GOLD);
        shadow(g, font, title, x + 6, y + 4, WHITE);
    }

    static boolean in(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Both ranges are half-open, so a point on x + w or y + h is outside.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    static boolean button(class_332 g, class_327 font, int x, int y, int w, int h, String label, int color, int mouseX, int mouseY) {
        boolean hovered = in(mouseX, mouseY, x, y, w, h);
        fill(g, x, y, x + w, y + h, hovered ? darker(color) : color);
        fill(g, x, y + h - 1, x + w, y + h, 0x40000000);
        // The label is centered horizontally, and its top sits at (h - 8) / 2; with h 20 that is y
        // + 6.
        shadow(g, font, label, x + (w - width(font, label)) / 2, y + (h - 8) / 2, WHITE);
        // Returns the hover state so the caller can decide whether a click landed on the button.
        return hovered;
    }

    static int darker(int color) {
        // Keeps alpha and scales each RGB channel by 4/5 with integer division; 0xFF3FA34D becomes
        // 0xFF32823D.
        return (color >>> 24 << 24) | ((((color >> 16) & 255) * 4 / 5) << 16)
                | ((((color >> 8) & 255) * 4 / 5) << 8) | ((color & 255) * 4 / 5);
    }

    static void bar(class_332 g, int x, int y, int w, int value, int max) {
        fill(g, x, y, x + w, y + 4, BAR_BG);
        // A max of zero or less fills the whole bar, and the ratio is capped at 1. Example: w 100,
        // value 3, max 8 gives round(37.5) = 38.
        int filled = max <= 0 ? w : (int) Math.round(w * Math.min(1, value / (double) max));
        // The fill turns green once value reaches max, and gold before that.
        fill(g, x, y, x + filled, y + 4, value >= max ? GREEN : GOLD);
    }
}
