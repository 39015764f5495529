/*
 * Static drawing and text helpers for the pokedex screens. They build identifiers under the
 * "cobblemon" and "reignclient" namespaces, draw texture regions and scaled text through
 * Cobblemon's GUI utilities, and draw plain fills and outlines on the draw context.
 */
package org.mirelio.rc.client.pokedex;

import com.cobblemon.mod.common.api.gui.GuiUtilsKt;
import com.cobblemon.mod.common.client.render.RenderHelperKt;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/** Cobblemon-backed drawing/typing helpers. */
final class Gfx {
    private Gfx() {}

    static class_2960 cobblemon(String path) { return class_2960.method_60655("cobblemon", path); }

    static class_2960 mod(String path) { return class_2960.method_60655("reignclient", path); }

    /** Blit the {@code w x h} region at {@code u, v} of a {@code tw x th} texture. */
    static void blit(class_332 g, class_2960 tex, float x, float y, int w, int h, int u, int v, int tw, int th, float opacity) {
        // blitk takes the height before the width.
        GuiUtilsKt.blitk(g.method_51448(), tex, x, y, h, w, u, v, tw, th, 0, 1, 1, 1, opacity, true, 1f);
    }

    static void blitScaled(class_332 g, class_2960 tex, float x, float y, int w, int h, int u, int v, int tw, int th, float scale) {
        // x and y are divided by scale before being passed to blitk, with scale as its last
        // argument, so for scale 0.5 an x of 40 is sent as 80; opacity is fixed at full.
        GuiUtilsKt.blitk(g.method_51448(), tex, x / scale, y / scale, h, w, u, v, tw, th, 0, 1, 1, 1, 1f, true, scale);
    }

    static void text(class_332 g, class_2960 font, String text, float x, float y, float scale, int rgb, boolean shadow, boolean centered) {
        text(g, font, class_2561.method_43470(text), x, y, scale, rgb, shadow, centered);
    }

    static void text(class_332 g, class_2960 font, class_5250 text, float x, float y, float scale, int rgb, boolean shadow, boolean centered) {
        // rgb is ORed with 0xFF000000 so text is always fully opaque, e.g. 0x336699 becomes
        // 0xFF336699.
        RenderHelperKt.drawScaledText(g, font, text, x, y, scale, 1, Integer.MAX_VALUE,
                0xFF000000 | rgb, shadow, centered, null, null);
    }

    static class_327 font() {
        // width measures with this client default renderer, whatever font identifier is given to
        // text.
        return class_310.method_1551().field_1772;
    }

    static int width(String text) {
        return font().method_1727(text);
    }

    static void fill(class_332 g, int x0, int y0, int x1, int y1, int color) {
        g.method_25294(x0, y0, x1, y1, color);
    }

    /**
     * Four one-pixel fills along the inside of the rectangle whose right and bottom edges are
     * exclusive; the side columns skip the corner rows so no pixel is filled twice, e.g.
     * (0,0,10,5) fills rows 0 and 4, and columns 0 and 9 for y 1 to 3.
     */
    static void border(class_332 g, int x0, int y0, int x1, int y1, int color) {
        fill(g, x0, y0, x1, y0 + 1, color);
        fill(g, x0, y1 - 1, x1, y1, color);
        fill(g, x0, y0 + 1, x0 + 1, y1 - 1, color);
        fill(g, x1 - 1, y0 + 1, x1, y1 - 1, color);
    }
}
