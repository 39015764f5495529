/*
 * Stand-in for Cobblemon's render helpers (the Kotlin file facade RenderHelperKt). drawScaledText draws text at (x, y) scaled, with
 * the opacity as alpha, centred on x when asked; the font and the mouse position are not used by the stand-in's font.
 * drawScaledText$default is Kotlin's form for calls that leave parameters to their defaults (bit i of the mask = parameter i).
 */
package com.cobblemon.mod.common.client.render;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

public final class RenderHelperKt {
    private RenderHelperKt() {}

    public static void drawScaledText(class_332 context, class_2960 font, class_5250 text, Number x, Number y, float scale,
            Number opacity, int maxCharWidth, int colour, boolean centered, boolean shadow, Integer mouseX, Integer mouseY) {
        class_327 f = class_310.method_1551().field_1772;
        class_4587 ms = context.method_51448();
        ms.method_22903();
        ms.method_46416(x.floatValue(), y.floatValue(), 0f);
        ms.method_22905(scale, scale, 1f);
        int alpha = Math.max(0, Math.min(255, Math.round(opacity.floatValue() * 255)));
        context.method_51439(f, text, centered ? -f.method_27525(text) / 2 : 0, 0, alpha << 24 | colour & 0xFFFFFF, shadow);
        ms.method_22909();
    }

    public static void drawScaledText$default(class_332 context, class_2960 font, class_5250 text, Number x, Number y, float scale,
            Number opacity, int maxCharWidth, int colour, boolean centered, boolean shadow, Integer mouseX, Integer mouseY,
            int mask, Object marker) {
        drawScaledText(context, (mask & 1 << 1) != 0 ? null : font, text, x, y, (mask & 1 << 5) != 0 ? 1f : scale,
                (mask & 1 << 6) != 0 ? 1f : opacity, (mask & 1 << 7) != 0 ? Integer.MAX_VALUE : maxCharWidth,
                (mask & 1 << 8) != 0 ? 0xFFFFFF : colour, (mask & 1 << 9) == 0 && centered, (mask & 1 << 10) == 0 && shadow,
                (mask & 1 << 11) != 0 ? null : mouseX, (mask & 1 << 12) != 0 ? null : mouseY);
    }
}
